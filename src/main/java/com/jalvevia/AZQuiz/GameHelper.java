package com.jalvevia.AZQuiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.multiplayer.Invitation;

/**
 * Handles signing on into Google Play Services.
 */
public final class GameHelper implements com.google.android.gms.common.c, com.google.android.gms.common.d {    

	// The Activity we are bound to. We need to keep a reference to the Activity
	// because some games methods require an Activity (a Context won't do).
	Activity activity = null;

	// OAuth scopes we need (empty if not used) 
	@SuppressWarnings("all")
	String[] scopes;

	// Client objects we manage. If a given client is not enabled, it is null.
	com.google.android.gms.games.GamesClient gamesClient = null;
	com.google.android.gms.plus.a_2 plusClient = null;
	com.google.android.gms.appstate.AppStateClient appStateClient = null;

	// What clients we manage (instructed by the user of this GameHelper)
	final static int CLIENT_NONE = 0x00;
	/**
	 * These are bit flags that are combined with | in requestedClients and connectedClients.
	 */
	final static int CLIENT_GAMES = 0x01;
	final static int CLIENT_PLUS = 0x02;
	final static int CLIENT_APPSTATE = 0x04;
	int requestedClients = CLIENT_NONE;

	// What clients are currently connected (we are concerned only with sign in
	// state for the clients we manage, so these flags are not enough to tell
	// you if a client is available)
	int connectedClients = CLIENT_NONE;

	// What single client are we in the process of connecting right now?
	int currentClient = CLIENT_NONE;

	// The progress dialog we show while the user is signing in.
	ProgressDialog progressDialog = null;

	boolean canSignIn = true;
	boolean signInInitiatedByUser = false;
	/**
	 * Holds the user-initiated state copied when a resolution starts, because
	 * signInInitiatedByUser is cleared once sign-in succeeds.
	 */
	public volatile boolean wasSignInInitiatedByUser = false;

	// The result of the most recent connection failure
	com.google.android.gms.common.ConnectionResult connectionResult = null;

	// Has an error occurred that requires us to give up on connection?
	boolean giveUpFlag  = false;
	boolean isResolving = false;
	boolean connected = false;
	//use to enable debug logging
	boolean debugLogEnabled = true;
	String tag = "BaseGameActivity";
	String invitationId;
	String message = "";
	String extraMessage = "";
	String unknownErrorMessage = "Nieznany błąd";
	SignInListener listener = null;

	public GameHelper(Activity newActivity) {
		this.activity = newActivity;        
	}

	public final com.google.android.gms.games.GamesClient getGamesClient() {
		if (gamesClient == null) {
			throw new IllegalStateException("No GamesClient. Did you request it at setup?");
		}
		return gamesClient;
	}

	final void startConnecting() {
		// Clears the connected mask, so every requested client is connected again.
		connectedClients = CLIENT_NONE;
		invitationId = null;
		connectNextClient();
	}

	final void showProgressDialog() {
		String message = this.message;
		if (progressDialog == null) {
			if (activity == null) return;
			progressDialog = new ProgressDialog(activity);
		}
		// A null message is shown as an empty string.
		progressDialog.setMessage(message == null ? "" : message);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	final void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Setting it to null lets the next call build a new dialog.
		progressDialog = null;
	}

	/** Connects the next requested client that is not connected yet,
	 *  or finishes the sign-in when all requested clients are connected.
	 */
	private void connectNextClient() {
		// These are the clients that are requested but not yet connected. For example, requested
		// 0x05 with connected 0x01 leaves 0x04, so AppState is next.
		int pendingClients = requestedClients & ~connectedClients;
		if (0 != pendingClients) {
			showProgressDialog();            
			// Clients connect one at a time in the order games, plus, appstate. A requested client
			// whose object is null eventually reaches the AssertionError.
			if (gamesClient != null && 0 != (pendingClients & CLIENT_GAMES)){
				log("Connecting GamesClient.");
				currentClient = CLIENT_GAMES;
			}else if (plusClient != null && 0 != (pendingClients & CLIENT_PLUS)){
				log("Connecting PlusClient.");
				currentClient = CLIENT_PLUS;		
			}else{
				if (appStateClient == null || 0 == (pendingClients & CLIENT_APPSTATE)) {
					throw new AssertionError("Not all clients connected, yet no one is next. R="
							+ requestedClients + ", C=" + connectedClients);
				}
				log("Connecting AppStateClient.");
				currentClient = CLIENT_APPSTATE;
			}
			this.connectCurrentClient();
		}else{
			//We must be done connecting!
			log("All clients now connected. Sign-in successful.");
			log("All requested clients connected. Sign-in succeeded!");
			connected = true;
			// we're done!
			giveUpFlag = false;
			canSignIn = true;
			signInInitiatedByUser = false;
			hideProgressDialog();
			if(listener != null) listener.onSignInSucceeded();
		}

	}

