/*
 * Builds the main menu: a banner cut from the atlas with the question count drawn onto it, and six
 * buttons spaced evenly beneath it. handleTouch accepts taps only while the exit and sound buttons
 * are in WAIT2. The first click consumed sets selection and hides every sprite, except the sound
 * toggle, which flips game.soundFlag and relabels its button without leaving the menu. update
 * rebuilds everything when game.mainMenuResetRequested is set, and returns selection once all
 * seven sprites report HIDDEN.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;

public final class MainMenuScreen
{
	/**
	 * 1 start, 2 or when signed in 7 ranking, 3 stats, 4 exit, 5 or when signed in 6 Play Games;
	 * the sound toggle leaves it 0.
	 */
	public int selection; // 0 means none
	
	private QuizButton startButton;
	private QuizButton statsButton;
	private QuizButton rankingButton;
	private QuizButton soundButton;
	QuizButton exitButton;
	private QuizButton playGamesButton;
	private AnswerButton banner;
	
	private ParticleSystem particles;
	
	private final int spacing = 7;
	
	private final QuizGame game;

	public MainMenuScreen
	(
			final QuizGame game,
			boolean initialize
	)
	{
		this.game = game;
	    
	    if( initialize )
	    {
			this.reset(initialize);
		}
	}
	
	public final void reset(boolean initialize)
	{
		Log.d("AZ QUIZ", "max vm mem: " + Runtime.getRuntime().maxMemory());
		QuizGame.logMemory("Main menu reset START");
		
		// Cleared so a rebuilt menu reports no choice until a new click.
		selection = 0;
		
		particles = new ParticleSystem(game.atlas, 32, 32, 30);
		particles.emitInterval = 0.02f;
		
		Bitmap countBitmap;
		Bitmap bannerBitmap;
	    
	    // number of questions
	    
		banner = new AnswerButton(game, 5, "", null);
		// The banner is built with empty text; its bitmap is replaced below by the atlas region
		// with the count drawn on it.
		banner.setTime(-0.2f);

	    // Cuts a 400x136 region at y 64 from the atlas, transformed by matrix; the question
	    // count is then drawn onto it.
	    bannerBitmap = Bitmap.createBitmap
	    (
	    		game.atlas,
	    		0, 64,
	    		400,
	    		136,
				game.matrix,
	    		false
	    );
		Canvas canvas = new Canvas(bannerBitmap);
		String qCountStr = game.questions.counts[3] + " ";
		// The noun after the count depends on the last digit: 2, 3 or 4 takes one form, and 0, 1
		// or 5 to 9 the other, e.g. 23 gives "23 pytania" and 25 gives "25 pytań". A negative
		// count gives a negative remainder that matches no case unless it is a multiple of 10,
		// leaving only the number.
		switch( game.questions.counts[3]%10 )
		{
			case 0:
			case 1:
			{
				qCountStr += "pytań";
			}
			break;

			case 2:
			case 3:
			case 4:
			{
				qCountStr += "pytania";
			}
			break;
				
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			{
				qCountStr += "pytań";
			}
			break;	
		}
	    final Rect countRect =
	    		new Rect
		    	(
		    			0, 0,
		    			bannerBitmap.getWidth(),
		    			bannerBitmap.getHeight()
			    );			    
	    // Text size scales with scaleY, e.g. 20 at scaleY 1.0 and 30 at 1.5, right-aligned within
	    // a rect the size of the banner bitmap.
	    countBitmap = QuizGame.renderText
	    		(
	    				(int)(game.scaleY*20.0f),
	    				qCountStr,
	    				countRect,
	    				Layout.Alignment.ALIGN_OPPOSITE,
	    				Color.argb(0x00, 0x00, 0x00, 0x00),
	    				true,
	    				null,
	    				null
	    		);
	    // Drawn 30 px left of the banner bitmap's edge and 18*scaleY above banner.baseY, so the
	    // text moves with the banner's base line.
	    canvas.drawBitmap
	    (
	    		countBitmap,
	    		-30,
	    		banner.baseY-(int)(18.0f*game.scaleY),
	    		null
	    );
	    
	    banner.setBitmap(bannerBitmap);
	    
		// Space from 5 px below the banner to the screen bottom; buttonsTop is its top edge.
		int totalHeight = game.screenHeight - 
				banner.getY() - 
				banner.getHeight() -
				5;
		int buttonsTop = game.screenHeight - totalHeight;

	    // countBitmap has already been drawn onto bannerBitmap, so it is recycled here.
	    countBitmap.recycle();
	    
		// Buttons sit at buttonsTop plus k sevenths of totalHeight for k from 1 to 6; the division
		// comes first, e.g. 705/7 = 100, so k = 2 gives 200.
		startButton = new QuizButton(game, buttonsTop + totalHeight/spacing, "START");
	    startButton.setStateTime(-0.22f);
	    
	    // The label is covered by a bitmap: achievementsImage when signed in, signInImage
	    // otherwise.
	    playGamesButton = new QuizButton(game, buttonsTop + totalHeight/spacing*2, ".");
	    if( game.signedIn )
    	{
    		playGamesButton.setBitmap
    		(
    				game.achievementsImage
    		);
    	}else
    	{
    		playGamesButton.setBitmap
    		(
    				game.signInImage
    		);
    	}
	    playGamesButton.setStateTime(-0.24f);	    
	    
	    rankingButton = new QuizButton(game, 
	    		buttonsTop + totalHeight/spacing*3, "NAJLEPSZE WYNIKI");
	    // When signed in, the ranking button shows leaderboardsImage; otherwise its text label
	    // stays.
	    if( game.signedIn )
    	{
    		rankingButton.setBitmap
    		(
    				game.leaderboardsImage
    		);
    	}
	    rankingButton.setStateTime(-0.26f);
	    
	    statsButton = new QuizButton(game, buttonsTop + totalHeight/spacing*4, "STATYSTYKI");
	    statsButton.setStateTime(-0.28f);
	    
	    String sfxLabel;
	    // The label is picked from soundFlag; updateSoundLabel and the toggle in handleTouch use
	    // the same pair of strings.
	    if( game.soundFlag )
	    {
	    	sfxLabel = "WYŁĄCZ DŹWIĘKI";
	    }else
	    {
	    	sfxLabel = "WŁĄCZ DŹWIĘKI";
	    }
	    soundButton = new QuizButton(game, buttonsTop + totalHeight/spacing*5, sfxLabel);
	    soundButton.setStateTime(-0.3f);
	    
	    exitButton = new QuizButton(game, buttonsTop + totalHeight/spacing*6, "WYJDŹ");
	    exitButton.setStateTime(-0.32000002f);

	    // Only an initializing reset moves the banner and buttons to time 1.21; the rebuild from
	    // update passes false and keeps the staggered negative starts.
	    if( initialize )
	    {
	    	banner.setTime(1.21f);
	    	
			startButton.setStateTime(1.21f);
			playGamesButton.setStateTime(1.21f);
			rankingButton.setStateTime(1.21f);
			statsButton.setStateTime(1.21f);
			soundButton.setStateTime(1.21f);
			exitButton.setStateTime(1.21f);
		}
	}
	
	/**
	 * Re-reads game.soundFlag into the sound button's label; soundButton exists only after reset
	 * has run.
	 */
	public final void updateSoundLabel()
	{
	    String sfxLabel;
	    if( game.soundFlag )
	    {
	    	sfxLabel = "WYŁĄCZ DŹWIĘKI";
		    Log.d("AZ QUIZ", "resRep.soundFlag is true");
	    }else
	    {
	    	sfxLabel = "WŁĄCZ DŹWIĘKI";
		    Log.d("AZ QUIZ", "resRep.soundFlag is false");
	    }
	    soundButton.setLabel(sfxLabel);
	}

    public final void handleTouch(MotionEvent event)
    {
	    boolean actionDone = false;
	    
	    // Input is taken only while exit and sound are both in WAIT2; the TMPHIDE set by the
	    // sound toggle blocks it until then.
	    if(
	    		exitButton.getState().compareTo(ButtonState.WAIT2) == 0
	    		&&
	    		soundButton.getState().compareTo(ButtonState.WAIT2) == 0
	    )
	    {
		    if(event != null)
		    {
			    startButton.onTouch(event);
			    playGamesButton.onTouch(event);
			    rankingButton.onTouch(event);
			    statsButton.onTouch(event);
			    soundButton.onTouch(event);
			    exitButton.onTouch(event);
		    }

		    // Clicks are checked in order start, ranking, stats, sound, exit, playGames, and the
		    // else-if chain consumes at most one per pass.
		    if(startButton.consumeClick())
		    {
		    	selection = 1;
		    	actionDone = true;
		    }else
		    if(rankingButton.consumeClick())
		    {
		    	if( !game.signedIn )
		    	{
		    		selection = 2;
		    	    actionDone = true;
		    	}else
		    	{
		    		selection = 7;
		    		actionDone = true;
		    	}		    	
		    }else
		    if(statsButton.consumeClick())
		    {
		    	selection = 3;
		    	actionDone = true;
		    }else
		    if(soundButton.consumeClick())
		    {
		    	// Flips the flag at once and leaves actionDone false, so the menu stays open and
		    	// selection stays 0.
		    	game.soundFlag = !game.soundFlag;
			    if( game.soundFlag )
			    {
			    	soundButton.label = "WYŁĄCZ DŹWIĘKI";
			    }else
			    {
			    	soundButton.label = "WŁĄCZ DŹWIĘKI";
			    }
		    	soundButton.setState(ButtonState.TMPHIDE);
		    }else
		    if(exitButton.consumeClick())
		    {
		    	selection = 4;
		    	actionDone = true;
		    }else
		    if(playGamesButton.consumeClick())
		    {
		    	if( !game.signedIn )
		    	{
		    		selection = 5;
		    		actionDone = true;
		    	}else
		    	{		    	
		    		selection = 6;
		    		actionDone = true;
		    	}
		    }
	    }	    
	    	    
	    // Any real choice hides the banner and all six buttons; update hands out selection only
	    // after every one of them reaches HIDDEN.
	    if(actionDone)
	    {
	    	banner.setState(AnswerButtonState.HIDE);
	    	startButton.setState(ButtonState.HIDE);
	    	playGamesButton.setState(ButtonState.HIDE);
	    	rankingButton.setState(ButtonState.HIDE);
	    	statsButton.setState(ButtonState.HIDE);
	    	soundButton.setState(ButtonState.HIDE);
	    	exitButton.setState(ButtonState.HIDE);
	    }	    
    }
	
	public final int update(float frameDuration)
	{
		if( game.mainMenuResetRequested )
		{
			// rebuild the menu on request
			
    	    Log.d("AZ QUIZ", "RESETTING MAIN MENU!");
    	    
    	    // dispose recycles the current bitmaps before reset(false) builds new ones, which also
    	    // zeroes selection.
    	    dispose();

			reset(false);

	    	// The flag is cleared only after the rebuild; draw skips all drawing while it is set.
	    	game.mainMenuResetRequested = false;
		}
		
		banner.update(frameDuration);
		
		startButton.update(frameDuration);
		playGamesButton.update(frameDuration);
		rankingButton.update(frameDuration);
		statsButton.update(frameDuration);
		soundButton.update(frameDuration);
		exitButton.update(frameDuration);

	    // Returns 0 while any sprite is not yet HIDDEN, even if a choice was made.
	    int result = 0;
	    if(
	    		banner.getState().compareTo(AnswerButtonState.HIDDEN) == 0 &&
	    		startButton.getState().compareTo(ButtonState.HIDDEN) == 0 &&
	    		playGamesButton.getState().compareTo(ButtonState.HIDDEN) == 0 &&
	    		rankingButton.getState().compareTo(ButtonState.HIDDEN) == 0 &&
	    		statsButton.getState().compareTo(ButtonState.HIDDEN) == 0 &&
	    		soundButton.getState().compareTo(ButtonState.HIDDEN) == 0 &&
	    		exitButton.getState().compareTo(ButtonState.HIDDEN) == 0
	    )
	    {
	    	result = selection;
	    }
	    return result;
	}

	public final void draw(Canvas canvas)
	{		
		if( !game.mainMenuResetRequested )
		{
		    banner.draw(canvas);
		    
		    startButton.draw(canvas);
		    playGamesButton.draw(canvas);
		    rankingButton.draw(canvas);
		    statsButton.draw(canvas);
		    soundButton.draw(canvas);
		    exitButton.draw(canvas);
		    
		}else
		{
			Log.d("AZ QUIZ", "MAIN MENU draw() SKIPPED!");
		}
	}

	public final void dispose()
	{
		// banner stands in for all sprites here: it is null only before the first reset, when no
		// button exists either.
		if(banner != null)
		{
			banner.recycleBitmap();
		
		    startButton.recycle();
		    playGamesButton.recycle();
		    rankingButton.recycle();
		    statsButton.recycle();
		    soundButton.recycle();
		    exitButton.recycle();
		}
	}
}
