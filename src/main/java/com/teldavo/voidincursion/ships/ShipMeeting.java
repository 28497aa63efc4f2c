package com.teldavo.voidincursion.ships;

import java.util.List;

/**
 * Collisions between ships, as oriented boxes.
 */
public final class ShipMeeting {
	private ShipMeeting() {}

	/** The extra share of the inward speed reflected on contact, in percent. */
	public static final int BOUNCE = 20;
	public static final int TOUCH = 10;

	/** How many halvings find the moment of first contact. */
	static final int HALVINGS = 10;
	/** How many push-out passes are made at most. */
	static final int PASSES = 10;
	/** Sweep limits. */
	static final int MOST_STEPS = 100, LEAST_STEP = 50;

	/**
	 * The world box of a ship at {@code x, y, z}, turned by {@code q}, around
	 * its local bounds {@code around} (min x, y, z, then max x, y, z).
	 *
	 * @return center, half-extents, then rotation as a quaternion
	 *         ({@code q[0]..q[3]})
	 */
	public static double[] box(double x, double y, double z, double[] q, double[] around) {
		// The centre is the middle of the local bounds, turned by q, then moved to the ship. For
		// example, x bounds -2..4 give a middle of 1 and a half-extent of 3.
		double ma = (around[0] + around[3]) / 2, mu = (around[1] + around[4]) / 2, ml = (around[2] + around[5]) / 2;
		double[] mid = ShipAttitude.toWorld(q, ma, mu, ml);
		return new double[] {
				x + mid[0], y + mid[1], z + mid[2],
				(around[3] - around[0]) / 2, (around[4] - around[1]) / 2, (around[5] - around[2]) / 2,
				q[0], q[1], q[2], q[3]};
	}

	/** The three axes an oriented box owns. */
	static double[][] axes(double[] box) {
		double[] q = {box[6], box[7], box[8], box[9]};
		return new double[][] {
				ShipAttitude.turn(q, 1, 0, 0),
				ShipAttitude.turn(q, 0, 1, 0),
				ShipAttitude.turn(q, 0, 0, 1)};
	}

	/**
	 * How two oriented boxes meet: the axis of least overlap and its depth,
	 * or null when they are apart.
	 *
	 * <p>The axis points the way {@code a} is pushed out of {@code b}.
	 */
	public static double[] meet(double[] a, double[] b) {
		double[][] axesA = axes(a), axesB = axes(b);
		double[] halfA = {a[3], a[4], a[5]}, halfB = {b[3], b[4], b[5]};
		double[] d = {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
		double best = Double.MAX_VALUE;
		double[] way = null;
		// The 15 axes are 3 face axes from each box and 9 edge crossings.
		double[][] tries = new double[15][];
		int n = 0;
		for (int i = 0; i < 3; i++) tries[n++] = axesA[i];
		for (int i = 0; i < 3; i++) tries[n++] = axesB[i];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				tries[n++] = ShipAttitude.cross(axesA[i], axesB[j]);
		for (double[] axis : tries) {
			double len = Math.sqrt(ShipAttitude.dot(axis, axis));
			if (len < 1.0e-6) continue; // Two edges parallel: no separating axis lives here
			double[] u = {axis[0] / len, axis[1] / len, axis[2] / len};
			double ra = 0, rb = 0;
			for (int i = 0; i < 3; i++) {
				ra += Math.abs(ShipAttitude.dot(axesA[i], u)) * halfA[i];
				rb += Math.abs(ShipAttitude.dot(axesB[i], u)) * halfB[i];
			}
			double apart = ShipAttitude.dot(d, u);
			double overlap = ra + rb - Math.abs(apart);
			// An overlap of 0.01 or less counts as apart, so resting contact is not pushed. The
			// first separating axis ends the test.
			if (overlap <= 0.01) return null; // Apart along this axis
			// d runs from b to a, so the axis is flipped to push a away from b.
			if (overlap < best) { best = overlap; way = apart < 0 ? new double[] {-u[0], -u[1], -u[2]} : u; }
		}
		return way == null ? null : new double[] {way[0], way[1], way[2], best};
	}

	/**
	 * The move of {@code box}, stopped where it meets the others: the
	 * displacement, then the velocity after contact, {cx,cy,cz, vx,vy,vz}.
	 */
	public static double[] resolve(double[] box, double[] move, List<double[]> others) {
		double[] vel = move.clone();
		// The sweep steps by the thinnest box involved, so no box can be
		// passed over in one step.
		double len = Math.sqrt(ShipAttitude.dot(move, move));
		double thin = Math.min(box[3], Math.min(box[4], box[5]));
		for (double[] o : others) thin = Math.min(thin, Math.min(o[3], Math.min(o[4], o[5])));
		// thin is a half-extent, floored at 0.5, and steps is kept within 1..100. For example, a
		// move of 12 with thinnest half-extent 1.5 gives 8 steps.
		int steps = (int) Math.max(1L, Math.min(MOST_STEPS, (long) Math.ceil(len / Math.max(thin, 0.5))));
		double share = 1;
		double[] touched = null;
		for (int i = 1; i <= steps && touched == null; i++) {
			touched = meetAny(box, move, i / (double) steps, others);
			if (touched != null) {
				// Halve the way between the last clear share and the first
				// touching one.
				double clear = (i - 1) / (double) steps, hit = i / (double) steps;
				// Ten halvings narrow contact to 1/1024 of one step.
				for (int h = 0; h < HALVINGS; h++) {
					double mid = (clear + hit) / 2;
					double[] m = meetAny(box, move, mid, others);
					if (m == null) clear = mid; else { hit = mid; touched = m; }
				}
				// The move stops at the last share known to be clear, short of contact.
				share = clear;
			}
		}
		if (touched != null) {
			// Only velocity heading into the face is reflected.
			double into = touched[0] * vel[0] + touched[1] * vel[1] + touched[2] * vel[2];
			if (into < 0)
				for (int i = 0; i < 3; i++) vel[i] -= touched[i] * into * (1 + BOUNCE / 100.0);
		}
		double[] mv = {move[0] * share, move[1] * share, move[2] * share};
		// After PASSES passes, any overlap left is returned as it is.
		for (int pass = 0; pass < PASSES; pass++) {
			boolean met = false;
			for (double[] other : others) {
				double[] at = box.clone();
				at[0] += mv[0]; at[1] += mv[1]; at[2] += mv[2];
				double[] hit = meet(at, other);
				if (hit == null) continue;
				met = true;
				double[] nrm = {hit[0], hit[1], hit[2]};
				// Push out along the contact axis by the overlap depth, and
				// reflect the velocity heading into it.
				for (int i = 0; i < 3; i++) mv[i] += nrm[i] * hit[3];
				double into = ShipAttitude.dot(vel, nrm);
				if (into < 0)
					for (int i = 0; i < 3; i++) vel[i] -= nrm[i] * into * (1 + BOUNCE / 100.0);
			}
			if (!met) break;
		}
		return new double[] {mv[0], mv[1], mv[2], vel[0], vel[1], vel[2]};
	}

	/** The first of the boxes the moved box lands in, as it meets it. */
	static double[] meetAny(double[] box, double[] move, double share, List<double[]> others) {
		// It returns the first box that meets in list order, not the nearest one.
		double[] at = box.clone();
		at[0] += move[0] * share; at[1] += move[1] * share; at[2] += move[2] * share;
		for (double[] other : others) {
			double[] m = meet(at, other);
			if (m != null) return m;
		}
		return null;
	}
}
