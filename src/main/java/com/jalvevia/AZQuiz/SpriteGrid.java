/*
 * Draws a resizable nine-slice frame from one bitmap. Nine BitmapSprites are cut from a 3×3 block
 * of 32-pixel cells whose top-left corner is origin's. The corners keep their size, while the edge
 * pieces and the centre stretch to fill bounds. Every setter that moves or resizes bounds reruns
 * layout(), which rebuilds each sprite's dstRect. setAlpha and setColor pass straight through to
 * the sprites, except that setColor and draw() both leave out the centre when showCenter is false.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

// Every sub-sprite in this class needs to have an origin within the spritesheet specified beforehand.
public final class SpriteGrid
{
	BitmapSprite topLeft;
	BitmapSprite topMid;
	BitmapSprite topRight;
	BitmapSprite midLeft;
	BitmapSprite center;
	BitmapSprite midRight;
	BitmapSprite bottomLeft;
	BitmapSprite bottomMid;
	BitmapSprite bottomRight;
	public Rect bounds;
	/**
	 * Only origin.left and origin.top pick the cells; the constructor also copies the whole rect
	 * into bounds as the starting layout.
	 */
	public Rect origin;
	boolean showCenter;
	/**
	 * Serves both as the source cell size and as the fixed on-screen size of corners and edge
	 * thickness; changing it later does not re-cut the srcRects.
	 */
	int cellSize = 32;

	public SpriteGrid(Bitmap bitmap, Rect origin, boolean showCenter)
	{
		this.origin = origin;
		this.showCenter = showCenter;
		this.bounds = new Rect(origin);
		
		this.topLeft = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.topMid = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.topRight = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.midLeft = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.center = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.midRight = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.bottomLeft = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.bottomMid = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		this.bottomRight = new BitmapSprite(bitmap, this.cellSize, this.cellSize, 1);
		
		// With origin at (64,0), topMid's source becomes (96,0,128,32) and bottomRight's becomes
		// (128,64,160,96).
		topLeft.srcRect.set(new Rect(origin.left, origin.top, origin.left + cellSize, origin.top + cellSize));
		topMid.srcRect.set(new Rect(origin.left + cellSize, origin.top, origin.left + cellSize * 2, origin.top + cellSize));
		topRight.srcRect.set(new Rect(origin.left + cellSize * 2, origin.top, origin.left + cellSize * 3, origin.top + cellSize));
		midLeft.srcRect.set(new Rect(origin.left, origin.top + cellSize, origin.left + cellSize, origin.top + cellSize * 2));
		center.srcRect.set(new Rect(origin.left + cellSize, origin.top + cellSize, origin.left + cellSize * 2, origin.top + cellSize * 2));
		midRight.srcRect.set(new Rect(origin.left + cellSize * 2, origin.top + cellSize, origin.left + cellSize * 3, origin.top + cellSize * 2));
		bottomLeft.srcRect.set(new Rect(origin.left, origin.top + cellSize * 2, origin.left + cellSize, origin.top + cellSize * 3));
		bottomMid.srcRect.set(new Rect(origin.left + cellSize, origin.top + cellSize * 2, origin.left + cellSize * 2, origin.top + cellSize * 3));
		bottomRight.srcRect.set(new Rect(origin.left + cellSize * 2, origin.top + cellSize * 2, origin.left + cellSize * 3, origin.top + cellSize * 3));

		this.layout();
	}

	public final void setBounds(Rect aBounds)
	{
		// Keeps the caller's Rect object itself, so later setLeft or setTop calls shift that same
		// Rect in place.
		bounds = aBounds;
		this.layout();
	}

	private void layout()
	{
		// Space left between the two 32-pixel corners; bounds 200×80 give midWidth 136 and
		// midHeight 16, and a bounds under 64 pixels gives a negative value.
		int midWidth = bounds.width() - (cellSize * 2);
		int midHeight = bounds.height() - (cellSize * 2);

		topLeft.setOffsetX(bounds.left);
		topLeft.setOffsetY(bounds.top);
		// Each piece is placed off the previous piece's right edge, which works only because that
		// edge is overwritten after setOffsetX has reset it to 32 pixels.
		topMid.setOffsetX(topLeft.dstRect.right);
		topMid.setOffsetY(bounds.top);
        topMid.dstRect.right = topMid.dstRect.left + midWidth;
		topRight.setOffsetX(topMid.dstRect.right);
		topRight.setOffsetY(bounds.top);

		midLeft.setOffsetX(bounds.left);
		// For bounds (10,20,210,100) the rows become 20–52, 52–68 and 68–100, and the columns
		// 10–42, 42–178 and 178–210.
		midLeft.setOffsetY(bounds.top + topLeft.dstRect.height());
		midLeft.dstRect.top = topLeft.dstRect.bottom;
		// setOffsetY just reset the height to 32, so the stretched edge height must be set after
		// that call.
		midLeft.dstRect.bottom = midLeft.dstRect.top + midHeight;
		center.setOffsetX(topMid.dstRect.left);
		center.setOffsetY(topMid.dstRect.bottom);
		center.dstRect.right = center.dstRect.left + midWidth;
		center.dstRect.bottom = center.dstRect.top + midHeight;
		midRight.setOffsetX(topRight.dstRect.left);
		midRight.setOffsetY(topRight.dstRect.bottom);
		midRight.dstRect.top = topRight.dstRect.bottom;
		midRight.dstRect.bottom = midRight.dstRect.top + midHeight;

		bottomLeft.setOffsetX(bounds.left);
		bottomLeft.setOffsetY(midLeft.dstRect.bottom);
		bottomMid.setOffsetX(center.dstRect.left);
		bottomMid.setOffsetY(center.dstRect.bottom);
		bottomMid.dstRect.right = bottomMid.dstRect.left + midWidth;
		bottomRight.setOffsetX(midRight.dstRect.left);
		bottomRight.setOffsetY(midRight.dstRect.bottom);
	}

	public final void setLeft(int left)
	{
		// Moves both edges so the width is kept, then lays the pieces out again.
		int width = bounds.width();
		bounds.left = left;
		bounds.right = left + width;
		this.layout();
	}

	public final void setTop(int top)
	{
		int height = bounds.height();
		bounds.top = top;
		bounds.bottom = top + height;
		this.layout();
	}

	public final void setAlpha(int alpha)
	{
		topLeft.setAlpha(alpha);
		topMid.setAlpha(alpha);
		topRight.setAlpha(alpha);
		midLeft.setAlpha(alpha);
		center.setAlpha(alpha);
		midRight.setAlpha(alpha);
		bottomLeft.setAlpha(alpha);
		bottomMid.setAlpha(alpha);
		bottomRight.setAlpha(alpha);
	}

	/**
	 * When showCenter is false the centre keeps its previous paint, because it is neither tinted
	 * here nor drawn.
	 */
	public final void setColor(int alpha, int color)
	{
		topLeft.setAlphaAndColor(alpha, color);
		topMid.setAlphaAndColor(alpha, color);
		topRight.setAlphaAndColor(alpha, color);
		midLeft.setAlphaAndColor(alpha, color);
		if(this.showCenter)
		{
			center.setAlphaAndColor(alpha, color);
		}
		midRight.setAlphaAndColor(alpha, color);
		bottomLeft.setAlphaAndColor(alpha, color);
		bottomMid.setAlphaAndColor(alpha, color);
		bottomRight.setAlphaAndColor(alpha, color);
	}

	public final void draw(Canvas canvas)
	{
		topLeft.draw(canvas);		
		topMid.draw(canvas);
		topRight.draw(canvas);
		midLeft.draw(canvas);
		if(this.showCenter)
		{
			center.draw(canvas);
		}
		midRight.draw(canvas);
		bottomLeft.draw(canvas);
		bottomMid.draw(canvas);
		bottomRight.draw(canvas);
	}
}
