/*
 * Main screen activity. onCreate sets up a full-screen window, initialises the shared QuizGame and
 * builds the GameView. It also configures a GameHelper with scope strings and play-services
 * clients picked by clientFlags, adds a banner AdView that stays hidden until showAd, and on a
 * fresh start may show a rating dialog. onStart connects the helper's clients unless a resolution
 * is pending or the user signed out, and onStop disconnects each connected one. Sign-in callbacks
 * and returns from the achievement or leaderboard screens raise game.mainMenuResetRequested and
 * clear the game thread's suspended flag, while back presses reach GameView first.
 */
package com.jalvevia.AZQuiz;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Vector;

public class AZQuizActivity extends FragmentActivity
  implements SignInListener
{
  /**
   * Bundle key for game.saveState() in onSaveInstanceState; onCreate reads the same key on a
   * restart, so both sides depend on this one value.
   */
  private static String stateKey = "com-jalvevia-AZQuiz-kkeeyy";
  /**
   * Static, so AdHideListener and other classes reach the same QuizGame through
   * AZQuizActivity.game.
   */
  public static final QuizGame game = QuizGame.getInstance();
  /**
   * Counts showAd calls; only its zero test is read, so the first call requests an ad and the cap
   * at 100 only keeps it from overflowing.
   */
  private int adShowCount = 0;
  /**
   * Smart banner height in pixels, set in onCreate and only logged here.
   */
  int adSize;
  AlphaAnimation hideAnimation;
  final int requestCodeFirst = 5000;
  /**
   * Request code for the achievements and leaderboards screens; onActivityResult treats it as a
   * return from those screens.
   */
  final int requestCodeGoogle = 5002;
  final int requestCodeSecond = 5001;
  GameView gameView;
  /**
   * Bit mask of GameHelper.CLIENT_* values, read once in onCreate to pick scopes and clients; by
   * default it asks for the games client only.
   */
  protected int clientFlags = GameHelper.CLIENT_GAMES;

  /**
   * Animates only while the ad is shown (adShown true); clearing adShown first makes a second
   * call do nothing. AdHideListener sets the view GONE when the fade ends.
   */
  public final void hideAd() {
        Log.d("AZ QUIZ", "hiding Ad");
        if (game.adShown) {
            game.adShown = false;
            game.adView.startAnimation(this.hideAnimation);
        }
    }

  @Override
  public final void onSignInFailed()
  {  
    Log.d("AZ QUIZ", "resRepository.getGameHelper().wasSignInInitiatedByUser=" + game.getHelper().wasSignInInitiatedByUser);
    // thread.suspended is consumed once: mainMenuResetRequested is raised and the flag cleared, so
    // a later callback does not raise mainMenuResetRequested again.
    if (this.gameView.thread.suspended)
    {
      game.mainMenuResetRequested = true;
      Log.d("AZ QUIZ", "SET RESET FLAG!!");
      this.gameView.thread.suspended = false;
    }
    game.signedIn = false;
    Log.d("AZ QUIZ", "ON SIGN IN FAILED!");
  }

  @Override
  public final void onSignInSucceeded()
  {
    // Same one-shot reset as in onSignInFailed; only the value given to signedIn differs.
    if (this.gameView.thread.suspended)
    {
      game.mainMenuResetRequested = true;
      Log.d("AZ QUIZ", "SET RESET FLAG!!");
      this.gameView.thread.suspended = false;
    }
    game.signedIn = true;
    Log.d("AZ QUIZ", "ON SIGN IN SUCCEEDED!");
  }

  public final void showAd() {
        Log.d("AZ QUIZ", "showing Ad");
        if (this.adShowCount == 0) {
            game.requestAd();
        }
        this.adShowCount += 1;
        if (this.adShowCount > 99) {
            this.adShowCount = 100;
        }
        // Fade in only when an ad is loaded and not already visible; adShown marks it visible for
        // hideAd.
        if (game.adLoaded) {
            if (!game.adShown) {
                game.adView.setVisibility(View.VISIBLE);
                // A fresh animation is built on each call; fillAfter keeps the view at full alpha
                // after the 200 ms fade, unlike hideAnimation.
                AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
                showAnimation.setDuration(200L);
                showAnimation.setFillAfter(true);
                showAnimation.setInterpolator(new AccelerateInterpolator());
                game.adView.startAnimation(showAnimation);
                game.adShown = true;
            }
        }
        // showAdWhenLoaded is true exactly when no ad was loaded and nothing was shown.
        if (!game.adLoaded) {
            game.showAdWhenLoaded = true;
        } else {
            game.showAdWhenLoaded = false;
        }
    }

  public final void startAchievements()
  {
    // requestCodeGoogle makes onActivityResult raise mainMenuResetRequested when the user comes back.
    startActivityForResult(game.getHelper().getGamesClient().e(), this.requestCodeGoogle);
  }

  public final void startLeaderboards()
  {
    // Uses the same request code as achievements, so returning from leaderboards resets the main
    // menu too.
    startActivityForResult(game.getHelper().getGamesClient().d(), this.requestCodeGoogle);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
    super.onActivityResult(requestCode, resultCode, data);
    GameHelper helper = game.getHelper();
    // For request 9001 the helper stops waiting (onStart checks isResolving), then either connects
    // or gives up.
    if (requestCode == 9001)
    {
      helper.isResolving = false;
      helper.log("onActivityResult, req " + requestCode + " response " + resultCode);
      // Any result other than RESULT_OK makes the helper give up.
      if (resultCode == RESULT_OK)
      {
        helper.log("responseCode == RESULT_OK. So connecting.");
        helper.connectCurrentClient();
      }
      else
      {
        helper.log("responseCode != RESULT_OK, so not reconnecting.");
        helper.giveUp();
      }
    }
    Log.d("AZ QUIZ", "onActivityResult(request: " + requestCode + "; response: " + resultCode + "; data: " + "???");
    // Unlike the sign-in callbacks, this resets the menu and resumes the thread whether or not the
    // thread was suspended.
    if (requestCode == this.requestCodeGoogle)
    {
      game.mainMenuResetRequested = true;
      Log.d("AZ QUIZ", "RETURNING FROM GOOGLE SCREENS!");
      this.gameView.thread.suspended = false;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d("AZ QUIZ", "onCreate");
    // Built once and reused by hideAd; fillAfter false drops the faded alpha when the animation
    // ends, and AdHideListener then sets the view GONE.
    this.hideAnimation = new AlphaAnimation(1.0F, 0.0F);
    this.hideAnimation.setDuration(200L);
    this.hideAnimation.setFillAfter(false);
    this.hideAnimation.setInterpolator(new AccelerateInterpolator());
    this.hideAnimation.setAnimationListener(new AdHideListener(this));
    RelativeLayout layout = new RelativeLayout(this);
    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    this.adSize = AdSize.SMART_BANNER.getHeightInPixels(this);
    Log.d("AZ QUIZ", "AdSize.SMART_BANNER.getHeightInPixels(this)=" + this.adSize);
    // FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // The volume keys change the game's audio.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // game is initialised with the assets, system services and this activity before GameView is
    // built from it and before the helper is attached.
    game.init(getAssets(), getResources(), (PowerManager)getSystemService(POWER_SERVICE), (AudioManager)getSystemService(AUDIO_SERVICE), this);
    this.gameView = new GameView(this, game);
    game.setHelper(new GameHelper(this));
    GameHelper helper = game.getHelper();
    // Example: with the default flags only the games bit is set, so scopes holds one URL and only
    // gamesClient is built; plusClient and appStateClient are not created here, and onStop checks
    // each of them for null.
    int flags = this.clientFlags;
    helper.listener = this;
    helper.requestedClients = flags;
    Vector scopes = new Vector();
    if ((flags & GameHelper.CLIENT_GAMES) != 0)
      scopes.add("https://www.googleapis.com/auth/games");
    if ((flags & GameHelper.CLIENT_PLUS) != 0)
      scopes.add("https://www.googleapis.com/auth/plus.login");
    if ((flags & GameHelper.CLIENT_APPSTATE) != 0)
      scopes.add("https://www.googleapis.com/auth/appstate");
    // The array is sized from the vector, so copyInto fills it exactly; every client built below
    // gets these same scopes.
    helper.scopes = new String[scopes.size()];
    scopes.copyInto(helper.scopes);
    if ((flags & GameHelper.CLIENT_GAMES) != 0)
    {
      helper.log("onCreate: creating GamesClient");
      helper.gamesClient = new com.google.android.gms.games.e(helper.activity, helper, helper).a().a(helper.scopes).b();
    }
    if ((flags & GameHelper.CLIENT_PLUS) != 0)
    {
      helper.log("onCreate: creating GamesPlusClient");
      helper.plusClient = new com.google.android.gms.plus.b(helper.activity, helper, helper).a(helper.scopes).a();
    }
    if ((flags & GameHelper.CLIENT_APPSTATE) != 0)
    {
      helper.log("onCreate: creating AppStateClient");
      helper.appStateClient = new com.google.android.gms.a.b(helper.activity, helper, helper).a(helper.scopes).a();
    }
    // Progress and error texts the helper shows, given in Polish.
    game.getHelper().message = "Logowanie...";
    game.getHelper().extraMessage = "Wylogowywanie...";
    game.getHelper().unknownErrorMessage = "Nieznany błąd!";
    game.startLoader();
    layout.addView(this.gameView);
    game.adView = new AdView(this);
    game.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    game.adView.setAdSize(AdSize.SMART_BANNER);
    game.adView.setAdListener(new AdEventHandler(this));
    layout.addView(game.adView);
    // The ad starts GONE and not shown, so the first showAd fades it in.
    game.adView.setVisibility(View.GONE);
    game.adShown = false;
    // A null bundle means a fresh start, and only then is the rating prompt considered; a restart
    // restores the saved game instead.
    if (savedInstanceState == null) {
        Log.d("AZ QUIZ", "Świeży start.");
        setContentView(layout);
      // Rating prompt state lives in the apprater preferences: every fresh start adds one to
      // launch_count, and the first start also stores date_firstlaunch; nothing changes once
      // dontshowagain is true.
      SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
            if (!prefs.getBoolean("dontshowagain", false)) {
                SharedPreferences.Editor editor = prefs.edit();

                long launch_count = prefs.getLong("launch_count", 0L) + 1L;
                editor.putLong("launch_count", launch_count);
                long date_firstLaunch = prefs.getLong("date_firstlaunch", 0L);
                if (date_firstLaunch == 0L) {
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", date_firstLaunch);
                }
                // Example: on the seventh fresh start, two days after the first, 7 >= 7 holds and
                // the time is past the first launch plus 86400000 ms (one day), so the dialog
                // shows; a sixth start would not show it.
                if ((launch_count >= 7L) &&
                        (System.currentTimeMillis() >= date_firstLaunch + 86400000L)) {
                    Dialog dialog = new Dialog(this);
                    dialog.setTitle("Ocena A-Z QUIZ");

                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    TextView tv = new TextView(this);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setText("Jeśli podba Ci się gra A-Z QUIZ, poświęć, proszę, chwilę na jej ocene. Dziękuję!");

                    tv.setWidth(300);
                    tv.setPadding(4, 0, 4, 10);
                    ll.addView(tv);

                    Button rateButton = new Button(this);
                    rateButton.setText("Oceń");
                    // The rate and never listeners get the editor and the dialog, but the later
                    // listener gets only the dialog. Choosing later leaves launch_count at 7 or
                    // more, so the prompt returns on each later fresh start until dontshowagain is
                    // set.
                    rateButton.setOnClickListener(new RateClickListener(editor, this, dialog));
                    ll.addView(rateButton);

                    Button laterButton = new Button(this);
                    laterButton.setText("Przypomnij później");
                    laterButton.setOnClickListener(new DismissClickListener(dialog));
                    ll.addView(laterButton);

                    Button neverButton = new Button(this);
                    neverButton.setText("Nie, dziękuję");
                    neverButton.setOnClickListener(new DontShowDismissListener(editor, dialog));
                    ll.addView(neverButton);

                    dialog.setContentView(ll);
                    dialog.show();
                }
                // Committed whether or not the dialog was shown, so the new count and the
                // first-launch time are saved before any button is pressed.
                editor.commit();
            }

    }
    else {
      Log.d("AZ QUIZ", "Ponowny rozruch.");
      // If no bundle is stored under stateKey, the game keeps the state that init gave it.
      Bundle state = savedInstanceState.getBundle(stateKey);
      if (state != null)
        game.restoreState(state);
      setContentView(layout);
    }
  }

  // Maps an ad request error code to a readable reason.
  static String getAdErrorReason(int errorCode)
  {
    String reason = "";
    switch (errorCode)
    {
    case 0:
      reason = "Internal error";
      break;
    case 1:
      reason = "Invalid request";
      break;
    case 2:
      reason = "Network Error";
      break;
    case 3:
      reason = "No fill";
      break;
    // Codes other than 0 to 3 give an empty string.
    default:
      break;
    }
    return reason;
  }

  @Override
  protected void onDestroy()
  {
    Log.d("AZ QUIZ", "Destroying...");
    // The ad view and the data store are released only if they exist; sounds are released on every
    // destroy.
    if (game.adView != null) {
      game.adView.removeAllViews();
      game.adView.a();
    }
    if (game.dataStore != null)
      game.dataStore.close();
    game.releaseSounds();
    super.onDestroy();
  }

  @Override
  protected void onResume() {
        super.onResume();
        Log.d("AZ QUIZ", "AZQuiz activity onResume()");
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Pairs with onCreate, which passes this bundle to game.restoreState on a restart.
    outState.putBundle(stateKey, game.saveState());
  }

  @Override
  protected void onStart()
  {
    Log.d("AZ QUIZ", "Starting...");
    super.onStart();
    GameHelper helper = game.getHelper();
    // onStop clears helper.activity, so it must be set again here before the helper logs or
    // connects.
    helper.activity = this;
    helper.log("onStart.");
    // A pending resolution waits for onActivityResult, and a user who signed out stays signed out
    // until canSignIn is set again.
    if (helper.isResolving)
      helper.log("onStart: won't connect because we're expecting activity result.");
    else if (!helper.canSignIn)
      helper.log("onStart: not signing in because user specifically signed out.");
    else {
      helper.log("onStart: connecting clients.");
      helper.startConnecting();
    }
  }

  @Override
  protected void onStop()
  {
    Log.d("AZ QUIZ", "Stopping...");
    super.onStop();
    GameHelper helper = game.getHelper();
    helper.log("onStop: disconnecting clients.");
    // Each clears that client's bit in connectedClients before it disconnects.
    if ((helper.gamesClient != null) && (helper.gamesClient.b()))
    {
      helper.connectedClients &= ~GameHelper.CLIENT_GAMES;
      helper.gamesClient.c();
    }
    if ((helper.plusClient != null) && (helper.plusClient.b()))
    {
      helper.connectedClients &= ~GameHelper.CLIENT_PLUS;
      helper.plusClient.c();
    }
    if ((helper.appStateClient != null) && (helper.appStateClient.b()))
    {
      helper.connectedClients &= ~GameHelper.CLIENT_APPSTATE;
      helper.appStateClient.c();
    }
    // Once the clients are disconnected, the helper's flags are reset, its progress dialog is
    // dismissed and dropped, and its activity reference stays cleared until the next onStart.
    helper.connected = false;
    helper.giveUpFlag = false;
    helper.hideProgressDialog();
    helper.progressDialog = null;
    helper.activity = null;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("AZ QUIZ", "onWindowFocusChanged: hasFocus=" + hasFocus);
    }

  @Override
  public void onBackPressed() {
        // Only a 0 from handleBack lets the default back action run; any other value keeps the
        // activity open.
        if (this.gameView.handleBack() == 0)
            super.onBackPressed();
    }
}
