/*
 * Draws one button panel from two sprites cut from the same sheet, plus an optional picture. draw
 * paints the fill, then the frame over it, then the picture centred on bounds. setBounds must come
 * first, since setLeft, setTop and getTop work from bounds and the half sizes. setText needs
 * halfWidth and halfHeight set, because it sizes its picture from them.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;

/**
 * The framed panel inside every button: a tinted fill (rightSprite), a white frame that blinks
 * (leftSprite) and a picture, usually the button's text, centred on it. Its full frame is
 * halfWidth x halfHeight around the centre of the animated bounds.
 */
public final class AnswerPanel
{
  public float halfWidth, halfHeight;
  public SpriteGrid leftSprite;
  public SpriteGrid rightSprite;
  public Paint bitmapPaint = new Paint();
  public Bitmap bitmap;
  /** The text size setText used last. */
  public int fontSize;
  private Rect bounds = new Rect();

  public AnswerPanel(QuizGame owner, Bitmap sheet)
  {
    leftSprite = new SpriteGrid(sheet, new Rect(0, 0, 96, 96), false);
    rightSprite = new SpriteGrid(sheet, new Rect(96, 0, 192, 96), true);
  }

  /** The animated rect that the frame and fill are drawn in. */
  public final void setBounds(Rect rect)
  {
    // Copies rect so that the panel and each sprite own separate rects, and moving one does not
    // move the others.
    bounds = new Rect(rect);
    leftSprite.setBounds(new Rect(rect));
    rightSprite.setBounds(new Rect(rect));
  }

  /** Moves the full frame so that its left edge is at x. */
  public final void setLeft(int x)
  {
    // centerX minus halfWidth is the frame's current left. With halfWidth 100 and centre 240 the
    // left is 140, so setLeft(50) shifts by -90, to centre 150.
    bounds.offset(x - (bounds.centerX() - (int)halfWidth), 0);
    leftSprite.setLeft(bounds.left);
    rightSprite.setLeft(bounds.left);
  }

  /** Moves the full frame so that its top edge is at y. */
  public final void setTop(int y)
  {
    bounds.offset(0, y - getTop());
    leftSprite.setTop(bounds.top);
    rightSprite.setTop(bounds.top);
  }

  public final int getTop()
  {
    return bounds.centerY() - (int)halfHeight;
  }

  public final int getWidth()
  {
    // The half size is cut to whole pixels before doubling: 100.6 gives 200.
    return (int)halfWidth * 2;
  }

  public final int getHeight()
  {
    return (int)halfHeight * 2;
  }

  /**
   * Renders the text, and subText smaller below it, into a picture of the full frame. Size 0 takes
   * the largest size that fits, at most 100.
   */
  public final void setText(String text, int size, String subText)
  {
    // Leaves 16 px on each side and 8 above and below. With a subText the main text gets two
    // thirds of the height, e.g. 184 splits into 122 and 62.
    int width = getWidth() - 32;
    int height = getHeight() - 16;
    int textHeight = subText == null ? height : height * 2 / 3;
    StaticLayout layout = QuizGame.fitText(text, size == 0 ? 100 : size, width, textHeight,
        Layout.Alignment.ALIGN_CENTER, true, null);
    // The size fitText settled on; the subText starts at half of it.
    fontSize = (int)layout.getPaint().getTextSize();
    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    QuizGame.drawText(canvas, layout, new Rect(0, 0, width, textHeight));
    if (subText != null)
      QuizGame.drawText(canvas, QuizGame.fitText(subText, fontSize / 2, width, height - textHeight,
          Layout.Alignment.ALIGN_CENTER, false, null), new Rect(0, textHeight, width, height));
  }

  public final void setBitmap(Bitmap value)
  {
    bitmap = value;
  }

  public final void setAlpha(int alpha)
  {
    leftSprite.setAlpha(alpha);
    rightSprite.setAlpha(alpha);
  }

  public final void draw(Canvas canvas)
  {
    rightSprite.draw(canvas);
    leftSprite.draw(canvas);
    // The frame and fill are drawn even without a picture; the picture is centred on bounds, not
    // on the full frame.
    if (bitmap != null)
      canvas.drawBitmap(bitmap, bounds.centerX() - bitmap.getWidth() / 2, bounds.centerY() - bitmap.getHeight() / 2,
          bitmapPaint);
  }
}
