package com.teldavo.voidincursion.space;

/**
 * Слой воздуха над землёй в пустоте: его толщина, жар, тряска и свечение при спуске сквозь него.
 * Доли считаются в тысячных ({@link #WHOLE}).
 */
public final class AirBand {

	/** Целое, в тысячных долях. */
	public static final int WHOLE = 1000;

	/** Давление одной атмосферы. */
	public static final int ATMOSPHERE = 100_000;

	/** Самый тонкий слой воздуха, в блоках. */
	public static final int DEPTH_LEAST = 50;

	/** Самый толстый слой воздуха, в блоках. */
	public static final int DEPTH_MOST = 300;

	/** На сколько блоков утолщает слой каждая атмосфера давления. */
	public static final int DEPTH_PER_ATMOSPHERE = 100;

	/** Давление, при котором жар полный. */
	public static final int HEAT_FULL = 200_000;

	/** Скорость (блоков/с), ниже которой воздух не действует. */
	public static final int LEAST_SPEED = 20;
	/** Скорость (блоков/с), с которой воздух действует в полную силу. */
	public static final int FULL_SPEED = 100;
	public static final int PEAK = 30;
	/** Тряска при нулевой тяге. */
	public static final int SHAKE_LEAST = 10;
	/** Тряска при полной тяге. */
	public static final int SHAKE_MOST = 40;
	/** Тяга, при которой тряска наибольшая. */
	public static final int SHAKE_FULL_PULL = 2000;

	/** Наибольшее свечение, в тысячных. */
	public static final int GLOW_MOST = 600;

	/** Насколько собственный цвет высветляется к белому, в тысячных. */
	public static final int PALE = 600;

	/** Цвет раскалённого воздуха — {@code #fa6e28}. */
	public static final int[] FIRE = {250, 110, 40};

	private AirBand() {
	}

	/** Толщина слоя воздуха в блоках при данном давлении; 0 — воздуха нет. */
	public static int depth(int atmosphericPressure) {
		if (atmosphericPressure <= 0) {
			return 0;
		}
		// Done in long so a large pressure cannot overflow. For example, 150000 gives 150 extra
		// blocks, so 50 + 150 = 200.
		long atmospheres = (long) atmosphericPressure * DEPTH_PER_ATMOSPHERE / ATMOSPHERE;
		long thick = Math.min((long) DEPTH_MOST, DEPTH_LEAST + atmospheres);
		// округление вниз до десятка блоков
		return (int) Math.max((long) DEPTH_LEAST, thick / 10 * 10);
	}

	/** Жар слоя, 0‥1000, растёт с давлением. */
	public static int heat(int atmosphericPressure) {
		if (atmosphericPressure <= 0) {
			return 0;
		}
		// Done in long to avoid overflow. 100000 gives 500, and 200000 or more gives 1000.
		return (int) Math.min((long) WHOLE, (long) atmosphericPressure * WHOLE / HEAT_FULL);
	}

	/** Сила тряски при данной тяге. */
	public static int shake(int forceLimit) {
		int pull = Math.max(0, Math.min(SHAKE_FULL_PULL, forceLimit));
		// The pull is clamped to 0‥2000 first. A pull of 1000 gives 10 + 30 * 1000 / 2000 = 25.
		return SHAKE_LEAST + (SHAKE_MOST - SHAKE_LEAST) * pull / SHAKE_FULL_PULL;
	}

	/**
	 * Цвет свечения: собственный цвет высветляется на {@link #PALE} и смешивается с {@link #FIRE}
	 * по жару.
	 */
	public static int glow(int quiet, int atmosphericPressure) {
		int heat = heat(atmosphericPressure);
		int[] dark = {quiet >> 16 & 0xff, quiet >> 8 & 0xff, quiet & 0xff};
		int out = 0;
		for (int i = 0; i < 3; i++) {
			// Each channel moves 600/1000 of the way to 255, so a channel of 0 becomes 153. At
			// heat 500 that channel then goes halfway to FIRE: 153 + (250 - 153) * 500 / 1000 =
			// 201.
			int pale = dark[i] + (255 - dark[i]) * PALE / WHOLE;
			int c = pale + (FIRE[i] - pale) * heat / WHOLE;
			// Clamping keeps a channel from spilling into its neighbour. The result is 0xRRGGBB,
			// and any bits of quiet above the low 24 are dropped.
			out = out << 8 | Math.max(0, Math.min(255, c));
		}

		return out;
	}

	/**
	 * Насколько глубоко {@code y} в слое толщиной {@code depth} под верхом {@code top}, 0‥999;
	 * -1 — вне слоя.
	 */
	public static int into(double y, int top, int depth) {
		// The layer is (top - depth, top]. A y exactly at top is inside it, and a y exactly at top
		// - depth is outside. NaN and infinite y are outside.
		if (depth <= 0 || !Double.isFinite(y) || y > top || y <= top - depth) {
			return -1;
		}
		// A y halfway down the layer gives 500. The clamp keeps the result below WHOLE.
		return (int) Math.min(WHOLE - 1.0, Math.max(0.0, Math.floor((top - y) * WHOLE / depth)));
	}

	/** Сила воздуха по глубине в слое: растёт до пика, затем спадает к дну, 0‥1000. */
	public static int shape(int into) {
		if (into < 0 || into >= WHOLE) {
			return 0;
		}
		// пик, в тысячных глубины
		int peak = 300;
		// 150 gives 500, 300 gives 1000 and 650 gives 350 * 1000 / 700 = 500.
		return into < peak
				? into * WHOLE / peak
				: (WHOLE - into) * WHOLE / (WHOLE - peak);
	}

	/** Доля скорости, 0‥1000, линейно между {@link #LEAST_SPEED} и {@link #FULL_SPEED}. */
	public static int pace(double blocksPerSecond) {
		// NaN, infinite speeds and a speed of exactly LEAST_SPEED all give 0.
		if (!Double.isFinite(blocksPerSecond) || blocksPerSecond <= LEAST_SPEED) {
			return 0;
		}
		if (blocksPerSecond >= FULL_SPEED) {
			return WHOLE;
		}
		// 60 blocks/s gives 40 * 1000 / 80 = 500.
		return (int) ((blocksPerSecond - LEAST_SPEED) * WHOLE / (FULL_SPEED - LEAST_SPEED));
	}

	/** Сила воздуха при падении сквозь слой, 0‥1000; 0 — если не падаешь. */
	public static int strength(double y, int top, int atmosphericPressure, double blocksPerSecond, boolean falling) {
		if (!falling) {
			return 0;
		}
		// Outside the layer into returns -1, so shape is 0 and so is the strength. Both factors
		// are 0‥1000, so dividing the product by WHOLE keeps the result in 0‥1000.
		return shape(into(y, top, depth(atmosphericPressure))) * pace(blocksPerSecond) / WHOLE;
	}

	/** Тряска при данной силе воздуха ({@link #strength}). */
	public static int shakeNow(int forceLimit, int strength) {
		return shake(forceLimit) * Math.max(0, Math.min(WHOLE, strength)) / WHOLE;
	}

	/** Свечение при данной силе воздуха ({@link #strength}). */
	public static int glowNow(int strength) {
		return GLOW_MOST * Math.max(0, Math.min(WHOLE, strength)) / WHOLE;
	}
}
