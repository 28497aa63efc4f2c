package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * The keel-line readout shown while a ship is being built, and the casts that
 * find where a look meets the keel.
 */
public final class ShipKeelGuide {
	/**
	 * Only the static methods are used; no instance is made.
	 */
	private ShipKeelGuide() {}

	public static final int THROUGH = 0;
	public static final int HULL = 1;
	public static final int IN_THE_WAY = 2;

	public static final int REACH = 100;
	public static final int REACH_LEAST = 10;
	public static final int REACH_MOST = 200;

	/** The step the keel-line tells the player to take. */
	public enum Step {
		FILL("fill"), CLEAR("clear"), WAKE("wake"), WAKING("waking");

		/** The word the lang key is built from. */
		public final String word;

		Step(String word) { this.word = word; }
	}

	/**
	 * The step for a state: waking, filling a layer towards its total,
	 * clearing, or waking the ship once every layer is built.
	 */
	public static Step next(boolean waking, int layer, int built, int total, int kept) {
		if (waking) return Step.WAKING;
		// A negative layer means there is no layer to fill, so the step is WAKE. For example,
		// built 90 with kept 10 of total 100 gives CLEAR.
		if (layer >= 0 && built < total) {
			// The kept blocks would cover what is left of the layer: only
			// the clearing is left to take.
			if (kept > 0 && built + kept >= total) return Step.CLEAR;
			return Step.FILL;
		}
		return Step.WAKE;
	}

	/** How a line is set. */
	public enum Look {
		/** The name line. */
		NAME,
		/** Words with figures. */
		PLAIN,
		/** A progress bar with its figures. */
		BAR,
		/** The step to take, with no figures. */
		STEP,
		/** The count of kept blocks. */
		KEPT,
		/** The creative-mode note. */
		CREATIVE
	}

	/** A keel-line, already split into its parts. Keys and colors are the
	 *  caller's to give. */
	public record Line(Look look, String word, List<String> args) {}

	/**
	 * The keel-line for a state: a list of parts, in the order the player
	 * reads them.
	 */
	public static List<Line> readout(boolean waking, int layer, int layers, int built,
			int total, int kept, boolean creative) {
		List<Line> out = new ArrayList<>();
		out.add(new Line(Look.NAME, "", List.of()));
		Step step = next(waking, layer, built, total, kept);
		if (step == Step.WAKING) {
			out.add(new Line(Look.STEP, "step." + step.word, List.of()));
			return out;
		}
		if (step == Step.WAKE) {
			out.add(new Line(Look.PLAIN, "layers_done", List.of(figure(layers))));
		} else {
			// The layer is shown counting from 1 and kept within 1..layers: layer 0 of 5 reads "1
			// / 5", and layer 7 of 5 reads "5 / 5".
			out.add(new Line(Look.PLAIN, "layer",
					List.of(figure(Math.max(1, Math.min(layers, layer + 1))),
							figure(layers))));
		}
		out.add(new Line(Look.BAR, "built",
				List.of(figure(Math.min(built, total)), figure(total))));
		out.add(new Line(Look.STEP, "step." + step.word, List.of()));
		// Kept blocks and creative mode are only told while building.
		if (step != Step.WAKE && kept > 0) {
			out.add(new Line(Look.KEPT, "kept", List.of(figure(kept))));
		}
		if (step != Step.WAKE && creative) {
			out.add(new Line(Look.CREATIVE, "creative", List.of()));
		}
		return out;
	}

	public static String figure(int n) {
		// The digits are grouped in the default locale, so 12345 reads "12,345" in English.
		return String.format("%,d", n);
	}

	/** The filled share of a layer, in whole percent. */
	public static int share(int built, int total) {
		if (total <= 0) return 0;
		// The product is worked in long, so built * 100 cannot overflow. The result is cut toward
		// zero and kept within 0..100: 3 of 8 gives 37.
		return (int) Math.max(0L, Math.min(100L, (long) built * 100 / total));
	}

	/** The reach to use: what the player set, kept to the allowed range. */
	public static int reach(int set) {
		// A set reach of 5 becomes 10, and 500 becomes 200.
		return Math.max(REACH_LEAST, Math.min(REACH_MOST, set));
	}