	final void connectCurrentClient() {
		switch (currentClient) {
		case CLIENT_GAMES:
			gamesClient.connect();
			break;
		case CLIENT_PLUS:
			plusClient.a();
			break;
		case CLIENT_APPSTATE:
			appStateClient.connect();
			break;
		}
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		log("onConnected: connected! client=" + currentClient);
		// Records the finished client. connectNextClient then starts the next one or completes
		// sign-in.
		connectedClients = connectedClients | currentClient;

		// Only the games client's connection hint is checked for an invitation.
		if (currentClient == CLIENT_GAMES && connectionHint != null) {
			log("onConnected: connection hint provided. Checking for invite.");
			Invitation inv = connectionHint.getParcelable("invitation");
			if (inv != null && inv.getInvitationId() != null) {
				// retrieve and cache the invitation ID
				log("onConnected: connection hint has a room invite!");
				invitationId = inv.getInvitationId();
				log("Invitation ID: " + invitationId);
			}
		}
		connectNextClient();
	}

	@Override
	public final void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
		this.connectionResult = result;
		log("onConnectionFailed: result " + result.getErrorCode());
		hideProgressDialog();
		// Automatic sign-in fails silently. Resolution UI is offered only when the user started
		// the sign-in.
		if (!signInInitiatedByUser) {
			log("onConnectionFailed: since user didn't initiate sign-in, failing now.");
			this.connectionResult = result;	        
			if(listener != null) listener.onSignInFailed();
		}else{
			log("onConnectionFailed: since user initiated sign-in, trying to resolve problem.");
			resolveConnectionResult();
		}
	}

	final void resolveConnectionResult() {//Attempts to resolve a connection failure. 
		log("resolveConnectionResult: trying to resolve result: " + connectionResult);
		this.wasSignInInitiatedByUser = this.signInInitiatedByUser;
		log("wasSignInInitiatedByUser set to " + this.wasSignInInitiatedByUser);
		if (connectionResult.hasResolution()) {
			// result has a resolution. Start it
			log("result has resolution. Starting it.");
			try {
				isResolving = true;
				connectionResult.a(activity);				
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent.  Try connecting again.
				log("SendIntentException.");
				// If the resolution intent was cancelled, the same client is connected again.
				connectCurrentClient();
			}
		}else{
			// not resolvable... so game over
			log("resolveConnectionResult: result has no resolution. Giving up.");
			giveUp();			
		}
	}

	/** Call when an unrecoverable error occurs.
	 * Gives up on connection, and displays an error message to the user.
	 */
	final void giveUp() {
		giveUpFlag = true;
		canSignIn = false;
		hideProgressDialog();
		log("giveUp: giving up on connection. " + (connectionResult == null ? 
				"(no connection result)" : "Status code: " + connectionResult.getErrorCode()));
		if (connectionResult != null) {
			Dialog errorDialog = createErrorDialog(connectionResult.getErrorCode());
			errorDialog.show();
			if(listener != null) listener.onSignInFailed();
		}else{
			Log.e("GameHelper", "giveUp() called with no mConnectionResult");
		}
	}

	@Override
	public final void onDisconnected(){
		log("onDisconnected.");
		connectionResult = null;
		// A disconnect resets all sign-in state and reports it to the listener as a failure.
		canSignIn = false;
		connected = false;
		giveUpFlag = false;
		invitationId = null;
		connectedClients = CLIENT_NONE;
		if(listener != null) listener.onSignInFailed();
	}

	final Dialog createErrorDialog(int errorCode) {
		log("Making error dialog for error: " + errorCode);
		// create the standard Google Play Services error dialog
		Dialog errorDialog = com.google.android.gms.common.g.a(errorCode, activity);
		// Falls back to a generic message when no standard dialog is returned for the code.
		if (errorDialog != null) {
			return errorDialog;
		}
		// no known recovery for this error; show a generic message
		log("Creating dialog with context=" + activity.getPackageCodePath());
		errorDialog = new AlertDialog.Builder(activity).setMessage(unknownErrorMessage).setNeutralButton(
				android.R.string.ok, new DialogDismissListener(this)).create();
		return errorDialog;
	}

	/**
	 * Output appears only while debugLogEnabled is true.
	 */
	final void log(String message) {
		if (debugLogEnabled) {
			Log.d(tag, message);
		}
	}
	
}
