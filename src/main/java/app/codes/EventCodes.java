/*
 * Holds int constants in an interface, so each field is implicitly public, static and final and
 * any implementing class can use the names unqualified. Because they are compile-time constants,
 * javac copies their values into each class that reads them, and a changed value takes effect
 * there only after recompiling.
 */
package app.codes;

public interface EventCodes {
    /**
     * 5014 exceeds every CODE_ value declared here; the largest of those is CODE_5013.
     */
    public static final int MAX_CODE = 5014;

    public static final int CODE_ZERO = 0;

    public static final int CODE_TWO = 2;

    public static final int CODE_THREE = 3;

    public static final int CODE_1011 = 1011;

    public static final int CODE_1012 = 1012;

    public static final int CODE_1013 = 1013;

    public static final int CODE_1014 = 1014;

    public static final int CODE_2010 = 2010;

    public static final int CODE_2011 = 2011;

    public static final int CODE_2012 = 2012;

    public static final int CODE_2013 = 2013;

    public static final int CODE_2014 = 2014;

    public static final int CODE_3010 = 3010;

    public static final int CODE_3011 = 3011;

    public static final int CODE_3012 = 3012;

    public static final int CODE_3013 = 3013;

    public static final int CODE_3014 = 3014;

    public static final int CODE_4010 = 4010;

    public static final int CODE_4011 = 4011;

    public static final int CODE_4012 = 4012;

    public static final int CODE_4013 = 4013;

    public static final int CODE_4014 = 4014;

    public static final int CODE_5010 = 5010;

    public static final int CODE_5011 = 5011;

    public static final int CODE_5012 = 5012;

    public static final int CODE_5013 = 5013;

}
