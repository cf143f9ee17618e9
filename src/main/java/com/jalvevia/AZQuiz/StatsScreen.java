/*
 * Builds and runs a statistics screen with four mode buttons stacked at the top, a back button at
 * the bottom, and a table for the selected mode read from host.categoryStats. The table shows
 * correct and incorrect answer counts by response time, their totals and sum, the game count and
 * the play time. buildLayout renders every cell to a bitmap sprite, and onTouch, update and draw
 * then work on these sprites. Choosing a mode hides the mode labels and value cells; update
 * rewrites their text from the new mode's stats and shows them again, tracking the steps in
 * selectedIndex. The back button hides everything, and update reports 1 once that hide is
 * complete.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.view.MotionEvent;

/**
 * Holds one set of sprites at a time. Every sprite and button field stays null until buildLayout
 * runs.
 */
public final class StatsScreen {
    /**
     * Value cells of the table. correctValue0-3 and wrongValue0-3 hold the four time-bucket rows,
     * and correctTotal and wrongTotal hold the totals row. sumValue, countValue and timeValue each
     * span both sides.
     */
    private FlashOverlay correctValue3;
    private FlashOverlay wrongValue0;
    private FlashOverlay wrongValue1;
    private FlashOverlay wrongValue2;
    private FlashOverlay wrongValue3;
    private FlashOverlay correctTotal;
    private FlashOverlay wrongTotal;
    private FlashOverlay sumValue;
    private FlashOverlay countValue;
    private FlashOverlay timeValue;
    private FlashOverlay blankLabel;
    /**
     * Sits at the bottom edge. Its state gates onTouch, and update watches it for HIDDEN.
     */
    QuizButton backButton;
    private QuizButton timeAttackButton;
    private QuizButton suddenDeathButton;
    private QuizButton ladderButton;
    private QuizButton allModesButton;
    private FlashOverlay statsTitle;
    private FlashOverlay timeAttackLabel;
    private FlashOverlay suddenDeathLabel;
    private FlashOverlay ladderLabel;
    private FlashOverlay allModesLabel;
    /**
     * Always refers to one of the four mode labels and is never a separate sprite. draw paints
     * only this one, and recycle frees the labels through their own fields.
     */
    private FlashOverlay selectedLabel;
    private FlashOverlay answersHeader;
    private FlashOverlay roundsHeader;
    private FlashOverlay correctHeader;
    private FlashOverlay incorrectHeader;
    private FlashOverlay under3sLabel;
    private FlashOverlay under5sLabel;
    private FlashOverlay under10sLabel;
    private FlashOverlay over10sLabel;
    private FlashOverlay sumLabel;
    private FlashOverlay countLabel;
    private FlashOverlay timeLabel;
    private FlashOverlay correctValue0;
    private FlashOverlay correctValue1;
    private FlashOverlay correctValue2;
    /**
     * -1 means idle and accepting input. 0-3 means a mode switch is waiting for the hide to
     * finish. 10-13 means the same switch after the new values were shown, waiting for them to
     * settle.
     */
    private int selectedIndex = -1;
    /**
     * Gives screen size, colors and per-mode stats, and is passed to every sprite and button built
     * here.
     */
    private final QuizGame host;
    /**
     * Index into host.categoryStats for the cells now shown: 0 time attack, 1 sudden death, 2
     * ladder, 3 all modes. Index 3 calls host.computeTotals before any read.
     */
    private int mode;

    /**
     * host is final and is read by every later method for sizes, colors and stats.
     */
    public StatsScreen(QuizGame host, boolean initialize)
    {
        // mode starts at 0. Without initialize, no sprite is built, so buildLayout must run before
        // update, draw or onTouch.
        this.host = host;
        mode = 0;
        if(initialize)
            buildLayout(initialize);
    }

    /**
     * Builds a value cell. Text at size 32 is right-aligned in a width by height box placed at (x,
     * y). startTime goes to FlashOverlay unchanged and color is the cell's background.
     */
    private FlashOverlay createValueSprite(int width, int height, float startTime, int x, int y, String text, int color)
    {
        Bitmap bitmap = QuizGame.renderText(32, text, new Rect(0, 0, width, height), Layout.Alignment.ALIGN_OPPOSITE, color, false, null, null);
        FlashOverlay sprite = new FlashOverlay(bitmap, startTime, host);
        sprite.setPosition(x, y);
        return sprite;
    }

