/*
 * Shows a photo on a Canvas with a camera-flash reveal and a fade-out, using two layers of the
 * same size: the photo and a solid white sheet drawn over it. The caller advances it with update,
 * which sets both layers' alpha from the current FlashState and the elapsed time, then adds the
 * step to elapsed. draw paints the photo first and the flash on top. setState restarts timing at
 * zero, and both SHOW and HIDE switch themselves to WAIT when they finish. recycle frees both
 * bitmaps once the overlay is no longer drawn.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public final class FlashOverlay {
	private FlashState state;
	private float elapsed;
	private QuizGame game;
	public final float ratio = 0.61f;
	public BitmapSprite photoLayer, flashLayer;
	boolean[] flashPlayed = new boolean[5];
    
    /**
     * initialTime may be negative, which keeps both layers hidden in SHOW until elapsed reaches
     * zero, delaying the reveal.
     */
    public FlashOverlay(Bitmap newBackground, float initialTime, QuizGame game){
		this.game = game;
    	photoLayer = new BitmapSprite(newBackground, newBackground.getWidth(), newBackground.getHeight(), 1);
    	// An ARGB_4444 white bitmap the same size as the photo; afterwards only its alpha changes.
    	Bitmap flashBackground = Bitmap.createBitmap(newBackground.getWidth(), newBackground.getHeight(), Bitmap.Config.ARGB_4444);
    	Canvas c = new Canvas(flashBackground);
    	c.drawColor(Color.rgb(255, 255, 255));
    	flashLayer = new BitmapSprite(flashBackground, flashBackground.getWidth(), flashBackground.getHeight(), 1);
    	state = FlashState.SHOW;
		elapsed = initialTime;
		photoLayer.setAlpha(0);
		flashLayer.setAlpha(0);
		resetFlags();
    }

	// -------------------------------------------------------------
    // Properties
    // -------------------------------------------------------------
    public final void setElapsed(float newValue){
    	elapsed = newValue;
    }
    
    public final void setPosition(int newX, int newY){
    	photoLayer.setOffsetX(newX); photoLayer.setOffsetY(newY);
    	flashLayer.setOffsetX(newX); flashLayer.setOffsetY(newY);
    }
    
    public final void setState(FlashState newState){
        state = newState;
        elapsed = 0.0f;
    }
    
    public final FlashState getState(){
    	return state;
    }        

    // -------------------------------------------------------------
    // ------------------------- -Methods ------------------------
    // -------------------------------------------------------------
    public final void update(float progress){
        switch (state)
        {
            case SHOW:
                if (elapsed < 0.0f){
                    photoLayer.setAlpha(0);
                    flashLayer.setAlpha(0);
                }else if (elapsed < 0.2f){
                	// flashPlayed[0] makes the FLASH sound play once per SHOW pass; it is cleared
                	// again when SHOW finishes.
                	if(flashPlayed[0] == false){
                		flashPlayed[0] = true;
                		game.playSound(GameEvent.FLASH);
                	}
                    // The flash fades in over 0.2: at elapsed 0.1, alpha is (int)(0.1*5*255) =
                    // 127.
                    flashLayer.setAlpha((int)(((elapsed * 5.0f) * 255f)));
                }else if (elapsed < 0.6f){
                    photoLayer.setAlpha(255);
                    // The photo is now fully opaque behind the flash, which fades out over 0.4: at
                    // elapsed 0.4, alpha is 255 - (int)(0.5*255) = 128.
                    flashLayer.setAlpha(255 - (int)(((elapsed - 0.2f) * 2.5f) * 255f));
                }else{
                	photoLayer.setAlpha(255);
                    flashLayer.setAlpha(0);
                    // setState zeroes elapsed, and the addition at the end of update then counts
                    // this step into WAIT.
                    setState(FlashState.WAIT);
                    resetFlags();
                }
                break;
            case HIDE:
                if (elapsed < 0.2f){
                    photoLayer.setAlpha(255 - (int)(((elapsed * 5.0f) * 255f)));
                }else{
                	photoLayer.setAlpha(0);                	
                    flashLayer.setAlpha(0);
                    setState(FlashState.WAIT);
                }
                break;
            default:
                break;
        }
        elapsed+=progress;
        // Once past 36000, elapsed drops back to 30000, so it stays bounded in WAIT, where nothing
        // resets it.
        if(elapsed > 36000.f) elapsed = 30000.f;
    }
    
    public final void draw(Canvas canvas){
    	photoLayer.draw(canvas);
    	if(flashLayer != null && flashLayer.getAlpha() != 0) flashLayer.draw(canvas);
    	
    }
	
	private void resetFlags(){
		for (int i=0; i<flashPlayed.length; i++) {
			 flashPlayed[i] = false;
		}
	}
	
	public final void recycle(){//czyści 2x bitmapę falsz layera i zwykłego
		if(photoLayer.getBitmap() != null){
			photoLayer.getBitmap().recycle();
			photoLayer.setBitmap(null);
		}
		if(flashLayer != null && flashLayer.getBitmap() != null){
			flashLayer.getBitmap().recycle();
			flashLayer.setBitmap(null);
		}
	}
}
