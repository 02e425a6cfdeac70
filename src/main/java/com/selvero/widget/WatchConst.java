package com.selvero.widget;

import com.selvero.util.FileHelper;

/**
 * Names the dials print and today's moon phase.
 */
public class WatchConst {

    /** Indexed by Calendar.MONTH. */
    public static final String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL",
            "AUG", "SEP", "OCT", "NOV", "DEC"};

    /** Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first. */
    public static final String[] daysOfWeek = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /** A new moon: 6 January 2000, 18:14 UTC. */
    private static final long NEW_MOON_MILLIS = 947182440000L;

    private static final double DAY_MILLIS = 24 * 60 * 60 * 1000;

    /** Days since the last new moon, from 0 to 29. */
    public static int computeMoonPhase() {
        return (int) moonAge(System.currentTimeMillis());
    }

    /** The angle of the moon disc for today: a whole turn over one synodic month. */
    public static float computeMoonPhaseAngle() {
        return (float) (moonAge(System.currentTimeMillis()) / FileHelper.MOON_PHASE_LENGTH * 360);
    }

    private static double moonAge(long millis) {
        double days = (millis - NEW_MOON_MILLIS) / DAY_MILLIS;
        double age = days % FileHelper.MOON_PHASE_LENGTH;
        return age < 0 ? age + FileHelper.MOON_PHASE_LENGTH : age;
    }
}
