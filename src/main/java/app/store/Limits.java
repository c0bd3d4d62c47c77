package app.store;

/**
 * The game's round limits, counted in timer ticks of 100 ms: a round lasts 2 minutes, and a wrong
 * tap costs 5 seconds.
 */
public class Limits {
    public static final int roundTicks = 1200;
    public static final int wrongTapPenaltyTicks = 50;
}
