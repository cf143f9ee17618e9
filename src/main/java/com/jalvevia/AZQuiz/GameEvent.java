/*
 * Names each game event and ties it to a fixed string key, which getValue returns unchanged.
 */
package com.jalvevia.AZQuiz;

enum GameEvent {
    
    ANSW_CORR("answer_1"),
    ANSW_INCORR("answer_0"),
    BTN_ONCLICK("btn_onclick"),
    BTN_SHOW_CLICK("btnshow_click"),
    BTN_SHOW_SHRINK("btnshow_shrink"),
    BTN_SHOW_STRECH("btnshow_strech"),
    GAME_OVER("game_over"),
    Q_TIMEEND("question_timeend"),
    TIME_TICK("time_tick"),
    FLASH("flash");
    
    /**
     * Set only by the constructor and never changed afterwards.
     */
    private String value;
    
    GameEvent (String v) {
        value = v;
    }
    
    public final String getValue() {
        return value;
    }
    
}