    /**
     * Rebuilds every sprite from host's current screen size and the stats of the current mode. It
     * can run again on a live screen: recycle at the start frees the previous set, and mode is
     * kept, so the same mode is highlighted again.
     */
    public final void buildLayout(boolean initialize)
    {
        // Does nothing on the first build, since recycle checks statsTitle for null.
        recycle();
        // The four mode buttons get state times from -0.02 to -0.08, one step of 0.02 further for
        // each button down the stack.
        timeAttackButton = new QuizButton(host, 0, GameMode.SP_TIMEATTACK.getLabel().toUpperCase());
        timeAttackButton.setStateTime(-0.02F);
        suddenDeathButton = new QuizButton(host, 0, GameMode.SP_SUDDENDEATH.getLabel().toUpperCase());
        suddenDeathButton.setStateTime(-0.04F);
        ladderButton = new QuizButton(host, 0, GameMode.SP_LADDER.getLabel().toUpperCase());
        ladderButton.setStateTime(-0.06F);
        // This text is written out here rather than taken from GameMode, and it matches the text
        // of allModesLabel below.
        allModesButton = new QuizButton(host, 0, "WSZYSTKIE TRYBY");
        allModesButton.setStateTime(-0.08F);
        timeAttackButton.setOffsetY(0);
        // Each offsetY is the previous button's getTop plus that button's full height (2 *
        // halfHeight). Each line reads the button before it, so these assignments must keep this
        // order.
        suddenDeathButton.setOffsetY((int)timeAttackButton.halfHeight * 2 + timeAttackButton.getTop());
        ladderButton.setOffsetY((int)suddenDeathButton.halfHeight * 2 + suddenDeathButton.getTop());
        allModesButton.setOffsetY((int)ladderButton.halfHeight * 2 + ladderButton.getTop());
        backButton = new QuizButton(host, 0, "WRÓĆ");
        // Puts the back button flush with the bottom edge: with screenHeight 1280 and halfHeight
        // 40, offsetY is 1280 - 80 = 1200.
        backButton.setOffsetY(host.screenHeight - (int)backButton.halfHeight * 2);
        // This replaces the -0.08F set above. The later value is the one in place when
        // setPressColor runs.
        allModesButton.setStateTime(-0.1F);
        // Only the four mode buttons get setPressColor; backButton does not get this call.
        timeAttackButton.setPressColor();
        suddenDeathButton.setPressColor();
        ladderButton.setPressColor();
        allModesButton.setPressColor();
        // Grid units: a column width and a row height
        int tableHeight = host.screenHeight - (int)timeAttackButton.halfHeight * 2 * 4;
        // Example: with screenHeight 1280 and halfHeight 40, the four buttons take 320, so
        // tableHeight = 960 and rowHeight = 96. With screenWidth 720, columnWidth = 60. Integer
        // division drops remainders, so the 12 columns can fall up to 11 pixels short of
        // screenWidth.
        int columnWidth = host.screenWidth / 12;
        int rowHeight = tableHeight / 10;
        // The title box spans all 12 columns, so its width is columnWidth * 12 rather than
        // screenWidth, which matches the table below it.
        Rect rect = new Rect(0, 0, columnWidth * 12, rowHeight);
        Bitmap bitmap = QuizGame.renderText(48, "Statystyki", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlue, true, null, null);
        statsTitle = new FlashOverlay(bitmap, -1F, host);
        // Centers the title horizontally and sets its top just below allModesButton; every table
        // cell takes its x from here. For example, a 720-wide title on a 725-wide screen gets x =
        // (725 - 720) / 2 = 2.
        statsTitle.setPosition((host.screenWidth - statsTitle.photoLayer.width) / 2, allModesButton.getTop() + (int)allModesButton.halfHeight * 2);
        // The mode label's box is rowHeight*9 wide and columnWidth high before rotateBitmap. Turned
        // a quarter turn, it becomes one column wide and nine rows tall, matching the table height.
        rect = new Rect(0, 0, rowHeight * 9, columnWidth);
        bitmap = QuizGame.renderText(32, GameMode.SP_TIMEATTACK.getLabel(), rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        timeAttackLabel = new FlashOverlay(QuizGame.rotateBitmap(bitmap), -1.1F, host);
        // All four mode labels share one position in column 0, directly under the title. draw
        // paints only selectedLabel, so they never show on top of each other.
        timeAttackLabel.setPosition(statsTitle.photoLayer.getX(), allModesButton.getTop() + (int)allModesButton.halfHeight * 2 + statsTitle.photoLayer.height);
        rect = new Rect(0, 0, rowHeight * 9, columnWidth);
        bitmap = QuizGame.renderText(32, GameMode.SP_SUDDENDEATH.getLabel(), rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        suddenDeathLabel = new FlashOverlay(QuizGame.rotateBitmap(bitmap), -1.1F, host);
        suddenDeathLabel.setPosition(statsTitle.photoLayer.getX(), allModesButton.getTop() + (int)allModesButton.halfHeight * 2 + statsTitle.photoLayer.height);
        rect = new Rect(0, 0, rowHeight * 9, columnWidth);
        bitmap = QuizGame.renderText(32, GameMode.SP_LADDER.getLabel(), rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        ladderLabel = new FlashOverlay(QuizGame.rotateBitmap(bitmap), -1.1F, host);
        ladderLabel.setPosition(statsTitle.photoLayer.getX(), allModesButton.getTop() + (int)allModesButton.halfHeight * 2 + statsTitle.photoLayer.height);
        rect = new Rect(0, 0, rowHeight * 9, columnWidth);
        bitmap = QuizGame.renderText(32, "WSZYSTKIE TRYBY", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        allModesLabel = new FlashOverlay(QuizGame.rotateBitmap(bitmap), -1.1F, host);
        allModesLabel.setPosition(statsTitle.photoLayer.getX(), allModesButton.getTop() + (int)allModesButton.halfHeight * 2 + statsTitle.photoLayer.height);
        // The table below the title uses columns of columnWidth and rows of rowHeight. Column 0
        // holds the mode label and columns 1-3 the group headers. Columns 4-5 hold the row labels,
        // 6-8 the correct values and 9-11 the incorrect values. Row 0 is the header row, rows 1-4
        // the time buckets, 5 the totals, 6 their sum, 7 the game count and 8 the play time.
        rect = new Rect(0, 0, columnWidth * 3, rowHeight * 7);
        bitmap = QuizGame.renderText(32, "ODPOWIEDZI", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlue, true, null, null);
        // answersHeader is seven rows tall, covering rows 0-6 beside the answer counts and their
        // totals and sum.
        answersHeader = new FlashOverlay(bitmap, -1.15F, host);
        answersHeader.setPosition(statsTitle.photoLayer.getX() + columnWidth, statsTitle.photoLayer.getY() + statsTitle.photoLayer.height);
        // roundsHeader is two rows tall and placed at answersHeader's bottom, so it covers rows
        // 7-8 beside the game count and play time.
        rect = new Rect(0, 0, columnWidth * 3, rowHeight * 2);
        bitmap = QuizGame.renderText(32, "ROZGRYWKI", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        roundsHeader = new FlashOverlay(bitmap, -1.2F, host);
        roundsHeader.setPosition(statsTitle.photoLayer.getX() + columnWidth, answersHeader.photoLayer.getY() + answersHeader.photoLayer.height);
        rect = new Rect(0, 0, columnWidth * 3, rowHeight);
        bitmap = QuizGame.renderText(32, "POPRAWNE", rect, Layout.Alignment.ALIGN_CENTER, host.colorGreen, true, null, null);
        correctHeader = new FlashOverlay(bitmap, -1.2F, host);
        correctHeader.setPosition(statsTitle.photoLayer.getX() + columnWidth * 6, statsTitle.photoLayer.getY() + statsTitle.photoLayer.height);
        rect = new Rect(0, 0, columnWidth * 3, rowHeight);
        bitmap = QuizGame.renderText(32, "NIEPOPRAWNE", rect, Layout.Alignment.ALIGN_CENTER, host.colorRed, true, null, null);
        incorrectHeader = new FlashOverlay(bitmap, -1.25F, host);
        incorrectHeader.setPosition(statsTitle.photoLayer.getX() + columnWidth * 9, statsTitle.photoLayer.getY() + statsTitle.photoLayer.height);
        // Fills the header cell of columns 4-5 in row 0 with a single-space text, so that corner
        // gets the same background as the cells around it.
        rect = new Rect(0, 0, columnWidth * 2, rowHeight);
        bitmap = QuizGame.renderText(32, " ", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        blankLabel = new FlashOverlay(bitmap, -1.15F, host);
        blankLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, statsTitle.photoLayer.getY() + statsTitle.photoLayer.height);
        // The time-bucket labels start below correctHeader, in row 1. Each later label is placed
        // at the previous one's bottom, so they must be built in this order.
        rect = new Rect(0, 0, columnWidth * 2, rowHeight);
        bitmap = QuizGame.renderText(32, "t < 3s", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlue, true, null, null);
        under3sLabel = new FlashOverlay(bitmap, -1.25F, host);
        under3sLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, correctHeader.photoLayer.getY() + correctHeader.photoLayer.height);
        rect = new Rect(0, 0, columnWidth * 2, rowHeight);
        bitmap = QuizGame.renderText(32, "t < 5s", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        under5sLabel = new FlashOverlay(bitmap, -1.3F, host);
        under5sLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, under3sLabel.photoLayer.getY() + under3sLabel.photoLayer.height);
        rect = new Rect(0, 0, columnWidth * 2, rowHeight);
        bitmap = QuizGame.renderText(32, "t < 10s", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlue, true, null, null);
        under10sLabel = new FlashOverlay(bitmap, -1.35F, host);
        under10sLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, under5sLabel.photoLayer.getY() + under5sLabel.photoLayer.height);
        rect = new Rect(0, 0, columnWidth * 2, rowHeight);
        bitmap = QuizGame.renderText(32, "t >= 10s", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        over10sLabel = new FlashOverlay(bitmap, -1.4F, host);
        over10sLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, under10sLabel.photoLayer.getY() + under10sLabel.photoLayer.height);
        // SUMA is two rows tall, covering row 5 with the per-side totals and row 6 with their sum,
        // which puts countLabel below it in row 7.
        rect = new Rect(0, 0, columnWidth * 2, rowHeight * 2);
        bitmap = QuizGame.renderText(32, "SUMA", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlue, true, null, null);
        sumLabel = new FlashOverlay(bitmap, -1.45F, host);
        sumLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, over10sLabel.photoLayer.getY() + over10sLabel.photoLayer.height);
        rect = new Rect(0, 0, columnWidth * 2, rowHeight);
        bitmap = QuizGame.renderText(32, "ILO\u015a\u0106", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlueDark, true, null, null);
        countLabel = new FlashOverlay(bitmap, -1.5F, host);
        countLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, sumLabel.photoLayer.getY() + sumLabel.photoLayer.height);
        rect = new Rect(0, 0, columnWidth * 2, rowHeight);
        bitmap = QuizGame.renderText(32, "CZAS", rect, Layout.Alignment.ALIGN_CENTER, host.colorBlue, true, null, null);
        timeLabel = new FlashOverlay(bitmap, -1.55F, host);
        timeLabel.setPosition(statsTitle.photoLayer.getX() + columnWidth * 4, countLabel.photoLayer.getY() + countLabel.photoLayer.height);
        // Highlights the current mode's button and picks its label. For mode 3, host.computeTotals
        // runs here, before any categoryStats[mode] read below.
        switch(mode) {
            case 0:
                timeAttackButton.setHighlight();
                selectedLabel = timeAttackLabel;
                break;
            case 1:
                suddenDeathButton.setHighlight();
                selectedLabel = suddenDeathLabel;
                break;
            case 2:
                ladderButton.setHighlight();
                selectedLabel = ladderLabel;
                break;
            case 3:
                allModesButton.setHighlight();
                selectedLabel = allModesLabel;
                host.computeTotals();
                break;
        }
        // correctValue0 to 3 show correct[0] to correct[3] and wrongValue0 to 3 show incorrect[0]
        // to incorrect[3]. Rows step by correctHeader's height.
        correctValue0 = createValueSprite(columnWidth * 3, rowHeight, -1.3F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height, String.valueOf(host.categoryStats[mode].correctCounts[0].getValue()), host.colorGreenDark);
        wrongValue0 = createValueSprite(columnWidth * 3, rowHeight, -1.35F, incorrectHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height, String.valueOf(host.categoryStats[mode].wrongCounts[0].getValue()), host.colorRedDark);
        correctValue1 = createValueSprite(columnWidth * 3, rowHeight, -1.35F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 2, String.valueOf(host.categoryStats[mode].correctCounts[1].getValue()), host.colorGreen);
        wrongValue1 = createValueSprite(columnWidth * 3, rowHeight, -1.4F, incorrectHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 2, String.valueOf(host.categoryStats[mode].wrongCounts[1].getValue()), host.colorRed);
        correctValue2 = createValueSprite(columnWidth * 3, rowHeight, -1.4F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 3, String.valueOf(host.categoryStats[mode].correctCounts[2].getValue()), host.colorGreenDark);
        wrongValue2 = createValueSprite(columnWidth * 3, rowHeight, -1.45F, incorrectHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 3, String.valueOf(host.categoryStats[mode].wrongCounts[2].getValue()), host.colorRedDark);
        correctValue3 = createValueSprite(columnWidth * 3, rowHeight, -1.45F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 4, String.valueOf(host.categoryStats[mode].correctCounts[3].getValue()), host.colorGreen);
        wrongValue3 = createValueSprite(columnWidth * 3, rowHeight, -1.5F, incorrectHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 4, String.valueOf(host.categoryStats[mode].wrongCounts[3].getValue()), host.colorRed);
        // totalCorrect and totalWrong are read once and reused for the totals row and the sum, so
        // the three cells agree. For example, 40 correct and 12 incorrect give a sum of 52.
        int correct = host.categoryStats[mode].totalCorrect();
        int wrong = host.categoryStats[mode].totalWrong();
        correctTotal = createValueSprite(columnWidth * 3, rowHeight, -1.5F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 5, String.valueOf(correct), host.colorGreenDark);
        wrongTotal = createValueSprite(columnWidth * 3, rowHeight, -1.55F, incorrectHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 5, String.valueOf(wrong), host.colorRedDark);
        // The sum, count and time cells span six columns, covering both the correct and incorrect
        // sides, and start at correctHeader's x.
        sumValue = createValueSprite(columnWidth * 6, rowHeight, -1.6F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 6, String.valueOf(wrong + correct), host.colorBlueDark);
        countValue = createValueSprite(columnWidth * 6, rowHeight, -1.65F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 7, String.valueOf(host.categoryStats[mode].gamesPlayed.getValue()), host.colorBlue);
        // Hours are printed unpadded, and minutes and seconds zero-padded to two digits. For
        // example, 1 hour, 5 minutes and 7 seconds show as 1:05:07, and 12 hours show as 12:05:07.
        timeValue = createValueSprite(columnWidth * 6, rowHeight, -1.7F, correctHeader.photoLayer.getX(), correctHeader.photoLayer.getY() + correctHeader.photoLayer.height * 8, String.format("%d:%02d:%02d", host.categoryStats[mode].hours, host.categoryStats[mode].minutes, host.categoryStats[mode].seconds), host.colorBlueDark);
        // With initialize set, the button clocks move to 1.21 and the listed sprites to 0.61. The
        // headers and row labels keep the times they were created with.
        if(initialize)
        {
            // These calls run only after every sprite exists. Moving them above the value cells
            // would hit null fields on a first build.
            backButton.setStateTime(1.21F);
            timeAttackButton.setStateTime(1.21F);
            suddenDeathButton.setStateTime(1.21F);
            ladderButton.setStateTime(1.21F);
            allModesButton.setStateTime(1.21F);
            statsTitle.setElapsed(0.61F);
            timeAttackLabel.setElapsed(0.61F);
            suddenDeathLabel.setElapsed(0.61F);
            ladderLabel.setElapsed(0.61F);
            allModesLabel.setElapsed(0.61F);
            correctValue0.setElapsed(0.61F);
            correctValue1.setElapsed(0.61F);
            correctValue2.setElapsed(0.61F);
            correctValue3.setElapsed(0.61F);
            wrongValue0.setElapsed(0.61F);
            wrongValue1.setElapsed(0.61F);
            wrongValue2.setElapsed(0.61F);
            wrongValue3.setElapsed(0.61F);
            correctTotal.setElapsed(0.61F);
            wrongTotal.setElapsed(0.61F);
            sumValue.setElapsed(0.61F);
            countValue.setElapsed(0.61F);
            timeValue.setElapsed(0.61F);
        }
    }

    /**
     * Hides only the mode labels and value sprites; the title, headers and row labels stay.
     * Storing index hands the switch to update, which applies it once the fade ends.
     */
    private void hideAndSelect(int index)
    {
        // allModesLabel is among the hidden sprites, and update watches its state to tell when
        // this hide is done.
        timeAttackLabel.setState(FlashState.HIDE);
        suddenDeathLabel.setState(FlashState.HIDE);
        ladderLabel.setState(FlashState.HIDE);
        allModesLabel.setState(FlashState.HIDE);
        correctValue0.setState(FlashState.HIDE);
        correctValue1.setState(FlashState.HIDE);
        correctValue2.setState(FlashState.HIDE);
        correctValue3.setState(FlashState.HIDE);
        wrongValue0.setState(FlashState.HIDE);
        wrongValue1.setState(FlashState.HIDE);
        wrongValue2.setState(FlashState.HIDE);
        wrongValue3.setState(FlashState.HIDE);
        correctTotal.setState(FlashState.HIDE);
        wrongTotal.setState(FlashState.HIDE);
        sumValue.setState(FlashState.HIDE);
        countValue.setState(FlashState.HIDE);
        timeValue.setState(FlashState.HIDE);
        selectedIndex = index;
    }

    /**
     * Handles one touch and acts on at most one pending click. A back click hides the whole
     * screen. A mode click fades the other three mode buttons and starts a switch through
     * hideAndSelect. Input is ignored while a switch is running or while backButton is not in
     * WAIT2.
     */
    public final void onTouch(MotionEvent event)
    {
        boolean backPressed = true;
        // Requiring selectedIndex to be -1 drops taps during a mode switch. For enum constants,
        // compareTo == 0 is the same test as equality.
        if(selectedIndex == -1 && backButton.getState().compareTo(ButtonState.WAIT2) == 0)
        {
            // A null event skips delivery but still lets the consumeClick checks below run.
            if(event != null)
            {
                timeAttackButton.onTouch(event);
                suddenDeathButton.onTouch(event);
                ladderButton.onTouch(event);
                allModesButton.onTouch(event);
            }
            // The back click is checked first and takes priority: once it is consumed, no mode
            // click is checked in this call.
            if(!backButton.consumeClick())
            {
                // Only the first mode button, in the order time attack, sudden death, ladder, all
                // modes, whose consumeClick returns true is handled. consumeClick is not called on
                // the buttons after it in this pass. The clicked button is the only one not faded.
                if(timeAttackButton.consumeClick())
                {
                    suddenDeathButton.startFade();
                    ladderButton.startFade();
                    allModesButton.startFade();
                    hideAndSelect(0);
                } else
                if(suddenDeathButton.consumeClick())
                {
                    timeAttackButton.startFade();
                    ladderButton.startFade();
                    allModesButton.startFade();
                    hideAndSelect(1);
                } else
                if(ladderButton.consumeClick())
                {
                    timeAttackButton.startFade();
                    suddenDeathButton.startFade();
                    allModesButton.startFade();
                    hideAndSelect(2);
                } else
                if(allModesButton.consumeClick())
                {
                    timeAttackButton.startFade();
                    suddenDeathButton.startFade();
                    ladderButton.startFade();
                    hideAndSelect(3);
                }
                // backPressed stays true only when backButton.consumeClick returned true.
                backPressed = false;
            }
        } else
        {
            // When the guard fails, nothing is hidden and the event has no effect.
            backPressed = false;
        }
        // The whole screen fades out only when the back button was pressed
        if(backPressed)
        {
            // Every button and sprite goes to HIDE, including the title, headers and row labels
            // that a mode switch leaves in place. update returns 1 once backButton reaches HIDDEN.
            backButton.setState(ButtonState.HIDE);
            timeAttackButton.setState(ButtonState.HIDE);
            suddenDeathButton.setState(ButtonState.HIDE);
            ladderButton.setState(ButtonState.HIDE);
            allModesButton.setState(ButtonState.HIDE);
            statsTitle.setState(FlashState.HIDE);
            timeAttackLabel.setState(FlashState.HIDE);
            suddenDeathLabel.setState(FlashState.HIDE);
            ladderLabel.setState(FlashState.HIDE);
            allModesLabel.setState(FlashState.HIDE);
            answersHeader.setState(FlashState.HIDE);
            roundsHeader.setState(FlashState.HIDE);
            correctHeader.setState(FlashState.HIDE);
            incorrectHeader.setState(FlashState.HIDE);
            under3sLabel.setState(FlashState.HIDE);
            under5sLabel.setState(FlashState.HIDE);
            under10sLabel.setState(FlashState.HIDE);
            over10sLabel.setState(FlashState.HIDE);
            sumLabel.setState(FlashState.HIDE);
            countLabel.setState(FlashState.HIDE);
            timeLabel.setState(FlashState.HIDE);
            blankLabel.setState(FlashState.HIDE);
            correctValue0.setState(FlashState.HIDE);
            correctValue1.setState(FlashState.HIDE);
            correctValue2.setState(FlashState.HIDE);
            correctValue3.setState(FlashState.HIDE);
            wrongValue0.setState(FlashState.HIDE);
            wrongValue1.setState(FlashState.HIDE);
            wrongValue2.setState(FlashState.HIDE);
            wrongValue3.setState(FlashState.HIDE);
            correctTotal.setState(FlashState.HIDE);
            wrongTotal.setState(FlashState.HIDE);
            sumValue.setState(FlashState.HIDE);
            countValue.setState(FlashState.HIDE);
            timeValue.setState(FlashState.HIDE);
        }
    }

    /**
     * Advances the mode-switch cycle, then every sprite by frameDuration. Returns 1 once backButton
     * is HIDDEN, otherwise 0.
     */
    public final int update(float frameDuration)
    {
        // A switch whose values are already shown ends here once allModesLabel is back in WAIT,
        // and onTouch takes input again.
        if(selectedIndex >= 10)
        {
            if(allModesLabel.getState() == FlashState.WAIT)
                selectedIndex = -1;
        } else
        if(selectedIndex >= 0 && allModesLabel.getState() == FlashState.WAIT)
        {
            // mode is set only here and in the constructor; buildLayout reads it but never sets
            // it.
            mode = selectedIndex;
            switch(selectedIndex) {
                case 0:
                    selectedLabel = timeAttackLabel;
                    break;
                case 1:
                    selectedLabel = suddenDeathLabel;
                    break;
                case 2:
                    selectedLabel = ladderLabel;
                    break;
                case 3:
                    selectedLabel = allModesLabel;
                    // computeTotals must run before the categoryStats[3] reads that follow.
                    host.computeTotals();
                    break;
            }
            // Updates the text of the existing sprites with setSlotTextAligned instead of creating
            // new ones, so their positions stay. Each cell keeps the color buildLayout gave it.
            QuizGame.setSlotTextAligned(correctValue0, String.valueOf(host.categoryStats[mode].correctCounts[0].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorGreenDark);
            QuizGame.setSlotTextAligned(correctValue1, String.valueOf(host.categoryStats[mode].correctCounts[1].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorGreen);
            QuizGame.setSlotTextAligned(correctValue2, String.valueOf(host.categoryStats[mode].correctCounts[2].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorGreenDark);
            QuizGame.setSlotTextAligned(correctValue3, String.valueOf(host.categoryStats[mode].correctCounts[3].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorGreen);
            QuizGame.setSlotTextAligned(wrongValue0, String.valueOf(host.categoryStats[mode].wrongCounts[0].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorRedDark);
            QuizGame.setSlotTextAligned(wrongValue1, String.valueOf(host.categoryStats[mode].wrongCounts[1].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorRed);
            QuizGame.setSlotTextAligned(wrongValue2, String.valueOf(host.categoryStats[mode].wrongCounts[2].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorRedDark);
            QuizGame.setSlotTextAligned(wrongValue3, String.valueOf(host.categoryStats[mode].wrongCounts[3].getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorRed);
            int correct = host.categoryStats[mode].totalCorrect();
            int wrong = host.categoryStats[mode].totalWrong();
            QuizGame.setSlotTextAligned(correctTotal, String.valueOf(correct), Layout.Alignment.ALIGN_OPPOSITE, host.colorGreenDark);
            QuizGame.setSlotTextAligned(wrongTotal, String.valueOf(wrong), Layout.Alignment.ALIGN_OPPOSITE, host.colorRedDark);
            QuizGame.setSlotTextAligned(sumValue, String.valueOf(wrong + correct), Layout.Alignment.ALIGN_OPPOSITE, host.colorBlueDark);
            QuizGame.setSlotTextAligned(countValue, String.valueOf(host.categoryStats[mode].gamesPlayed.getValue()), Layout.Alignment.ALIGN_OPPOSITE, host.colorBlue);
            QuizGame.setSlotTextAligned(timeValue, String.format("%d:%02d:%02d", host.categoryStats[mode].hours, host.categoryStats[mode].minutes, host.categoryStats[mode].seconds), Layout.Alignment.ALIGN_OPPOSITE, host.colorBlueDark);
            // All four mode labels are shown even though draw paints only selectedLabel.
            // allModesLabel must be among them, because its state ends the cycle at the top of
            // update.
            timeAttackLabel.setState(FlashState.SHOW);
            suddenDeathLabel.setState(FlashState.SHOW);
            ladderLabel.setState(FlashState.SHOW);
            allModesLabel.setState(FlashState.SHOW);
            correctValue0.setState(FlashState.SHOW);
            correctValue1.setState(FlashState.SHOW);
            correctValue2.setState(FlashState.SHOW);
            correctValue3.setState(FlashState.SHOW);
            wrongValue0.setState(FlashState.SHOW);
            wrongValue1.setState(FlashState.SHOW);
            wrongValue2.setState(FlashState.SHOW);
            wrongValue3.setState(FlashState.SHOW);
            correctTotal.setState(FlashState.SHOW);
            wrongTotal.setState(FlashState.SHOW);
            sumValue.setState(FlashState.SHOW);
            countValue.setState(FlashState.SHOW);
            timeValue.setState(FlashState.SHOW);
            // Values from 10 up mark a switch that waits for the labels to settle
            selectedIndex = selectedIndex + 10;
        }
        // Every button and sprite advances by frameDuration each frame, including the three mode
        // labels draw skips, so all their states keep moving.
        backButton.update(frameDuration);
        timeAttackButton.update(frameDuration);
        suddenDeathButton.update(frameDuration);
        ladderButton.update(frameDuration);
        allModesButton.update(frameDuration);
        statsTitle.update(frameDuration);
        timeAttackLabel.update(frameDuration);
        suddenDeathLabel.update(frameDuration);
        ladderLabel.update(frameDuration);
        allModesLabel.update(frameDuration);
        answersHeader.update(frameDuration);
        roundsHeader.update(frameDuration);
        correctHeader.update(frameDuration);
        incorrectHeader.update(frameDuration);
        under3sLabel.update(frameDuration);
        under5sLabel.update(frameDuration);
        under10sLabel.update(frameDuration);
        over10sLabel.update(frameDuration);
        sumLabel.update(frameDuration);
        countLabel.update(frameDuration);
        timeLabel.update(frameDuration);
        blankLabel.update(frameDuration);
        correctValue0.update(frameDuration);
        correctValue1.update(frameDuration);
        correctValue2.update(frameDuration);
        correctValue3.update(frameDuration);
        wrongValue0.update(frameDuration);
        wrongValue1.update(frameDuration);
        wrongValue2.update(frameDuration);
        wrongValue3.update(frameDuration);
        correctTotal.update(frameDuration);
        wrongTotal.update(frameDuration);
        sumValue.update(frameDuration);
        countValue.update(frameDuration);
        timeValue.update(frameDuration);
        // compareTo == 0 is enum equality here, so a return of 1 means the back-button hide has
        // finished.
        if(backButton.getState().compareTo(ButtonState.HIDDEN) == 0)
            return 1;
        else
            return 0;
    }

    public final void draw(Canvas canvas)
    {
        // Paint order sets stacking, with later calls landing on top. The mode buttons come first,
        // then the title, the current mode label, the headers, the row labels and the value cells.
        timeAttackButton.draw(canvas);
        suddenDeathButton.draw(canvas);
        ladderButton.draw(canvas);
        allModesButton.draw(canvas);
        statsTitle.draw(canvas);
        // Only the current mode's label is painted, and the other three in the same spot stay
        // undrawn. buildLayout must set selectedLabel before the first draw.
        selectedLabel.draw(canvas);
        answersHeader.draw(canvas);
        roundsHeader.draw(canvas);
        correctHeader.draw(canvas);
        incorrectHeader.draw(canvas);
        under3sLabel.draw(canvas);
        under5sLabel.draw(canvas);
        under10sLabel.draw(canvas);
        over10sLabel.draw(canvas);
        sumLabel.draw(canvas);
        countLabel.draw(canvas);
        timeLabel.draw(canvas);
        blankLabel.draw(canvas);
        correctValue0.draw(canvas);
        correctValue1.draw(canvas);
        correctValue2.draw(canvas);
        correctValue3.draw(canvas);
        wrongValue0.draw(canvas);
        wrongValue1.draw(canvas);
        wrongValue2.draw(canvas);
        wrongValue3.draw(canvas);
        correctTotal.draw(canvas);
        wrongTotal.draw(canvas);
        sumValue.draw(canvas);
        countValue.draw(canvas);
        timeValue.draw(canvas);
    }

    /**
     * Frees every sprite and button that buildLayout built. selectedLabel is not freed separately,
     * since it refers to one of the four mode labels freed here.
     */
    public final void recycle()
    {
        // statsTitle is the marker that buildLayout has run. A completed build assigns every field
        // together, so one null check covers them all.
        if(statsTitle != null)
        {
            statsTitle.recycle();
            timeAttackLabel.recycle();
            suddenDeathLabel.recycle();
            ladderLabel.recycle();
            allModesLabel.recycle();
            answersHeader.recycle();
            roundsHeader.recycle();
            correctHeader.recycle();
            incorrectHeader.recycle();
            under3sLabel.recycle();
            under5sLabel.recycle();
            under10sLabel.recycle();
            over10sLabel.recycle();
            sumLabel.recycle();
            countLabel.recycle();
            timeLabel.recycle();
            correctValue0.recycle();
            correctValue1.recycle();
            correctValue2.recycle();
            correctValue3.recycle();
            wrongValue0.recycle();
            wrongValue1.recycle();
            wrongValue2.recycle();
            wrongValue3.recycle();
            correctTotal.recycle();
            wrongTotal.recycle();
            sumValue.recycle();
            countValue.recycle();
            timeValue.recycle();
            blankLabel.recycle();
            backButton.recycle();
            timeAttackButton.recycle();
            suddenDeathButton.recycle();
            ladderButton.recycle();
            allModesButton.recycle();
        }
    }
}
