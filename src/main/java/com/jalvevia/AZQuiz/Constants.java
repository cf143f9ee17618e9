/*
 * An empty final class that declares no fields or methods.
 */
package com.jalvevia.AZQuiz;

public final class Constants
{	
}
