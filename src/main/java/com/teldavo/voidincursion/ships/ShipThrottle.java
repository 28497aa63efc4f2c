package com.teldavo.voidincursion.ships;

/**
 * Throttle arithmetic for a void ship: a set level in percent, stepped up and down, and a trail
 * that eases toward it.
 */
public final class ShipThrottle {

    private ShipThrottle() {}

    public static final int RAMP_SECONDS = 10; //< seconds for a full ramp

    public static final int WHOLE = 100; //< the fullest of the throttle

    public static final int STEP = 10; //< percent per step
    public static final int STEP_LEAST = STEP;
    public static final int STEP_MOST = WHOLE / 2;

    /** A step size kept between its least and most. */
    public static int step(int step) {
        return Math.max(STEP_LEAST, Math.min(STEP_MOST, step));
    }

    /** The set level one step up or down, clamped in [0, 100]. */
    public static int stepped(int set, boolean up, int step) {
        // The step is clamped by step() first, so any asked step moves by 10 to 50.
        return Math.max(0, Math.min(WHOLE, set + (up ? step(step) : -step(step))));
    }

    public static final int RAMP_MOST = 60; //< seconds; the slowest ramp allowed

    /**
     * Moves the throttle's trail one tick toward its set level; a full ramp from 0 to 100 takes
     * {@code rampSeconds}, clamped in [0, {@link #RAMP_MOST}], and a zero ramp jumps straight there.
     */
    public static double eased(double now, int set, int rampSeconds) {
        int ramp = Math.max(0, Math.min(RAMP_MOST, rampSeconds));
        double want = Math.max(0, Math.min(WHOLE, set));
        if (ramp == 0) {
            return want;
        }
        // At 20 ticks a second, a 10-second ramp moves 100 / 200 = 0.5 per tick. A partial move
        // takes its proportional share of the ramp.
        double step = WHOLE / (ramp * 20.0); // one tick's share of a full ramp
        return now < want ? Math.min(want, now + step)
                                  : Math.max(want, now - step);
    }

    /** The forward axis input for a throttle share in percent, in [0, 1]. */
    public static float forward(double share) {
        return (float) Math.max(0.0, Math.min(1.0, share / (double) WHOLE));
    }

    /**
     * The forward push needed to bring the speed along the heading up to the target, as a share
     * of the eased best push, at most 1; zero when already fast enough or there is no push.
     */
    public static float driftPush(double speedAlong, double target, double best, double ease) {
        double push = best * ease;
        if (push > 0.0 && target > speedAlong) {
            // For example, speed 2, target 5 and push 6 give 0.5. A gap larger than the push is
            // capped at 1.
            return (float) Math.min(1.0, (target - speedAlong) / push);
        }
        return 0.0f;
    }

    /** The pace at a set level, as its share of the best pace. */
    public static double pace(int set, double best) {
        // Set is clamped to 0..100 and a negative best counts as zero. For example, set 40 with
        // best 0.3 gives 0.12.
        return Math.max(0, Math.min(WHOLE, set)) * Math.max(0.0, best) / WHOLE;
    }
}
