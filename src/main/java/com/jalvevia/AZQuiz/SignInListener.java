/*
 * Callbacks GameHelper calls when sign-in succeeds, fails or disconnects.
 */
package com.jalvevia.AZQuiz;

public interface SignInListener{
	 public void onSignInFailed();
	 public void onSignInSucceeded();
}
