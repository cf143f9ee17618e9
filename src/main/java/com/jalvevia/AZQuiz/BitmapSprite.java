/*
 * Draws one rectangular region of a bitmap (srcRect) into a destination rectangle (dstRect) on a
 * Canvas. It can tint the region and make it translucent through a Paint that is created only when
 * first needed. setOffsetX and setOffsetY move dstRect while resetting its size to the sprite's
 * width and height. draw() either stretches srcRect over the whole of dstRect or, when sizeRatio
 * is not 1, over a smaller rectangle centred inside it.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public final class BitmapSprite
{
	private Bitmap bitmap;
	public List list;
	/**
	 * Color last passed to setAlphaAndColor; a new LightingColorFilter is built only when the
	 * incoming color differs from it.
	 */
	private int lastColor = -100;
	private int alpha;
	private int offsetX;
	private int offsetY;
	public int width;
	public int height;
	public Rect srcRect;
	public Rect dstRect;
	private int counter;
	private int depth;
	private float rotation;
	private boolean rotated;
	private Paint paint;
	/**
	 * Fraction of dstRect that draw() fills, centred on it; at exactly 1 the whole of dstRect is
	 * used.
	 */
	private float sizeRatio;
	public float scale;
	private Rect tempRect;

	public BitmapSprite(Bitmap bitmap, int width, int height, int depth)
	{
		this.bitmap = bitmap;
		this.scale = 1;
		this.list = null;
		this.offsetX = 0;
		this.offsetY = 0;
		this.width = width;
		this.height = height;
		this.srcRect = new Rect(0, 0, width, height);
		// dstRect starts at (0,0) with the sprite's own size, the same size as srcRect, so drawing
		// begins at 1:1 scale.
		this.dstRect = new Rect(this.offsetX, this.offsetY, this.offsetX + this.width, this.offsetY + this.height);
		this.counter = 0;
		this.depth = depth;
		this.rotation= 0;
		this.rotated = false;
		this.paint = null;
		this.sizeRatio = 1;
		tempRect = new Rect();
	}

	public final int getX()
	{
		return offsetX;
	}

	/**
	 * Also resets dstRect.right to left + width, so a caller that widens dstRect must do so after
	 * this call, or the widening is lost.
	 */
	public final void setOffsetX(int anOffsetX)
	{
		this.offsetX = anOffsetX;
		dstRect.left = offsetX ;
		dstRect.right = dstRect.left + width;
	}

	public final int getY()
	{
		return offsetY;
	}

	public final void setOffsetY(int anOffsetY)
	{
		this.offsetY = anOffsetY;
		dstRect.top = offsetY ;
		dstRect.bottom = dstRect.top + height;
	}

	/**
	 * Sets color and alpha on the shared Paint, creating it on first use; alpha is applied after
	 * the color because setColor also overwrites the Paint's alpha.
	 */
	public final void setAlphaAndColor(int alpha, int color)
	{
		this.alpha = alpha;
		if(this.paint == null)
		{
			this.paint = new Paint(color);
		}
		else
		{
			this.paint.setColor(color);
		}
		this.paint.setAlpha(alpha);
		if(lastColor != color)
		{
			// LightingColorFilter multiplies each channel of the bitmap by the matching channel of
			// color, which is how a white sheet takes on the tint.
			this.paint.setColorFilter(new LightingColorFilter(color, 1));
		}
		lastColor = color;
	}	
	
	/**
	 * Changes only alpha and leaves any existing filter as it is; a new Paint made here starts
	 * white with no filter.
	 */
	public final void setAlpha(int alpha)
	{
		if(this.paint == null)
		{
			this.paint = new Paint(Color.rgb(255,255,255));
		}
		this.alpha = alpha;		
		this.paint.setAlpha(this.alpha);
	}

	public final int getAlpha()
	{
		return alpha;
	}

	public final void draw(Canvas canvas)
	{
		if(this.rotated)
		{
			Matrix transformationMatrix = new Matrix();
			transformationMatrix.setRotate(this.rotation, srcRect.width() / 2, srcRect.height() / 2);

			RectF sourceRect = new RectF(srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
			transformationMatrix.mapRect(sourceRect);

			transformationMatrix.postTranslate(offsetX, offsetY);

			if(Float.compare(1, sizeRatio) == 0)
			{
				Bitmap temp = Bitmap.createBitmap(this.bitmap, srcRect.left, srcRect.top, (int)(srcRect.width() * this.sizeRatio), (int)(srcRect.height() * this.sizeRatio));
				canvas.drawBitmap(temp, transformationMatrix, this.paint);
			}
			else
			{
				Rect dst = new Rect(dstRect);
				// Insets the drawn area evenly on each side: a 100-pixel-wide dstRect at sizeRatio
				// 0.5 gives padH (100 - 50) / 2 = 25, so the result spans 25 to 75.
				int padH = (dstRect.width() - (int)(dstRect.width() * this.sizeRatio)) / 2;
				int padV = (dstRect.height() - (int)(dstRect.height() * this.sizeRatio)) / 2;
                dst.left = (dst.left + padH);
                dst.top = (dst.top + padV);
                
				Bitmap temp = Bitmap.createBitmap(this.bitmap, dst.left, dst.top, (int)(srcRect.width() * this.sizeRatio), (int)(srcRect.height() * this.sizeRatio));
				canvas.drawBitmap(temp, transformationMatrix, this.paint);
			}		
		}
		else
		{
			if(Float.compare(1, sizeRatio) == 0)
			{
				// srcRect is scaled to fill dstRect, so a 32-pixel cell drawn into a 136-pixel
				// dstRect is stretched to 136 pixels.
				canvas.drawBitmap(this.bitmap, srcRect, dstRect, paint);
			}
			else
			{
				this.tempRect.left = dstRect.left;
				this.tempRect.right = dstRect.right;
				this.tempRect.top = dstRect.top;
				this.tempRect.bottom = dstRect.bottom;
				int padH = (dstRect.width() - (int)(dstRect.width() * this.sizeRatio)) / 2;
				int padV = (dstRect.height() - (int)(dstRect.height() * this.sizeRatio)) / 2;
                tempRect.left = (tempRect.left + padH);
                tempRect.right = (tempRect.right - padH);
                tempRect.top = (tempRect.top + padV);
                tempRect.bottom = (tempRect.bottom - padV);

				canvas.drawBitmap(this.bitmap, srcRect, tempRect, paint);
			}		
		}
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	public final void setBitmap(Bitmap aBitmap)
	{
		this.bitmap = aBitmap;
	}
}
