/*
 * Hosts the game on a SurfaceView, which owns the GameThread and sends each frame, touch and back
 * press to the screen that matches the game state. surfaceCreated starts the thread, replacing one
 * that has terminated, and surfaceDestroyed stops the thread and waits for it. The thread calls
 * update and then onDraw on every frame. In INIT or REINIT, onDraw reads the canvas size, builds
 * the shared bitmaps and creates the six screen objects. update reads each screen's numeric
 * result, releases the finished screen, prepares the next one and changes state. The game state
 * held by QuizGame is the one value all of these methods branch on.
 */
package com.jalvevia.AZQuiz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Main animation view
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Opaque black, cleared over the whole canvas before the background bitmap, so areas the
     * bitmap leaves uncovered stay black.
     */
    private final int backgroundColor = Color.rgb(0x00, 0x00, 0x00);
    public Activity activity;
    public MainMenuScreen mainMenuScreen;
    /**
     * Shared game state: screen size, scales, bitmaps, ad flags and the current GameState that
     * every method here branches on.
     */
    final QuizGame game;
    GameBoard gameBoard;
    /**
     * Created in the constructor; surfaceCreated replaces it once it has terminated, because a
     * Thread cannot be started twice.
     */
    public GameThread thread;
    private SoundPrompt soundPrompt;
    private StatsScreen statsScreen;

    private HighScoreScreen highScoreScreen;

    private GameModeMenu gameModeMenu;

    /**
     * Top-left corner where the background bitmap is drawn. It is set in INIT or REINIT to centre
     * the bitmap, and it is 0 when the bitmap fills the screen.
     */
    int offsetX;

    int offsetY;

    /**
     * 0 means no back press is pending. handleBack arms it at 1.01, and update then advances it
     * until it passes 3.0 and returns to 0.
     */
    private float backPressTimerMenu;
    private float backPressTimerGame;
    /**
     * Seconds since the EXIT state was entered, because that transition resets the timer. update
     * adds to it in every state.
     */
    private float exitTimer;

    /**
     * Konstruktor widoku
     *
     * @param context Activity context
     * @param game QuizGame instance
     */
    public GameView(final Activity context, final QuizGame game) {
        super(context);

        activity = context;
        getHolder().addCallback(this);

        this.game = game;

        backPressTimerMenu = 0.0f;
        backPressTimerGame = 0.0f;

		// Starting in INIT makes the first onDraw with a canvas build the layout and the screens.
		this.game.setGameState(GameState.INIT);

        exitTimer = 0.0f;

        // The size stays zero until setupBitmaps reads it from a canvas, so both offsets start at
        // 0.
        this.game.screenWidth = 0;
        this.game.screenHeight = 0;

        // Created but not started; surfaceCreated starts it once the surface exists.
        thread = new GameThread(getHolder(), this);

        offsetX = this.game.screenWidth / 2;
        offsetY = this.game.screenHeight / 2;

        setFocusable(true);
    }

    /**
     * Takes the screen size from the canvas, derives the scales, crops the background to the
     * screen around its centre, and builds the sign-in button and the two banner rows that are
     * stored in game.
     */
    private void setupBitmaps(final Canvas canvas) {
        game.screenHeight = canvas.getHeight();
        game.screenWidth = canvas.getWidth();

        //PRECOMPUTE CONSTANTS
        game.scaleX = game.screenWidth / 480.0f;
        // Both scales are relative to a 480x800 layout. A 720x1280 canvas gives scaleX 1.5 and
        // scaleY 1.6.
        game.scaleY = game.screenHeight / 800.0f;

        // Check if the width of the display is larger or smaller than the width of the picture, and adjust offset if larger


        int cutX = (game.backgroundBitmap.getWidth() - game.screenWidth) / 2;
        // Each cut is half of what the bitmap has beyond the screen, and it is clamped to 0 when
        // the bitmap is smaller. A 600x1000 bitmap on a 480x800 canvas gives cuts of 60 and 100
        // and a 480x800 crop.
        int cutY = (game.backgroundBitmap.getHeight() - game.screenHeight) / 2;

        if (cutX < 0) {
            cutX = 0;
        }

        if (cutY < 0) {
            cutY = 0;
        }


        // The crop only happens when the bitmap is wider or taller than the screen by at least 2
        // px, because integer halving turns a 1 px excess into a cut of 0.
        if (cutX>0||cutY>0) {
            int x2;
            int y2;

            // The crop is as wide as the screen when that fits inside the bitmap after the cut.
            // Otherwise it takes the rest of the bitmap from cutX onward.
            if(game.screenWidth + cutX< game.backgroundBitmap.getWidth())
            {
                x2 = game.screenWidth;
            }
            else
            {
                x2 = game.backgroundBitmap.getWidth()-cutX;
            }

            if(game.screenHeight + cutY< game.backgroundBitmap.getHeight())
            {
                y2 = game.screenHeight;
            }
            else
            {
                y2 = game.backgroundBitmap.getHeight()-cutY;
            }

            Log.d("AZ QUIZ", String.format("cuts = (%d, %d, %d, %d)", cutX, cutY, x2, y2));
            Log.d("AZ QUIZ", String.format("picDims = (%d, %d)", game.backgroundBitmap.getWidth(), game.backgroundBitmap.getHeight()));

            game.backgroundBitmap = Bitmap.createBitmap(game.backgroundBitmap, cutX, cutY, x2, y2);
        }

        // Rebuild images
        final Bitmap signInSheet;
        final int googlePlusSize;
        final int googlePlusTextSize;
        // scaleY below 1.01 (canvas height up to 807 px) selects the small assets and sizes.
        if (game.scaleY < 1.01f) {
            signInSheet = BitmapFactory.decodeResource(game.resources,
                    R.drawable.g_plus_signin_sm);
            googlePlusSize = 36;
            googlePlusTextSize = 18;
        } else {
            signInSheet = BitmapFactory.decodeResource(game.resources,
                    R.drawable.g_plus_signin);
            googlePlusSize = 48;
            googlePlusTextSize = 32;
        }
        // Get the games controller icon that will be used with the text label
        final Bitmap gameControllerIcon;
        if (game.scaleY < 1.01f) {
            gameControllerIcon = BitmapFactory.decodeResource(game.resources,
                    R.drawable.games_controller_white_sm);
        } else {
            gameControllerIcon = BitmapFactory.decodeResource(game.resources,
                    R.drawable.games_controller_white);
        }

        // x position where the sign-in tiles start: the controller icon's width plus 7 px.
        int buttonLeft = gameControllerIcon.getWidth();
        buttonLeft += 7;        // additional padding

        // The sign-in sheet is cut into three tiles. A is the first googlePlusSize square, B is
        // the next square, and C runs from 2*googlePlusSize to the sheet's right edge. With a size
        // of 48, A covers 0–48, B covers 48–96, and C starts at 96.
        final Rect srcA = new Rect(0, 0, googlePlusSize, googlePlusSize);
        final Rect srcB = new Rect(googlePlusSize, 0, 2 * googlePlusSize, googlePlusSize);
        final Rect srcC = new Rect(2 * googlePlusSize, 0, signInSheet.getWidth(), googlePlusSize);

        // Room for A, three copies of B and C: four squares plus C's width.
        int additionalWidth = (4 * googlePlusSize) + srcC.width();

        // The button image is as tall as the controller icon; the tiles are centred vertically in
        // it by centeredY.
        game.signInImage = Bitmap.createBitmap(buttonLeft + additionalWidth,
                gameControllerIcon.getHeight(), Bitmap.Config.ARGB_8888);
        
        final Canvas buttonCanvas = new Canvas(game.signInImage);
        final Paint currentPaint = new Paint();

        buttonCanvas.drawBitmap(gameControllerIcon, 0f, 0f, currentPaint);


        // Passed as the last argument to renderText and not read afterwards.
        final int[] dummy = new int[2];
        currentPaint.setColor(Color.WHITE);
        // The label is rendered on a transparent background, sized to span the three B tiles plus
        // C, which is everything after the left cap.
        Bitmap buttonText = QuizGame.renderText(googlePlusTextSize, "Zaloguj",
                        new Rect(0, 0, 3 * googlePlusSize + srcC.width(), signInSheet.getHeight()),
                        Layout.Alignment.ALIGN_CENTER,
                        Color.argb(0x00, 0x00, 0x00, 0x00), true, currentPaint, dummy);

        // Vertical offset that centres the sheet within the icon's height. A 64 px icon and a 48
        // px sheet give 8.
        int centeredY = (gameControllerIcon.getHeight() - signInSheet.getHeight()) / 2;

        // The tiles are drawn left to right: A, then B three times, then C, each googlePlusSize
        // tall.
        buttonCanvas.drawBitmap(signInSheet, srcA, new Rect(buttonLeft, centeredY, buttonLeft
                + googlePlusSize, centeredY + googlePlusSize), currentPaint);

        buttonCanvas.drawBitmap(signInSheet, srcB, new Rect(buttonLeft + googlePlusSize, centeredY,
                buttonLeft + 2 * googlePlusSize, centeredY + googlePlusSize), currentPaint);

        buttonCanvas.drawBitmap(signInSheet, srcB, new Rect(buttonLeft + 2 * googlePlusSize, centeredY,
                buttonLeft + 3 * googlePlusSize, centeredY + googlePlusSize), currentPaint);

        buttonCanvas.drawBitmap(signInSheet, srcB, new Rect(buttonLeft + 3 * googlePlusSize, centeredY,
                buttonLeft + 4 * googlePlusSize, centeredY + googlePlusSize), currentPaint);

        buttonCanvas.drawBitmap(signInSheet, srcC, new Rect(buttonLeft + 4 * googlePlusSize, centeredY,
                buttonLeft + 4 * googlePlusSize + srcC.width(), centeredY + googlePlusSize), currentPaint);

        // The sheet is no longer needed once its tiles are copied into signInImage.
        signInSheet.recycle();
        // The label is drawn after the tiles so it lies on top of them. It starts after tile A, at
        // y 0.
        buttonCanvas.drawBitmap(buttonText, buttonLeft + googlePlusSize, 0, currentPaint);


        // Banner Icons
        Bitmap tempIcon;
        if (game.scaleY < 1.01f) {
            tempIcon = BitmapFactory.decodeResource(game.resources,
                    R.drawable.games_achievements_white_sm);
        } else {
            tempIcon = BitmapFactory.decodeResource(game.resources,
                    R.drawable.games_achievements_white);
        }
            
        // Each banner row combines the controller icon, a category icon and a label. Its box is 48
        // px tall and as wide as the screen less 2*32 px.
        game.achievementsImage = QuizGame.composeRow(gameControllerIcon, tempIcon, "OSIĄGNIĘCIA", 
                new Rect(0, 0, game.screenWidth - (2 * 32), 48), 
                Layout.Alignment.ALIGN_NORMAL, 
                Color.argb(0x00, 0x00, 0x00, 0x20));

        if (game.scaleY < 1.01f) {
            tempIcon = BitmapFactory.decodeResource(game.resources,
                    R.drawable.games_leaderboards_white_sm);
        } else {
            tempIcon = BitmapFactory.decodeResource(game.resources,
                    R.drawable.games_leaderboards_white);
        }
        game.leaderboardsImage = QuizGame.composeRow(gameControllerIcon, tempIcon, "TABELE WYNIKÓW", 
                new Rect(0, 0, game.screenWidth - (2 * 32), 48),
                Layout.Alignment.ALIGN_NORMAL, 
                Color.argb(0x00, 0x00, 0x00, 0x20));
        tempIcon.recycle();

    }

    /**
     * Class method. Handles change of view (rotation/resize/move)
     * @param holder holder associatedwith the view
     * @param format Format of the surface holder
     * @param width new width
     * @param height new height
     */
    public void surfaceChanged(final SurfaceHolder holder, final int format,
			       final int width, final int height) {

	// We currently do nothing here, just write a debug line
	Log.d("AZ QUIZ", "Surface changed!");
    }

    /**
     * Class method. Handles thread startup.
     * @param holder holder associated with the view
     */
    public void surfaceCreated(final SurfaceHolder holder) {
	// At this point the surface is created and we may safely starta game loop
	Log.d("AZ QUIZ", "Surface created!");

        // A thread that ended through surfaceDestroyed cannot be restarted, so a new one is built
        // with the same holder and view.
        if (thread != null && thread.getState() == Thread.State.TERMINATED) {

            thread = new GameThread(getHolder(), this);

            Log.d("AZ QUIZ", "Restarting thread!");
        }

	// running also serves as the "already started" mark. It is set before start so the loop
	// condition holds on its first check.
	if (!thread.running) {
		thread.running = true;
		thread.start();
	} else {
		GameThread.idle();
	}
    }

    /**
     * Class method. Handles thread termination.
     * @param holder holder associated with the view
     */
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Here it would be good to terminate the thread.
        boolean retry = true;

        Log.d("AZ QUIZ", "surfaceDestroyed#1");

        Log.d("AZ QUIZ", "killApp called");
        // Clearing running ends the loop after its current frame. join waits until the loop has
        // ended, and an interrupt repeats the attempt.
        thread.running = false;

        // Returning only after join keeps the loop from locking the canvas of a surface that is
        // being destroyed. It also leaves the thread TERMINATED, so the next surfaceCreated builds
        // a new one.
        while (retry) {
            try {
                Log.d("AZ QUIZ", "joining thread...");
                thread.join();
                Log.d("AZ QUIZ", "Thread joined!");
                retry = false;
            } catch (InterruptedException exc) {
                // Loop here; we cannot continue until the thread terminates
                exc.printStackTrace();
            }
        }

        Log.d("AZ QUIZ", "killApp ended");

    }

    /**
     * Class method. Handles user input; simply pass it to
     * the screen object of the current game state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored. Every event is reported as handled, and states with no
        // screen case ignore the touch.
        super.onTouchEvent(event);

        switch(game.getGameState()) {
            case SOUND_ASK:
                soundPrompt.onTouch(event);
                break;
            case MAIN_MENU:
                mainMenuScreen.handleTouch(event);
                break;
            case STATISTICS:
                statsScreen.onTouch(event);
                break;
            case HISCRS:
                highScoreScreen.handleTouch(event);
                break;
            case START:
                gameModeMenu.handleTouch(event);
                break;
            case GAME:
                gameBoard.onTouch(event);
                break;
        }

        return true;
    }

    /**
     * Update the animation frame. Called when there is a new frame to prepare; fill in the
     * game logic here.
     * @param deltaTime Time since the previous frame
     */
    protected final void update(final float deltaTime) {
        int result;

        // The timers only advance once handleBack has armed them above 1.0. Armed at 1.01, a timer
        // passes 3.0 after about 2 s of frames and drops back to 0, which closes the window for a
        // second, confirming press.
        if (backPressTimerMenu > 1.0f) {
            backPressTimerMenu += deltaTime;
            if (backPressTimerMenu > 3.0f) {
                backPressTimerMenu = 0.0f;
            }
        }

        if (backPressTimerGame > 1.0f) {
            backPressTimerGame += deltaTime;
            if (backPressTimerGame > 3.0f) {
                backPressTimerGame = 0.0f;
            }
        }


        switch(game.getGameState()) {
            case SOUND_ASK:
                result = soundPrompt.update(deltaTime);
                // Result 1 ends the prompt. The prompt is released, the main menu is reset with
                // its sound label refreshed, soundMuted is cleared, and the state becomes
                // MAIN_MENU.
                if (result == 1) {
                    soundPrompt.release();
                    mainMenuScreen.reset(false);
                    mainMenuScreen.updateSoundLabel();
                    game.soundMuted = false;
                    game.setGameState(GameState.MAIN_MENU);
                }
                break;
            case MAIN_MENU:
            // While the ad is shown, it is hidden on every frame spent in this state.
            if (game.adShown)
                hideActivityAd();
            result = mainMenuScreen.update(deltaTime);
            // Main menu results: 1 goes to the mode menu (START), 2 to HISCRS and 3 to STATISTICS,
            // each after disposing the menu. 4 enters EXIT. 5, 6 and 7 stay in MAIN_MENU for
            // sign-in, achievements and leaderboards. Any other value changes nothing.
            switch(result) {
                case 1:
                    mainMenuScreen.dispose();
                    gameModeMenu.init(false);
                    game.setGameState(GameState.START);
                    break;
                case 2:
                    mainMenuScreen.dispose();
                    highScoreScreen.reset(false);
                    game.setGameState(GameState.HISCRS);
                    break;
                case 3:
                    mainMenuScreen.dispose();
                    statsScreen.buildLayout(false);
                    game.setGameState(GameState.STATISTICS);
                    break;
                case 4:
                    game.setGameState(GameState.EXIT);
                    // Zeroing the timer here starts the short delay that EXIT waits through before
                    // EXIT2.
                    exitTimer = 0.0f;
                    break;
                case 5:
                    /* Pressed Sign In */
                    thread.suspended = true;
                    // selection returns to 0 and the state stays MAIN_MENU, so the menu is shown
                    // again after the sign-in or Games activity.
                    mainMenuScreen.selection = 0;
                    game.setGameState(GameState.MAIN_MENU);
                    GameHelper helper = game.getHelper();
                    // The sign-in is skipped when the helper is already connected.
                    if (!helper.connected) {
                        // Begin a user-initiated sign-in
                        helper.canSignIn = true;
                        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(helper.activity);
                        helper.log("isGooglePlayServicesAvailable returned " + status);
                        // Any status other than SUCCESS shows the helper's error dialog and reports
                        // the failure to the listener, if one is set.
                        if (status != ConnectionResult.SUCCESS) {
                            helper.log("Google Play services not available. Show error dialog.");
                            helper.createErrorDialog(status).show();
                            if (helper.listener != null) {
                                helper.listener.onSignInFailed();
                            }
                        } else {
                            // A connectionResult stored from an earlier attempt is resolved behind
                            // a progress dialog; without one, a new connection is started.
                            helper.signInInitiatedByUser = true;
                            if (helper.connectionResult != null) {
                                helper.log("beginUserInitiatedSignIn: continuing pending sign-in flow.");
                                helper.showProgressDialog();
                                helper.resolveConnectionResult();
                            } else {
                                helper.log("beginUserInitiatedSignIn: starting new sign-in flow.");
                                helper.startConnecting();
                            }
                        }
                    }
                    break;
                case 6:
                    /* Show Achievements */
                    thread.suspended = true;
                    mainMenuScreen.selection = 0;
                    game.setGameState(GameState.MAIN_MENU);
                    // Activities are started only while signedIn is set.
                    if (game.signedIn) {
                        ((AZQuizActivity) activity).startAchievements();
                    }
                    break;
                case 7:
                    /* Show Leaderboards */
                    thread.suspended = true;
                    mainMenuScreen.selection = 0;
                    game.setGameState(GameState.MAIN_MENU);
                    if (game.signedIn) {
                        ((AZQuizActivity) activity).startLeaderboards();
                    }
                    break;
                default:
            }
            break;
        case STATISTICS:
            result = statsScreen.update(deltaTime);
            // Result 1 returns from statistics to a reset main menu after the screen's bitmaps are
            // recycled.
            if (result == 1) {
                statsScreen.recycle();
                mainMenuScreen.reset(false);
                game.setGameState(GameState.MAIN_MENU);
            }
            break;
        case HISCRS:
            result = highScoreScreen.update(deltaTime);
            // Result 1 returns from high scores to a reset main menu.
            if (result == 1) {
                highScoreScreen.release();
                mainMenuScreen.reset(false);
                game.setGameState(GameState.MAIN_MENU);
            }
            break;
        case START:
            if (game.adShown)
                hideActivityAd();
            result = gameModeMenu.update(deltaTime);
            // Mode menu results: 1 goes back to the main menu. 2, 3 and 4 show the ad and start a
            // time-attack, sudden-death or ladder game. startGame runs before buildBoard in each
            // case, and the state becomes GAME after both.
            switch(result) {
                case 1:
                    gameModeMenu.release();
                    mainMenuScreen.reset(false);
                    game.setGameState(GameState.MAIN_MENU);
                    break;
                case 2:
                    gameModeMenu.release();
                    showActivityAd();
                    gameBoard.startGame(GameMode.SP_TIMEATTACK);
                    gameBoard.buildBoard(false);
                    game.setGameState(GameState.GAME);
                    break;
                case 3:
                    gameModeMenu.release();
                    showActivityAd();
                    gameBoard.startGame(GameMode.SP_SUDDENDEATH);
                    gameBoard.buildBoard(false);
                    game.setGameState(GameState.GAME);
                    break;
                case 4:
                    gameModeMenu.release();
                    showActivityAd();
                    gameBoard.startGame(GameMode.SP_LADDER);
                    gameBoard.buildBoard(false);
                    game.setGameState(GameState.GAME);
                    break;
            }
            break;
        case GAME:
            result = gameBoard.update(deltaTime);
            // Board results: 1 returns to the main menu and 2 to the mode menu. Both recycle the
            // board and hide the ad that was shown when the game started.
            switch(result) {
                case 1:
                    gameBoard.recycle();
                    hideActivityAd();
                    mainMenuScreen.reset(false);
                    game.setGameState(GameState.MAIN_MENU);
                    break;
                case 2:
                    gameBoard.recycle();
                    hideActivityAd();
                    gameModeMenu.init(false);
                    game.setGameState(GameState.START);
                    break;
            }
            break;
        case EXIT:
            // With frames of about 0.031 s, exitTimer reaches 0.124 after four frames, so EXIT
            // lasts about five frames before EXIT2.
            if (exitTimer > 0.1f)
            game.setGameState(GameState.EXIT2);
            break;
        case EXIT2:
            // Every screen is released and set to null before the activity finishes. From EXIT3
            // on, update, onDraw and onTouchEvent have no case that touches them, and handleBack
            // returns 0.
            soundPrompt.release();
            soundPrompt = null;
            mainMenuScreen.dispose();
            mainMenuScreen = null;
            statsScreen.recycle();
            statsScreen = null;
            gameBoard.recycle();
            gameBoard = null;
            highScoreScreen.release();
            highScoreScreen = null;
            gameModeMenu.release();
            gameModeMenu = null;
            activity.finish();
            game.setGameState(GameState.EXIT3);
        default:
        }
        // The timer runs in every state. The clamp resets it to 30000 once it passes 36000, which
        // keeps the float bounded and still far above 0.1.
        exitTimer += deltaTime;

        if (exitTimer > 36000.0f)
            exitTimer = 30000.0f;
    }

    /**
     * Rendering method. Actually renders the scene, calls other objects'
     * render methods to paint the whole scene to the screen.
     * @param canvas Canvas object associated with the scene
     * @note We take care to fully draw the entire scene so there is no need to remember what
     * we have drawn before. This concept is somewhat similar to immediate rendering approach.
     */
    protected final void onDraw(final Canvas canvas) {


	// fill the canvas with black
    if (canvas != null)
    {
        // The background is only drawn once INIT or REINIT has cropped the bitmap and computed its
        // offsets.
        if (game.getGameState() != GameState.INIT && game.getGameState() != GameState.REINIT) {
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(game.backgroundBitmap, offsetX, offsetY, null);
        }

        switch(game.getGameState()) {
            // Same setup as INIT, but the state returns to the one before REINIT and every screen
            // is constructed with true instead of false.
            case REINIT:
                setupBitmaps(canvas);
                Log.d("AZ QUIZ", "ScaleX: "+game.scaleX);
                Log.d("AZ QUIZ", "ScaleY: "+game.scaleY);

                // The scale matrix is stored in game so the screens can reuse it.
                game.matrix = new Matrix();
                game.matrix.setScale(game.scaleX, game.scaleY);
                offsetX = (game.screenWidth - game.backgroundBitmap.getWidth()) / 2;
                offsetY = ((game.screenHeight - game.backgroundBitmap.getHeight())/2);
                // The state is restored before the screens are built. Both finish within this
                // frame, so the next update runs the restored state with the new screens.
                game.setGameState(game.getPreviousGameState());

                soundPrompt = new SoundPrompt(game, true);
                mainMenuScreen = new MainMenuScreen(game, true);
                statsScreen = new StatsScreen(game, true);
                gameBoard = new GameBoard(game, true);
                highScoreScreen = new HighScoreScreen(game, true);
                gameModeMenu = new GameModeMenu(game, true);

                break;

            case INIT:

                setupBitmaps(canvas);
                Log.d("AZ QUIZ", "ScaleX: "+game.scaleX);
                Log.d("AZ QUIZ", "ScaleY: "+game.scaleY);

                game.matrix = new Matrix();
                game.matrix.setScale(game.scaleX, game.scaleY);
                offsetX = (game.screenWidth - game.backgroundBitmap.getWidth()) / 2;
                offsetY = ((game.screenHeight - game.backgroundBitmap.getHeight())/2);
                // After the first setup the sound prompt comes first. It is drawn from the next
                // frame, because this frame only builds it.
                game.setGameState(GameState.SOUND_ASK);
                soundPrompt = new SoundPrompt(game, false);
                mainMenuScreen = new MainMenuScreen(game, false);
                statsScreen = new StatsScreen(game, false);
                gameBoard = new GameBoard(game, false);
                highScoreScreen = new HighScoreScreen(game, false);
                gameModeMenu = new GameModeMenu(game, false);

                break;
            case SOUND_ASK:
                soundPrompt.draw(canvas);
                break;
            case MAIN_MENU:
                mainMenuScreen.draw(canvas);
                break;
            case STATISTICS:
                statsScreen.draw(canvas);
                break;
            case HISCRS:
                highScoreScreen.draw(canvas);
                break;
            case START:
                gameModeMenu.draw(canvas);
                break;
            case GAME:
                gameBoard.draw(canvas);
                break;
        }
	}
    }

    /**
     * Handles 'back' event.
     * @return 1 if the back button was handled, 0 if default handling is required
     */
    public final int handleBack() {
        // 1 means the press was consumed here; the cases that set 0 leave it to default handling.
        int ret = 1;

        QuizGame.logMemory("MEMORY!!!");

        switch (game.getGameState()) {
        // While the layout is being built or loading, the press is consumed and nothing else
        // happens.
        case REINIT:
        case INIT:
        case LOADING:
            break;
        case PAUSE:
            ret = 0;
            break;
        case SOUND_ASK:
                ret = 0;
                break;
        case MAIN_MENU:
            // The first press shows the toast and arms the timer at 1.01. A second press before
            // update carries the timer past 3.0 (for example 1.5 s later, at about 2.5) marks the
            // exit button clicked. After the window closes, the next press counts as a first one
            // again.
            if (backPressTimerMenu < 1.0f) {
                Toast.makeText(activity, "Naciśnij COFNIJ ponownie, jeśli chcesz zamknąć grę.", Toast.LENGTH_SHORT).show();
                backPressTimerMenu = 1.01f; 
            } else if (backPressTimerMenu < 3.0f) {
                // Turn off the button and pass the back back to default handling
                mainMenuScreen.exitButton.markClicked();
                // Like the cases below, this marks the screen's button clicked and then calls its
                // touch handler with a null event instead of a real MotionEvent.
                mainMenuScreen.handleTouch(null);
            }
            break;
        case STATISTICS:
            statsScreen.backButton.markClicked();
            statsScreen.onTouch(null);
            break;
        case HISCRS:
            highScoreScreen.backButton.markClicked();
            highScoreScreen.handleTouch(null);
            break;
        case START:
            gameModeMenu.returnButton.markClicked();
            gameModeMenu.handleTouch(null);
            break;
        case GAME:
            // In a game, back is only acted on while answerD is in WAIT2. The same two-press
            // window as the menu applies, and the second press calls timeOutQuestion; in any other
            // button state the press is consumed with no effect.
            if (gameBoard.answerD.getState().compareTo(TouchButtonState.WAIT2) == 0) {
                if (backPressTimerGame < 1.0f) {
                    Toast.makeText(activity, "Naciśnij COFNIJ ponownie, jeśli chcesz anulować rozgrywkę.", Toast.LENGTH_SHORT).show();
                    backPressTimerGame = 1.01f; 
                } else if (backPressTimerGame < 3.0f) {
                    gameBoard.timeOutQuestion();
                }
            }
            break;
        default:
            ret = 0;
        }
        return ret;
    }

    /**
     * update runs on the game thread, so the ad change is posted to the activity's UI thread.
     */
    private void showActivityAd() {
        activity.runOnUiThread(new ShowAdRunnable(this));
    }

    private void hideActivityAd() {
        activity.runOnUiThread(new HideAdRunnable(this));
    }

    @Override
    protected final void onFocusChanged(boolean gainFocus, int direction, Rect prevRect) {
        super.onFocusChanged(gainFocus, direction, prevRect);
        Log.d("AZ QUIZ", "meh onFocusChanged: gainFocus:" + gainFocus + "; direction:" + direction + "; prev Rect:" + (prevRect != null ? prevRect.toShortString() : "null"));
    }
}
