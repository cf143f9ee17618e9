/*
 * Runs the single-player mode selection screen: three mode buttons, a heading, a description slot
 * and a stack of label rows, plus start and return buttons. init builds and lays everything out
 * from top to bottom, handleTouch turns clicks into a mode change or a request to leave, update
 * advances every element and reports the outcome, and draw renders the visible parts. A mode
 * change takes two phases: the rows are hidden first, and only once rows[0] reports WAIT does
 * update swap in the new description and rebuild the rows, with pendingMode recording which phase
 * is active.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.view.MotionEvent;

public final class GameModeMenu {
  /**
   * Number of row slots: rows[0] holds the mode description and rows 1 to 4 hold labels. Every
   * slot must be non-null after init, because several loops run over all of them.
   */
  private static final int maxItems = 5;
  /**
   * Indexed by selectedMode, in the same order as the buttons: 0 time attack, 1 sudden death, 2
   * ladder.
   */
  private static final String[] modeDescriptions = {
      "B\u0105d\u017a szybki jak b\u0142yskawica, bo czas ucieka!\n"
          + "Na ka\u017cd\u0105 odpowied\u017a masz 20 sekund. Na starcie dostajesz 35 sekund czasu rozgrywki, kt\u00f3ry powi\u0119kszasz udzielaj\u0105c poprawnych odpowiedzi. Po up\u0142ywie 25 sekund lub udzieleniu niepoprawnej odpowiedzi losowane jest nast\u0119pne pytanie. "
          + "Gra ko\u0144czy si\u0119, gdy czas rozgrywki up\u0142ynie.",

      "B\u0105d\u017a nieomylny!\nNa ka\u017cd\u0105 odpowied\u017a masz 30 sekund. "
          + "Gra ko\u0144czy si\u0119, gdy sko\u0144czy si\u0119 czas na odpowied\u017a lub udzielisz nieprawid\u0142owej odpowiedzi.",

      "Skoncentruj si\u0119!\nNa ka\u017cd\u0105 odpowied\u017a masz tylko 15 sekund, ale mo\u017cesz pomyli\u0107 si\u0119 3 razy zanim "
          + "rozgrywka si\u0119 sko\u0144czy. Up\u0142yni\u0119cie czasu na odpowied\u017a traktowane jest jako pomy\u0142ka. "
          + "W tym trybie, w razie nieprawid\u0142owej odpowiedzi, prawid\u0142owe nie s\u0105 wskazywane.",

  };

  private final QuizGame game;

  QuizButton returnButton;
  private QuizButton timeAttackButton;
  private QuizButton suddenDeathButton;
  private QuizButton ladderButton;
  private QuizButton startButton;

  private FlashOverlay modeDescription;
  /**
   * Used by init as a running height during layout, and finally read by layoutRows as the height
   * of each label row.
   */
  private int rowHeight = 0;
  /**
   * Number of rows that draw renders; it can be lower than maxItems while all slots still exist.
   */
  private int visibleItems = maxItems;
  private FlashOverlay[] rows = new FlashOverlay[maxItems];

  private int selectedMode;
  /**
   * -1 means idle and input is accepted, 0 to 2 means a chosen mode waits for the rows to hide,
   * and 10 to 12 means the new rows are being shown.
   */
  private int pendingMode = -1;
  private boolean startRequested;

  /**
   * With initialize false nothing is built. init must run before handleTouch, update or draw.
   */
  public GameModeMenu(QuizGame game, boolean initialize) {
    this.game = game;
    if (initialize)
      init(true);
  }

  /**
   * Rebuilds rows 1 to 4 for selectedMode and chains each row directly below the one before it,
   * starting under rows[0], so rows[0] must already be positioned. With animate true the rows get
   * staggered negative start values from -1.05 to -1.2; with false they start at 0.
   */
  private void layoutRows(boolean animate) {
    switch (selectedMode) {
      case 0:
        visibleItems = 5;
        rows[1] = new FlashOverlay(
            game.renderLabel(1, 48, "Czas na odpowied\u017a", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE,
                game.accentColor,
                null),
            animate ? -1.05f : 0f, game);
        rows[1].setPosition(0, rows[0].photoLayer.getY() + rows[0].photoLayer.height);
        rows[2] = new FlashOverlay(
            game.renderLabel(0, 48, "Czas rozgrywki", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE,
                game.rowColor, null),
            animate ? -1.1f : 0f, game);
        rows[2].setPosition(0, rows[1].photoLayer.getY() + rows[1].photoLayer.height);
        rows[3] = new FlashOverlay(
            game.renderLabel(2, 48, "Punkty", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE, game.accentColor,
                null),
            animate ? -1.15f : 0f, game);
        rows[3].setPosition(0, rows[2].photoLayer.getY() + rows[2].photoLayer.height);
        rows[4] = new FlashOverlay(
            game.renderLabel(3, 48, "Licznik poprawnych odpowiedzi", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE, game.rowColor, null),
            animate ? -1.2f : 0f, game);
        rows[4].setPosition(0, rows[3].photoLayer.getY() + rows[3].photoLayer.height);
        break;
      case 1:
        // Only four rows are shown in this mode, yet rows[4] is still built below so that the
        // loops over all maxItems slots find no null entry.
        visibleItems = 4;
        rows[1] = new FlashOverlay(
            game.renderLabel(1, 48, "Czas na odpowied\u017a", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE,
                game.accentColor,
                null),
            animate ? -1.05f : 0f, game);
        rows[1].setPosition(0, rows[0].photoLayer.getY() + rows[0].photoLayer.height);
        rows[2] = new FlashOverlay(
            game.renderLabel(2, 48, "Punkty", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE, game.accentColor,
                null),
            animate ? -1.15f : 0f, game);
        rows[2].setPosition(0, rows[1].photoLayer.getY() + rows[1].photoLayer.height);
        rows[3] = new FlashOverlay(
            game.renderLabel(3, 48, "Licznik poprawnych odpowiedzi", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE, game.rowColor, null),
            animate ? -1.2f : 0f, game);
        rows[3].setPosition(0, rows[2].photoLayer.getY() + rows[2].photoLayer.height);
        rows[4] = new FlashOverlay(
            game.renderLabel(3, 48, "Licznik poprawnych odpowiedzi", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE, game.rowColor, null),
            animate ? -1.2f : 0f, game);
        rows[4].setPosition(0, rows[3].photoLayer.getY() + rows[3].photoLayer.height);
        break;
      case 2:
        visibleItems = 5;
        rows[1] = new FlashOverlay(
            game.renderLabel(4, 48, "Licznik pomy\u0142ek", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE,
                game.accentColor,
                null),
            animate ? -1.05f : 0f, game);
        rows[1].setPosition(0, rows[0].photoLayer.getY() + rows[0].photoLayer.height);
        rows[2] = new FlashOverlay(
            game.renderLabel(1, 48, "Czas na dopowied\u017a", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE,
                game.rowColor,
                null),
            animate ? -1.1f : 0f, game);
        rows[2].setPosition(0, rows[1].photoLayer.getY() + rows[1].photoLayer.height);
        rows[3] = new FlashOverlay(
            game.renderLabel(2, 48, "Punkty", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE, game.accentColor,
                null),
            animate ? -1.15f : 0f, game);
        rows[3].setPosition(0, rows[2].photoLayer.getY() + rows[2].photoLayer.height);
        rows[4] = new FlashOverlay(
            game.renderLabel(3, 48, "Licznik poprawnych odpowiedzi", new Rect(0, 0, game.screenWidth, rowHeight),
                Layout.Alignment.ALIGN_OPPOSITE, game.rowColor, null),
            animate ? -1.2f : 0f, game);
        rows[4].setPosition(0, rows[3].photoLayer.getY() + rows[3].photoLayer.height);
        break;
    }
  }

  /**
   * With initialize true, the buttons and rows are moved past their staggered negative start
   * values, to 1.21 and 0.61.
   */
  public void init(boolean initialize) {
    // Frees the previous build, if there is one, before every field is replaced.
    release();
    startRequested = false;

    // init buttons
    timeAttackButton = new QuizButton(game, 0, GameMode.SP_TIMEATTACK.getLabel().toUpperCase());
    // Each button's state time starts 0.02 lower than the previous one, from -0.02 down to -0.1
    // for the return button.
    timeAttackButton.setStateTime(-.02f);

    suddenDeathButton = new QuizButton(game, 0, GameMode.SP_SUDDENDEATH.getLabel().toUpperCase());
    suddenDeathButton.setStateTime(-.04f);

    ladderButton = new QuizButton(game, 0, GameMode.SP_LADDER.getLabel().toUpperCase());
    ladderButton.setStateTime(-.06f);

    startButton = new QuizButton(game, 0, "START");
    startButton.setStateTime(-.08f);

    timeAttackButton.setOffsetY(0);
    // The mode buttons are stacked from the top of the screen. The cast applies before the
    // doubling, so a halfHeight of 60.5 gives a step of 120.
    suddenDeathButton.setOffsetY(timeAttackButton.getTop() + (int) timeAttackButton.halfHeight * 2);
    ladderButton.setOffsetY(suddenDeathButton.getTop() + (int) suddenDeathButton.halfHeight * 2);

    returnButton = new QuizButton(game, 0, "WR\u00d3\u0106");
    returnButton.setStateTime(-.1f);
    // The return button sits flush with the bottom edge, and START shares its top, so both occupy
    // the same bottom band.
    returnButton.setOffsetY(game.screenHeight - (int) returnButton.halfHeight * 2);

    startButton.setOffsetY(returnButton.getTop());

    timeAttackButton.setPressColor();
    suddenDeathButton.setPressColor();
    ladderButton.setPressColor();

    // Highlights only the button of the current selectedMode; a value outside 0 to 2 highlights
    // none.
    switch (selectedMode) {
      case 0:
        timeAttackButton.setHighlight();
        break;
      case 1:
        suddenDeathButton.setHighlight();
        break;
      case 2:
        ladderButton.setHighlight();
        break;
    }

    // layout free spaces
    int freeSpace = game.screenHeight - (int) timeAttackButton.halfHeight * 2 * 4;
    // The heading row gets one ninth of the free space, 160 in the example.
    rowHeight = freeSpace / (maxItems + 4);

    Bitmap image = QuizGame.renderText(48, "opis trybu gry", new Rect(0, 0, game.screenWidth, rowHeight),
        Layout.Alignment.ALIGN_CENTER, game.accentColor,
        true, null, null);
    modeDescription = new FlashOverlay(image, -1f, game);
    modeDescription.setPosition(0, ladderButton.getTop() + (int) ladderButton.halfHeight * 2);

    freeSpace -= rowHeight;
    // The rest is split into five units, 1280 / 5 = 256, and the description bitmap is given two
    // of them (512).
    rowHeight = freeSpace / maxItems;

    image = QuizGame.renderText(48, modeDescriptions[selectedMode], new Rect(0, 0, game.screenWidth, rowHeight * 2),
        Layout.Alignment.ALIGN_CENTER, game.rowColor, false, null, null);
    rows[0] = new FlashOverlay(image, -1f, game);
    rows[0].setPosition(0, modeDescription.photoLayer.getY() + modeDescription.photoLayer.height);

    // Subtracts the description's actual bitmap height, not the requested one. If it is 512, then
    // 768 remains and each of the four label rows gets 192.
    freeSpace -= rows[0].photoLayer.height;
    rowHeight = freeSpace / (maxItems - 1);

    layoutRows(true);

    if (initialize) {
      returnButton.setStateTime(1.21f);
      timeAttackButton.setStateTime(1.21f);
      suddenDeathButton.setStateTime(1.21f);
      ladderButton.setStateTime(1.21f);
      startButton.setStateTime(1.21f);

      for (int i = 0; i < maxItems; i++)
        rows[i].setElapsed(0.61f);
    }
  }

  /**
   * Hides every row slot. The new mode is applied later, by update, once rows[0] reports WAIT.
   */
  private void selectMode(int index) {
    for (int i = 0; i < maxItems; i++)
      rows[i].setState(FlashState.HIDE);
    pendingMode = index;
  }

  public void handleTouch(MotionEvent touch) {
    boolean hideMenu = false;
    // Clicks are only processed while no mode change is in progress and the return button is in
    // WAIT2.
    if (pendingMode == -1 && returnButton.getState().compareTo(ButtonState.WAIT2) == 0) {
      // With a null event, no new touches are fed in, but clicks already registered can still be
      // consumed below.
      if (touch != null) {
        timeAttackButton.onTouch(touch);
        suddenDeathButton.onTouch(touch);
        ladderButton.onTouch(touch);
        startButton.onTouch(touch);
      }

      // Only one click is acted on per call. Return takes priority over START, and START over the
      // mode buttons.
      if (returnButton.consumeClick())
        hideMenu = true;
      else if (startButton.consumeClick()) {
        startRequested = true;
        hideMenu = true;
      } else if (timeAttackButton.consumeClick()) {
        // Fades the other two mode buttons, leaving the clicked one untouched.
        suddenDeathButton.startFade();
        ladderButton.startFade();
        selectMode(0);
      } else if (suddenDeathButton.consumeClick()) {
        timeAttackButton.startFade();
        ladderButton.startFade();
        selectMode(1);
      } else if (ladderButton.consumeClick()) {
        timeAttackButton.startFade();
        suddenDeathButton.startFade();
        selectMode(2);
      }
    }

    // Leaving, by return or START, hides every element. update then reports the result once the
    // return button reaches HIDDEN.
    if (hideMenu) {
      returnButton.setState(ButtonState.HIDE);
      timeAttackButton.setState(ButtonState.HIDE);
      suddenDeathButton.setState(ButtonState.HIDE);
      ladderButton.setState(ButtonState.HIDE);
      startButton.setState(ButtonState.HIDE);
      modeDescription.setState(FlashState.HIDE);
      for (int i = 0; i < maxItems; i++)
        rows[i].setState(FlashState.HIDE);
    }
  }

  /**
   * Returns 0 while the menu stays open. Once the return button is HIDDEN, it returns 1 for going
   * back, or selectedMode + 2 (2, 3 or 4) after START.
   */
  public int update(float deltaTime) {
    // Second phase: the rows have been told to show, and input is re-enabled once rows[0] is back
    // in WAIT.
    if (pendingMode >= 10) {
      if (rows[0].getState() == FlashState.WAIT)
        pendingMode = -1;
    } else if (pendingMode >= 0 && rows[0].getState() == FlashState.WAIT) {
      selectedMode = pendingMode;
      QuizGame.setSlotTextAligned(rows[0], modeDescriptions[selectedMode], Layout.Alignment.ALIGN_CENTER,
          game.rowColor);
      layoutRows(false);
      for (int i = 0; i < visibleItems; i++)
        rows[i].setState(FlashState.SHOW);
      // Adding 10 keeps the chosen index but moves pendingMode into the second phase, so this
      // branch does not run again.
      pendingMode += 10;
    }

    returnButton.update(deltaTime);

    timeAttackButton.update(deltaTime);
    suddenDeathButton.update(deltaTime);
    ladderButton.update(deltaTime);

    startButton.update(deltaTime);
    modeDescription.update(deltaTime);

    for (int i = 0; i < maxItems; i++)
      rows[i].update(deltaTime);

    if (returnButton.getState().compareTo(ButtonState.HIDDEN) == 0)
      return startRequested ? selectedMode + 2 : 1;

    return 0;
  }

  /**
   * Only the first visibleItems rows are drawn, so a duplicated hidden slot never appears.
   */
  public void draw(Canvas spriteBatch) {
    timeAttackButton.draw(spriteBatch);
    suddenDeathButton.draw(spriteBatch);
    ladderButton.draw(spriteBatch);
    startButton.draw(spriteBatch);

    modeDescription.draw(spriteBatch);
    for (int i = 0; i < visibleItems; i++)
      rows[i].draw(spriteBatch);
  }

  public void release() {
    // A non-null modeDescription stands for a complete earlier build, since init creates all of
    // these together; on the first init, nothing is recycled.
    if (modeDescription != null) {
      modeDescription.recycle();

      for (int i = 0; i < maxItems; i++)
        rows[i].recycle();

      returnButton.recycle();

      timeAttackButton.recycle();
      suddenDeathButton.recycle();
      ladderButton.recycle();
      startButton.recycle();
    }
  }
}
