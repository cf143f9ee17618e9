/*
 * Phases that FlashOverlay.update acts on: reveal, idle hold, fade-out.
 */
package com.jalvevia.AZQuiz;

enum FlashState
{   
    SHOW,
    WAIT,
    HIDE
}
