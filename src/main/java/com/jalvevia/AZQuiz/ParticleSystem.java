/*
 * Holds a particle sheet and its sizes in final fields set once by the constructor; only
 * emitInterval can change later.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;

/**
 * Particles cut from a sheet: the sheet, a particle's width and height, and how many there are at
 * most. emitInterval is the time between two emissions.
 */
public final class ParticleSystem
{
  final Bitmap sheet;
  final int particleWidth;
  final int particleHeight;
  final int maxParticles;
  /**
   * Not set by the constructor, so it stays 0 until assigned.
   */
  float emitInterval;

  public ParticleSystem(Bitmap sheet, int particleWidth, int particleHeight, int maxParticles)
  {
    this.sheet = sheet;
    this.particleWidth = particleWidth;
    this.particleHeight = particleHeight;
    this.maxParticles = maxParticles;
  }
}