	/**
	 * Where the cast hits: the distance, in units of the direction, to the
	 * first hull block inside the reach — or -1 when it hits nothing or
	 * something in the way first.
	 */
	public static double meets(double ex, double ey, double ez, double dx, double dy, double dz,
			double reach, Blocks blocks) {
		// The cell walk starts in the cell holding the eye and checks it before any step, so a
		// hull block around the eye gives 0.
		int x = (int) Math.floor(ex), y = (int) Math.floor(ey), z = (int) Math.floor(ez);
		int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
		double nx = edge(ex, x, dx), ny = edge(ey, y, dy), nz = edge(ez, z, dz);
		double gx = dx == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dx);
		double gy = dy == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dy);
		double gz = dz == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dz);
		double t = 0;
		// A cell entered past the reach is never checked.
		while (t <= reach) {
			int what = blocks.at(x, y, z);
			if (what == HULL) return t;
			if (what == IN_THE_WAY) return -1;
			// Each step moves into the cell whose wall is nearest, and ties go to x, then y, then
			// z. When nx is infinite, all three are, so the direction is zero and the walk stops
			// here.
			if (nx <= ny && nx <= nz) { if (nx == Double.POSITIVE_INFINITY) return -1; t = nx; x += sx; nx += gx; }
			else if (ny <= nz) { t = ny; y += sy; ny += gy; }
			else { t = nz; z += sz; nz += gz; }
		}
		return -1;
	}

	private static double edge(double at, int block, double way) {
		// This is the distance, in units of the direction, to the first cell wall on one axis. For
		// example, eye x 2.3 and dx 0.5 give (3 - 2.3) / 0.5 = 1.4, and after that one wall every
		// 1 / 0.5 = 2.
		if (way > 0) return (block + 1 - at) / way;
		if (way < 0) return (at - block) / -way;
		return Double.POSITIVE_INFINITY;
	}

	/**
	 * The entry and exit distances of the cast ray through the box from
	 * {@code least} to {@code most} (inclusive cells), clipped to the reach;
	 * null when the ray misses the box.
	 */
	public static double[] through(double ex, double ey, double ez, double dx, double dy,
			double dz, int[] least, int[] most, double reach) {
		double[] pos = {ex, ey, ez}, dir = {dx, dy, dz};
		double in = 0;
		double out = reach;
		for (int a = 0; a < 3; a++) {
			// One slab per axis.
			double lo = least[a], hi = most[a] + 1.0;
			if (dir[a] == 0) {
				// A ray parallel to this slab misses unless the eye already lies inside it.
				if (pos[a] < lo || pos[a] > hi) return null;
				continue;
			}
			double t0 = (lo - pos[a]) / dir[a];
			double t1 = (hi - pos[a]) / dir[a];
			in = Math.max(in, Math.min(t0, t1));
			out = Math.min(out, Math.max(t0, t1));
			if (in > out) return null;
		}
		return new double[] {in, out};
	}

	public interface Blocks {
		/** THROUGH, HULL or IN_THE_WAY. */
		int at(int x, int y, int z);
	}

	/**
	 * The cells that make up the hull. When the set is empty the bounds are
	 * left empty, so every query answers no.
	 */
	public static final class Cells {
		public Cells(int[][] placed) {
			for (int a = 0; a < 3; a++) {
				least[a] = Integer.MAX_VALUE;
				most[a] = Integer.MIN_VALUE;
			}
			for (int[] p : placed) {
				for (int a = 0; a < 3; a++) {
					least[a] = Math.min(least[a], p[a]);
					most[a] = Math.max(most[a], p[a]);
				}
			}
			// Bounds of 0 and -1 fail every range check and make wide and high 0. Left at
			// MAX_VALUE and MIN_VALUE, the width sum would overflow.
			if (placed.length == 0) {
				for (int a = 0; a < 3; a++) { least[a] = 0; most[a] = -1; }
			}
			wide = most[0] - least[0] + 1;
			high = most[1] - least[1] + 1;
			in = new BitSet();
			for (int[] p : placed) in.set(index(p[0], p[1], p[2]));
			// A repeated cell sets the same bit, so duplicates are counted once.
			count = in.cardinality();
		}

		private final int[] least = new int[3], most = new int[3];
		private final int wide, high;
		private final BitSet in;
		private final int count;

		private int index(int x, int y, int z) {
			// x runs fastest, then y, then z. With x in 0..3 and y in 0..1 (wide 4, high 2), cell
			// (1,1,2) is (2*2 + 1)*4 + 1 = 21.
			return ((z - least[2]) * high + (y - least[1])) * wide + (x - least[0]);
		}

		public boolean has(int x, int y, int z) {
			// The range checks run first, so only cells inside the bounds reach index.
			return x >= least[0] && x <= most[0] && y >= least[1] && y <= most[1]
					&& z >= least[2] && z <= most[2] && in.get(index(x, y, z));
		}

		public int[] least() { return least.clone(); }
		public int[] most() { return most.clone(); }
		public int count() { return count; }
	}

}
