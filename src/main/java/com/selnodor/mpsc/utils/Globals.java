package com.selnodor.mpsc.utils;

/**
 * App-wide constants: the request time-out and the LocalStorage keys shared by several screens.
 */
public class Globals {
    /** Milliseconds Volley waits for an answer before it retries or fails. */
    public static int timeOutLimit = 30000;

    public static final String XPBASE_OF = "xpbase_of";
    public static final String RATING = "feedback_rating";
    public static final String COMMENT = "feedback_comment";
    /** The exam timer's start time of day, "HH:mm:ss". */
    public static final String DATA = "timer_start";
    /** The running paper's duration in minutes; "" once the timer has run out. */
    public static final String MINUTES = "timer_minutes";
    /** True once the exam timer has run out. */
    public static final String FINISH = "timer_finish";
    /** The paper status written when an exam is submitted or quit. */
    public static final String EXPIRED = "EXPIRED";
}
