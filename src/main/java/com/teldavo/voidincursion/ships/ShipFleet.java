package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.space.SpacePace;

import java.util.List;

/**
 * The whole ship fleet: every kind of ship with its figures, the deck measures
 * of each kind, and the pure arithmetic rules the flight code reads.
 */
public final class ShipFleet {

	private ShipFleet() {
	}

	/**
	 * The ship kinds. Each carries its id, seat cap, hold, space factor (×100),
	 * air pace, hull, Qi capacity, burn per minute, box size in sixteenths,
	 * grade, turn and ease.
	 */
	public enum Kind {
	/**
	 * The order of these kinds matters. finest() takes the first kind of the highest grade, so
	 * moving a grade-3 kind ahead of NINE_HEAVENS_TOWER_SHIP changes which kind starts full. Every
	 * burn must stay above zero, because cruiseMinutes divides by it.
	 */
	JADE_LEAF_SKIFF("jade_leaf_skiff", 10,    0,  200,  60,  100,    1000,   20, 30, 10,  80, 0, 120, 100),
	LANTERN_JUNK("lantern_junk", 20, 20,      500,  50,  400,   10000,   80, 60, 20, 140, 1,  60,  60),
	NINE_HEAVENS_TOWER_SHIP("nine_heavens_tower_ship", 40, 50,   1000,  40, 1000, 100000,  200, 80, 30, 220, 3, 40, 40),
	LOTUS_PETAL_SKIFF("lotus_petal_skiff",       10,    0,  200,  60,  100,    1000,   20, 30, 10,  80, 0, 120, 100),
	PHOENIX_FEATHER_RACER("phoenix_feather_racer",10,    0,  300,  80,  100,    1000,   20, 30, 10,  80, 1, 120, 100),
	JADE_DRAGON_BOAT("jade_dragon_boat",         10,    0,  200,  70,  100,    1000,   20, 30, 10,  80, 1, 120, 100),
	BAMBOO_RAFT_SKIFF("bamboo_raft_skiff",       10,    0,  200,  60,  100,    1000,   20, 30, 10,  80, 0, 120, 100),
	SWORD_SKIFF("sword_skiff",                   10,    0,  300,  70,  100,    1000,   20, 30, 10,  80, 1, 120, 100),
	CRANE_WING_GLIDER("crane_wing_glider",       10,    0,  200,  70,  100,    1000,   20, 30, 10,  80, 0, 120, 100),
	MOON_BOAT("moon_boat",                       10,    0,  300,  60,  100,    1000,   20, 30, 10,  80, 1, 120, 100),
	GHOST_JUNK("ghost_junk",                     20, 20,   500,  50,  400,   10000,   80, 60, 20, 140, 1,  60,  60),
	ENDER_BARQUE("ender_barque",                 20, 20,   600,  50,  400,   10000,   80, 60, 20, 150, 2,  60,  60),
	CLOUD_SEA_PADDLE_BOAT("cloud_sea_paddle_boat",20, 20,   400,  50,  400,   10000,   80, 60, 20, 140, 1,  60,  60),
	GOURD_SHIP("gourd_ship",                     20, 20,   500,  50,  400,   10000,   80, 60, 20, 140, 1,  60,  60),
	CRYSTAL_ICE_CLIPPER("crystal_ice_clipper",   20, 20,   600,  60,  400,   10000,   80, 60, 20, 150, 2,  60,  60),
	MIRROR_SAIL_SHIP("mirror_sail_ship",         20, 20,   600,  50,  400,   10000,   80, 60, 20, 150, 2,  60,  60),
	PORTAL_GALLEON("portal_galleon",             40, 50,  1000,  40, 1000,  100000,  200, 80, 30, 220, 3,  40,  40),
	TURTLE_SHELL_FORTRESS("turtle_shell_fortress",40,50,  800,  40, 2000,  100000,  200, 80, 30, 220, 3,  40,  40),
	LANTERN_FESTIVAL_BARGE("lantern_festival_barge",40,50,  800,  40, 1000,  100000,  200, 80, 30, 220, 2,  40,  40),
	THUNDER_DRUM_WARSHIP("thunder_drum_warship",  40, 50,   1000,  40, 1500,  100000,  200, 80, 30, 220, 3,  40,  40),
	MOBILE_HOME_SHIP("mobile_home_ship",         40, 50,   800,  40, 1000,  100000,  200, 80, 30, 220, 2,  40,  40),
	SECT_PAGODA_SHIP("sect_pagoda_ship",         100, 50,  1000,  40, 2000,  200000,  500,100, 40, 300, 3,  30,  30),
	MOBILE_BASE_SHIP("mobile_base_ship",         100, 50,  1000,  40, 3000,  200000,  500,100, 40, 300, 3,  30,  30),
	SWALLOW_DART("swallow_dart",                 1, 0,   1200, 100,   50,    2000,  200, 10, 10,  20, 0, 180, 200),
	METEOR_SHUTTLE("meteor_shuttle",             1, 0,   1400, 120,  100,   10000, 1000, 10, 10,  20, 1, 180, 200),
	THUNDERBOLT_SHUTTLE("thunderbolt_shuttle",   1, 0,   1600, 140,  200,   50000, 5000, 10, 10,  20, 2, 180, 200),
	STARFALL_ARROW("starfall_arrow",         1, 0,   2000, 160,  400,  200000, 20000, 10, 10,  20, 3, 180, 200),
	EARTH_ESCAPE_SHUTTLE("earth_escape_shuttle", 1, 0,   1200, 100,  100,   10000, 1000, 10, 10,  20, 1, 180, 200),
	WATER_ESCAPE_SHUTTLE("water_escape_shuttle", 1, 0,   1200, 100,  100,   10000, 1000, 10, 10,  20, 1, 180, 200),
	FIRE_ESCAPE_SHUTTLE("fire_escape_shuttle",   1, 0,   1400, 120,  200,   50000, 5000, 10, 10,  20, 2, 180, 200),
	PANGOLIN_SHUTTLE("pangolin_shuttle",         1, 0,   1600, 140,  400,  200000, 20000, 10, 10,  20, 3, 180, 200),
	REED_LEAF_SKIFF("reed_leaf_skiff",           1, 0,   200,  60,   50,     500,   10, 20, 10,  40, 0, 140, 120),
	FIREFLY_SKIFF("firefly_skiff",               1, 0,   200,  60,   50,     500,   10, 20, 10,  40, 0, 140, 120),
	FISHERS_SAMPAN("fishers_sampan",             3, 0,   200,  60,   80,     800,   10, 20, 10,  60, 0, 130, 110),
	PEACH_BLOSSOM_SKIFF("peach_blossom_skiff",   3, 0,   200,  60,   80,     800,   10, 20, 10,  60, 1, 130, 110),
	KOI_LEAP_SKIFF("koi_leap_skiff",             1, 0,   200,  60,   50,     500,   10, 20, 10,  40, 0, 140, 120),
	TALISMAN_PAPER_SKIFF("talisman_paper_skiff", 1, 0,   200,  60,   50,     500,   10, 20, 10,  40, 1, 140, 120),
	FOLDING_FAN_SKIFF("folding_fan_skiff",       3, 0,   200,  60,   80,     800,   10, 20, 10,  60, 0, 130, 110),
	BUTTERFLY_DREAM_BARQUE("butterfly_dream_barque",3, 0, 200, 60,   80,     800,   10, 20, 10,  60, 1, 130, 110),
	BONE_DRAGON_SHIP("bone_dragon_ship",            10, 0,  200,  60,  100,    1000,   20, 30, 10,  80, 1, 120, 100),
	STAR_CHART_JUNK("star_chart_junk",              10, 0,  300,  70,  100,    1000,   20, 30, 10,  80, 1, 120, 100),
	ALCHEMY_CAULDRON_SHIP("alchemy_cauldron_ship",  20, 20,   500,  50,  400,   10000,   80, 60, 20, 140, 2,  60,  60),
	FORMATION_ARRAY_SHIP("formation_array_ship",     20, 20,   600,  50,  400,   10000,   80, 60, 20, 150, 2,  60,  60),
	HEAVENLY_PALACE_SHIP("heavenly_palace_ship",    40, 50, 1000,  40, 1000,  100000,  200, 80, 30, 220, 3,  40,  40),
	TEN_THOUSAND_SWORDS_ARK("ten_thousand_swords_ark",40,50,1000,40, 1000,  100000,  200, 80, 30, 220, 3,  40,  40),
	KUNPENG_LEVIATHAN("kunpeng_leviathan",           100,50, 1000,  40, 2000,  200000,  500, 100, 40, 300, 3,  30,  30),
	FLOATING_MOUNTAIN_ARK("floating_mountain_ark",   100,50, 1000,  40, 2000,  200000,  500, 100, 40, 300, 3,  30,  30),
	AZURE_DRAGON_WARSHIP("azure_dragon_warship",     40, 50, 1000,  40, 1000,  100000,  200, 80, 30, 220, 3,  40,  40),
	WHITE_TIGER_WARSHIP("white_tiger_warship",       40, 50,  600,  40, 1000,  100000,  200, 80, 30, 220, 3,  40,  40),
	VERMILION_BIRD_WARSHIP("vermilion_bird_warship", 40, 50, 1000,  50, 1000,  100000,  200, 80, 30, 240, 3,  40,  40),
	BLACK_TORTOISE_ARK("black_tortoise_ark",        100,50,  800,  40, 4000,  200000,  500,100, 40, 300, 3,  30,  30),
	TAOTIE_MAW_SHIP("taotie_maw_ship",            20, 20,   500, 50,  400,  20000,  80, 60, 20, 140, 2,  60,  60),
	HUNDUN_CHAOS_SHIP("hundun_chaos_ship",         20, 20,   600, 50,  400,  10000,  80, 60, 20, 140, 2,  60,  60),
	QIONGQI_SHIP("qiongqi_ship",                  20, 20,   600, 60,  400,  10000,  80, 60, 20, 160, 2, 120,  60),
	TAOWU_SHIP("taowu_ship",                      20, 20,   500, 50,  400,  10000,  80, 60, 20, 160, 2,  60,  60);

		/** the id this kind is looked up by in {@link #of(String)}. */
		public final String id;
		/** passenger cap. */
		public final int seats;
		/**
		 * hold / HOLD_ROW gives the hold rows, so a hold under 10 gives none.
		 */
		public final int hold;
		/** space factor ×100 (200 = 2.00). */
		public final int factor;
		/**
		 * Cruise uses 80% of this figure (AIR_CRUISE); a boost goes through the ship theme
		 * instead.
		 */
		public final int airPace;
		/** hull points. */
		public final int hull;
		/** Qi capacity. */
		public final int qi;
		/** Qi drawn per minute of flight. */
		public final int burn;
		/** the box footprint in sixteenths. */
		public final int width;
		public final int height;
		public final int length;
		/**
		 * finest() ranks kinds by this figure.
		 */
		public final int grade;
		public final int turn;
		public final int ease;

		Kind(String id, int seats, int hold, int factor, int airPace, int hull, int qi, int burn, int width, int height,
			int length, int grade, int turn, int ease) {
			this.id = id;
			this.seats = seats;
			this.hold = hold;
			this.factor = factor;
			this.airPace = airPace;
			this.hull = hull;
			this.qi = qi;
			this.burn = burn;
			this.width = width;
			this.height = height;
			this.length = length;
			this.grade = grade;
			this.turn = turn;
			this.ease = ease;
		}

		/** the kind an id names, or {@code null} for an id this table does not carry. */
		public static Kind of(String id) {
			// A null id matches no kind, so it also gives null.
			for (Kind k : values()) {
				if (k.id.equals(id))
					return k;
			}
			return null;
		}

		/** space factor as a scalar. */
		public double spaceFactor() {
			// 200 gives 2.00, and 1000 gives 10.00.
			return factor / 100.0;
		}

		/** the box SIDE in blocks. */
		public double boxSide() {
			return Rules.size(width);
		}

		/** the box HEIGHT in blocks. */
		public double boxHeight() {
			return Rules.size(height);
		}

		/** the box LENGTH in blocks. */
		public double boxLength() {
			return Rules.size(length);
		}
	}

	/** the whole fleet. */
	public static List<Kind> kinds() {
		// The list is unmodifiable and keeps declaration order.
		return List.of(Kind.values());
	}

	/** The deck and cabin measures of one kind. */
	public record Measure(Kind kind,
		int deckLength, int deckBeam, int deckTop, int floor, int cabinAcross,
		int cabinAlong, int cabinHigh, int deckSeats, int belowSeats, int rampWide, int burn) {
		/** The whole passenger cap: the pilot seat plus deck and below-deck seats. */
		public int seats() {
			// The tables keep this equal to Kind.seats. For example, JADE_LEAF_SKIFF has 1 + 3 + 6
			// = 10, and the shuttles have 1 + 0 + 0 = 1. Each measure's deckLength and burn
			// likewise match the kind's length and burn.
			return 1 + deckSeats + belowSeats;
		}

		/** the steps of the ramp up to the deck top. */
		public int rampSteps() {
			// One step per level from 0 through deckTop, so a deck top of 12 gives 13 steps.
			return deckTop + 1;
		}
	}

	// Order: deckLength, deckBeam, deckTop, floor, cabinAcross, cabinAlong, cabinHigh, deckSeats, belowSeats, rampWide, burn.
	public static final List<Measure> MEASURES = List.of(
		new Measure(Kind.JADE_LEAF_SKIFF,        80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.LANTERN_JUNK,          140,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.NINE_HEAVENS_TOWER_SHIP,       220,110,30,10,40,50,20, 9,30,20,200),
		new Measure(Kind.LOTUS_PETAL_SKIFF,      80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.PHOENIX_FEATHER_RACER,  80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.JADE_DRAGON_BOAT,       80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.BAMBOO_RAFT_SKIFF,      80,60,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.SWORD_SKIFF,            80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.CRANE_WING_GLIDER,      80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.MOON_BOAT,              80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.GHOST_JUNK,            140,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.ENDER_BARQUE,          150,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.CLOUD_SEA_PADDLE_BOAT, 140,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.GOURD_SHIP,            140,80,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.CRYSTAL_ICE_CLIPPER,   150,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.MIRROR_SAIL_SHIP,      150,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.PORTAL_GALLEON,        220,110,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.TURTLE_SHELL_FORTRESS,       220,120,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.LANTERN_FESTIVAL_BARGE,  220,120,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.THUNDER_DRUM_WARSHIP,       220,110,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.MOBILE_HOME_SHIP,        220,120,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.SECT_PAGODA_SHIP,        300,140,40,10,60,40,20,19,80,20,500),
		new Measure(Kind.MOBILE_BASE_SHIP,        300,140,40,10,60,40,20,19,80,20,500),
		new Measure(Kind.SWALLOW_DART,          20,6,4,0,0,0,0, 0,0,0,200),
		new Measure(Kind.METEOR_SHUTTLE,        20,6,4,0,0,0,0, 0,0,0,1000),
		new Measure(Kind.THUNDERBOLT_SHUTTLE,    20,6,4,0,0,0,0, 0,0,0,5000),
		new Measure(Kind.STARFALL_ARROW,       20,4,4,0,0,0,0, 0,0,0,20000),
		new Measure(Kind.EARTH_ESCAPE_SHUTTLE,   20,6,4,0,0,0,0, 0,0,0,1000),
		new Measure(Kind.WATER_ESCAPE_SHUTTLE,   20,6,4,0,0,0,0, 0,0,0,1000),
		new Measure(Kind.FIRE_ESCAPE_SHUTTLE,    20,6,4,0,0,0,0, 0,0,0,5000),
		new Measure(Kind.PANGOLIN_SHUTTLE,       20,6,4,0,0,0,0, 0,0,0,20000),
		new Measure(Kind.REED_LEAF_SKIFF,        40, 30,9,2,10,10,10, 0,0,10,10),
		new Measure(Kind.FIREFLY_SKIFF,           40, 30,9,2,10,10,10, 0,0,10,10),
		new Measure(Kind.FISHERS_SAMPAN,         60, 40,10,2,10,20,10, 1,1,10,10),
		new Measure(Kind.PEACH_BLOSSOM_SKIFF,    60, 40,10,2,10,20,10, 1,1,10,10),
		new Measure(Kind.KOI_LEAP_SKIFF,         40, 30,9,2,10,10,10, 0,0,10,10),
		new Measure(Kind.TALISMAN_PAPER_SKIFF,   40, 30,9,2,10,10,10, 0,0,10,10),
		new Measure(Kind.FOLDING_FAN_SKIFF,      60, 40,10,2,10,20,10, 1,1,10,10),
		new Measure(Kind.BUTTERFLY_DREAM_BARQUE, 60, 40,10,2,10,20,10, 1,1,10,10),
		new Measure(Kind.BONE_DRAGON_SHIP,       80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.STAR_CHART_JUNK,        80,50,12,2,20,20,10, 3,6,10,20),
		new Measure(Kind.ALCHEMY_CAULDRON_SHIP, 140,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.FORMATION_ARRAY_SHIP,   150,70,20,10,30,20,10, 7,12,10,80),
		new Measure(Kind.HEAVENLY_PALACE_SHIP,       220,120,30,10,40,50,20, 9,30,20,200),
		new Measure(Kind.TEN_THOUSAND_SWORDS_ARK,    220,110,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.KUNPENG_LEVIATHAN,      300,140,40,10,60,40,20,19,80,20,500),
		new Measure(Kind.FLOATING_MOUNTAIN_ARK,   300,140,40,10,60,40,20,19,80,20,500),
		new Measure(Kind.AZURE_DRAGON_WARSHIP,      220,110,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.WHITE_TIGER_WARSHIP,       220,110,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.VERMILION_BIRD_WARSHIP,    240,120,30,10,40,30,20, 9,30,20,200),
		new Measure(Kind.BLACK_TORTOISE_ARK,        300,140,40,10,60,40,20,19,80,20,500),
		new Measure(Kind.TAOTIE_MAW_SHIP,  140,80,20,10,30,20,10,7,12,10,80),
		new Measure(Kind.HUNDUN_CHAOS_SHIP,   140,80,20,10,30,20,10,7,12,10,80),
		new Measure(Kind.QIONGQI_SHIP,      160,80,20,10,30,20,10,7,12,10,80),
		new Measure(Kind.TAOWU_SHIP,      160,80,20,10,30,20,10,7,12,10,80));

	/** the measure of a kind; every kind must have one. */
	public static Measure measure(Kind kind) {
		// This is a linear scan, so MEASURES may be in any order, but it needs exactly one entry
		// per kind. A kind with no entry throws here.
		for (Measure m : MEASURES) {
			if (m.kind() == kind)
				return m;
		}
		throw new IllegalArgumentException("no measure for " + kind);
	}

	/**
	 * The rules every flight dial reads, phrased mostly in integers — a fixed ×100
	 * or permille — so the same tick gives the same answer everywhere.
	 */
	public static final class Rules {

		/**
		 * The light of a fully raised ramp, ×100. A fully lowered ramp reaches 100.
		 */
		public static final int RAMP_GHOST = 30;
		/**
		 * pastSweep compares against this value squared (40000) to avoid a square root.
		 */
		public static final int SWEEP_MOST = 200;
		public static final int WARD_QI = 10;
		public static final int MOST_FACTOR = 1000;
		public static final int SPACE_BOOST = 10;
		public static final int SPACE_CRUISE = 5;
		/**
		 * 60 seconds at 20 ticks a second. The same 20 appears in controlsWhole and in the /20
		 * per-tick steps.
		 */
		public static final int TICKS_PER_MINUTE = 1200;
		public static final int LOW_STONE_QI = 100;
		public static final int CORE_PER_STONE_QI = 10;
		public static final int ENERGY_PER_QI = 100;
		public static final int PLATE_MENDS = 100;
		public static final int CRASH_FREE_PACE = 10;
		public static final int CRASH_HULL_PER_TEN = 10;
		public static final int HOLD_ROW = 10;
		public static final int REFILL_BELOW = 500;
		public static final int REST_PACE = 10;
		public static final int SETTLE_SINK = 100;
		public static final int SOFT_FALL = 10;
		public static final int FALL_PULL = 80;
		/**
		 * Permille of the fall speed kept each step (980 keeps 98%). FALL_MOST is a cap of 3.0
		 * blocks.
		 */
		public static final int FALL_KEPT = 980;
		public static final int FALL_MOST = 3000;
		public static final int MOST_BANK = 20;
		public static final int BANK_PER_TURN = 300;
		public static final int AIR_CRUISE = 80;
		/** the cruise throttle. */
		public static final int BURN_PERCENT = 100;
		/** the highest throttle a draw may be asked at. */
		public static final int BURN_PERCENT_MOST = 10_000;
		/** floor and ceiling of a burn share. */
		public static final int BURN_LEAST = 10, BURN_MOST = 1000;
		public static final int BURN_LOOK_TICKS = 20;
		/** the camera's pull-back, as a share of the box length (see {@link Rules#cameraDistance}). */
		public static final int CAMERA_SHARE = 60;
		/** scale of a footprint, ×100 (see {@link #size(double)}). */
		public static final int SIZE = 600;
		/** the tech light's dimmest level, ×100 — the unpowered level. */
		public static final int TECH_DIM = 20;
		public static final int TECH_SWEEP_TICKS = 20, TECH_FADE_TICKS = 10, TECH_PULSE_LOW = 70;
		/** charge below this (×100) makes the tech light flicker. */
		public static final int TECH_LOW = 10;
		// A fast beat multiplied with a slow breath gives an uneven flicker.
		private static final float PULSE_BEAT = 0.15f, PULSE_SPREAD = 6.0f,
			FLICKER_BEAT = 1.7f, FLICKER_SPREAD = 9.0f, FLICKER_SLOW = 0.6f, FLICKER_OFF = 0.2f;
		public static final int HUM_VOLUME = 30;
		public static final int HUM_REST = 30, HUM_MOST = 100;
		public static final int HOVER = 50;
		/** bob amplitude (×100) and period (ticks). */
		public static final int BOB = 10, BOB_TICKS = 80;
		public static final int HOVER_FIND = 300;
		public static final int HOVER_LOOK_TICKS = 10;
		public static final int HOVER_RISE = 50;
		public static final int RAMP_LOOK_TICKS = 10;
		public static final int RAMP_NEAR = 1000;
		public static final int HULL_MARGIN = 100;
		public static final int HULL_FREE = 50;
		public static final int CAMERA_KEEP = 20;
		public static final int DOOR_REACH = 500;
		public static final int DECK_STEP = 80;
		public static final int DECK_ABOVE = 10;
		public static final int DECK_AIR = 300;
		public static final int DECK_EDGE = 30;
		public static final int SEAT_PICK = 100;
		public static final int SEAT_REACH = 600;
		public static final int DECK_GRACE = 20;
		public static final int SEAT_HEAD = 80;
		public static final int DECK_GRIP = 60;
		public static final int DECK_FOOTING = 60;
		public static final int DECK_WAKE = 20;
		public static final int DECK_LEAP_TICKS = 10;
		public static final int CRASH_REST_TICKS = 20;
		public static final int DOCK_ENERGY = 20000;
		/** flight controls stay whole for this many seconds after boarding. */
		public static final int CONTROLS_SECONDS = 10;
		public static final int COURSE_HOLD = 100;
		public static final int COURSE_SLOWING = 40;
		public static final int COURSE_LEAST = 10;

		private Rules() {
		}

		/** ground stations for a rig's crew, by seat count. */
		public static int stations(int seats) {
			// 100 seats and up give 4 stations, 40 to 99 give 2, 10 to 39 give 1, and fewer give
			// 0.
			if (seats >= 100)
				return 4;
			if (seats >= 40)
				return 2;
			return seats >= 10 ? 1 : 0;
		}

		/** ramp light ×100, from the ramp's lowered share (0-1). */
		public static int rampLight(float down) {
			// A share of 0 gives 30, 0.5 gives 65, and 1 gives 100. Values outside 0-1 are clamped
			// first.
			float d = Math.max(0, Math.min(1, down));
			return Math.round(RAMP_GHOST + (100 - RAMP_GHOST) * d);
		}

		/** is an offset past the sweep reach. */
		public static boolean pastSweep(double dx, double dy, double dz) {
			double d = dx * dx + dy * dy + dz * dz;
			// Written as a negated <= so that a NaN offset counts as past the reach.
			return !(d <= SWEEP_MOST * (double) SWEEP_MOST);
		}

		/** the Qi one sweep hit costs, rounded up so a small hit still costs something. */
		public static long wardCost(float harm) {
			// The 1e-4 stops float noise from costing one more. A harm of 1.0 costs 10 rather than
			// 11, and a harm of 0.05 still costs 1.
			return harm <= 0 ? 0 : (long) Math.ceil(harm * WARD_QI - 1e-4);
		}

		/** a per-minute burn as tenths per second. */
		public static int drawTenths(long burnPerMinute) {
			// A burn of 20 per minute gives 200 / 60 = 3 tenths a second, truncated. Large values
			// are capped at Integer.MAX_VALUE.
			return burnPerMinute <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, burnPerMinute * 10 / 60);
		}

		public static long stoneQi(int grade, int level) {
			return ShipStones.coreQi(grade, level);
		}

		/** Qi of a stone by grade (0-3): the low stone's Qi, tenfold per grade. */
		public static int stoneQi(int grade) {
			// Grade 0 gives 100, 1 gives 1000, 2 gives 10000 and 3 gives 100000. Any other grade
			// gives 0.
			if (grade >= 0 && grade <= 3) {
				int q = LOW_STONE_QI;
				for (int i = 0; i < grade; i++)
					q *= 10;
				return q;
			}
			return 0;
		}

		public static double spacePace(Kind kind, boolean boost) {
			int plain = boost ? SPACE_BOOST : SPACE_CRUISE;
			// Escape boats take their own spread. Every other kind uses its themed factor, clamped
			// by held().
			if (EscapeBoats.is(kind))
				return plain * SpacePace.Rules.spread(EscapeBoats.Rules.held(kind.factor) / 100.0);
			return SpacePace.Rules.pace(plain,
				held(ShipThemes.Rules.factor(ShipThemes.of(kind), kind.factor, boost)) / 100.0);
		}

		public static double airPace(Kind kind, boolean boost) {
			return boost ? ShipThemes.Rules.airBoost(ShipThemes.of(kind), kind.airPace) : kind.airPace * AIR_CRUISE / 100.0;
		}

		/** a factor clamped to 100..{@link #MOST_FACTOR}. */
		public static int held(int factor) {
			// Clamped to 1.00 through 10.00 as a scalar.
			return Math.max(100, Math.min(MOST_FACTOR, factor));
		}

		/** Qi burnt over whole minutes, and the ticks carried over; a boost counts double. */
		public static long[] burn(Kind kind, long carriedTicks, int ticks, boolean boost) {
			// The caller must pass the returned remainder back as carriedTicks, or partial minutes
			// are lost. For example, 1100 carried plus 50 boosted ticks makes 1200, which burns
			// one minute's Qi and carries 0.
			long t = carriedTicks + (long) ticks * (boost ? 2 : 1);
			long minutes = t / TICKS_PER_MINUTE;
			return new long[]{minutes * kind.burn, t % TICKS_PER_MINUTE};
		}

		/** burn share ×100, growing with the square of pace over cruise. */
		public static int burnShare(double pace, double cruise) {
			if (cruise > 0 && pace > 0) {
				double share = pace / cruise;
				// A pace at twice cruise gives 400. A pace at 0.2 of cruise gives 4, raised to 10.
				// The 1000 cap is reached at about 3.16 times cruise. A zero, negative or NaN
				// input gives the floor.
				return (int) Math.max(BURN_LEAST, Math.min(BURN_MOST, Math.round(share * share * 100.0)));
			}
			return BURN_LEAST;
		}

		public static int burnShareFlat(boolean boost) {
			// Uses the same ×100 scale as burnShare: cruise is 100 and a boost is 200.
			return boost ? 200 : 100;
		}

		/** Qi burnt over some ticks at a share and throttle, and the remainder carried over. */
		public static long[] burnBy(long burnPerMinute, long carried, int ticks, int share, int percent) {
			if (burnPerMinute <= 0)
				return new long[]{0L, 0L};
			long t = Math.max(0L, carried) + (long) Math.max(0, ticks) * Math.max(0, share)
				* Math.max(0, Math.min(BURN_PERCENT_MOST, percent)) * burnPerMinute;
			// 1200 ticks a minute × share scale 100 × throttle scale 100. For example, 1200 ticks
			// at share 100 and throttle 100 with a burn of 20 gives 240,000,000 / 12,000,000 = 20
			// Qi, with 0 carried.
			long unit = 12_000_000L;
			return new long[]{t / unit, t % unit};
		}

		public static long burnAt(long burnPerMinute, int share, int percent) {
			// Qi per minute at a share and throttle, both ×100. A burn of 20 at 100 and 100 gives
			// 20.
			return Math.max(0L, burnPerMinute) * Math.max(0, share) * Math.max(0, Math.min(BURN_PERCENT_MOST, percent)) / 10000L;
		}

		public static long energyQi(long energy) {
			// This truncates, so 250 energy gives 2 Qi.
			return energy <= 0 ? 0 : energy / ENERGY_PER_QI;
		}

		/** below half full. */
		public static boolean wantsFuel(Kind kind, long qi) {
			// With a cap of 1000, 499 wants fuel and exactly 500 does not.
			return qi * 1000L < kind.qi * 500L;
		}

		public static boolean fits(Kind kind, long qi, long more) {
			// A zero or negative amount never fits. The total may reach the cap but not pass it.
			return more > 0 && qi + more <= kind.qi;
		}

		/** hull lost in a crash at a pace. */
		public static int crash(double pace) {
			// The negated test also gives 0 for NaN.
			if (!(pace > CRASH_FREE_PACE))
				return 0;
			// A pace of 15 gives floor(0.5) = 0 and no loss. A pace of 35 gives floor(2.5) = 2, so
			// 20 hull is lost.
			int over = (int) Math.floor((pace - 10.0) / 10.0);
			return over * CRASH_HULL_PER_TEN;
		}

		public static int mended(Kind kind, int hull, int plates) {
			return mended(kind.hull, hull, plates);
		}

		public static int mended(int most, int hull, int plates) {
			// Negative plates count as none, and the result never exceeds most.
			return Math.min(most, hull + Math.max(0, plates) * PLATE_MENDS);
		}

		/** plates needed to mend the hull whole, rounded up. */
		public static int platesWanted(Kind kind, int hull) {
			int missing = kind.hull - hull;
			// A hull missing 150 needs 2 plates. A hull at or above full needs 0.
			return missing <= 0 ? 0 : (missing + PLATE_MENDS - 1) / PLATE_MENDS;
		}

		public static boolean atRest(double perTick) {
			// At rest below 0.1 blocks a tick.
			return perTick * 100.0 < REST_PACE;
		}

		public static boolean seatFree(Kind kind, int aboard) {
			return aboard < kind.seats;
		}

		public static int holdRows(Kind kind) {
			return kind.hold / HOLD_ROW;
		}

		/** roll from a turn, clamped to ±{@link #MOST_BANK}. */
		public static float bank(float turned) {
			// A turn of 5 gives 15. A turn of 10 gives 30, clamped to 20.
			float b = turned * BANK_PER_TURN / 100.0f;
			return Math.max(-MOST_BANK, Math.min(MOST_BANK, b));
		}

		public static double softFall(double down) {
			double most = 0.5;
			// Caps a downward speed at 0.5. An upward value passes unchanged.
			return Math.max(down, -most);
		}

		/** the next fall speed: pulled down, damped, and capped. */
		public static double fall(double down, double pull) {
			// Upward speed is dropped to 0 before the pull. With pull 1 from rest, this gives (0 −
			// 0.08) × 0.98 = −0.0784.
			double v = (Math.min(down, 0.0) - 0.08 * Math.max(0.0, pull)) * FALL_KEPT / 1000.0;
			return Math.max(v, -FALL_MOST / 1000.0);
		}

		public static boolean hard(double fell) {
			return fell < -0.5;
		}

		public static double cameraDistance(Kind kind, double game) {
			return game + kind.boxLength() * CAMERA_SHARE / 100.0;
		}

		/**
		 * The tech light ×100: a sweep that lights along the hull, then a pulse,
		 * with a flicker when the charge runs low.
		 */
		public static float techLight(boolean powered, float since, float along, float charge, float time) {
			if (!powered)
				return TECH_DIM;
			// The sweep reaches a point along × 20 ticks after power-up, and the point stays dim
			// until then. It then fades in over 10 ticks. For example, at along 0.5 and since 15,
			// up is 0.5, halfway from 20.
			float turn = since - along * TECH_SWEEP_TICKS;
			if (turn <= 0)
				return TECH_DIM;
			float up = Math.min(1f, turn / TECH_FADE_TICKS);
			float pulse = 0.5f + 0.5f * (float) Math.sin(time * PULSE_BEAT + along * PULSE_SPREAD);
			// The pulse swings between 70 and 100.
			float lit = TECH_PULSE_LOW + (100 - TECH_PULSE_LOW) * pulse;
			// Flicker happens only under 10% charge, and only while the product of the fast and
			// slow sines exceeds 0.2.
			if (charge * 100 < TECH_LOW
				&& Math.sin(time * FLICKER_BEAT + along * FLICKER_SPREAD) * Math.sin(time * FLICKER_SLOW) > FLICKER_OFF)
				lit = TECH_DIM;
			return TECH_DIM + (lit - TECH_DIM) * up;
		}

		/** hum volume from a 0-100 setting and a 0-1 pace. */
		public static float humVolume(int setting, float pace) {
			float most = Math.max(0, Math.min(HUM_MOST, setting)) / 100.0f;
			float p = Math.max(0.0f, Math.min(1.0f, pace));
			// At rest the volume is 30% of the setting, and it reaches full at pace 1. A setting
			// of 50 gives 0.15 at rest and 0.5 at full pace.
			return most * (0.3f + 0.7f * p);
		}

		public static double bob(long tick) {
			// floorMod keeps the phase non-negative for negative ticks. The bob swings ±0.1 blocks
			// over 80 ticks.
			return BOB / 100.0 * Math.sin(2 * Math.PI * Math.floorMod(tick, (long) BOB_TICKS) / BOB_TICKS);
		}

		/** one step toward the hover height, capped. */
		public static double hoverStep(double gap, double bob) {
			// The target gap is 0.5 plus the bob, and each step moves at most 0.05.
			double want = 0.5 + bob - gap;
			double most = 0.05;
			return Math.max(-most, Math.min(most, want));
		}

		public static boolean rampFor(int rank, int foundation, boolean forAll) {
			return forAll || rank < foundation;
		}

		/** block extent of a footprint dimension given in sixteenths, scaled by {@link #SIZE}. */
		public static double size(double sixteenths) {
			// 80 sixteenths gives 5 × 6 = 30 blocks.
			return sixteenths / 16.0 * SIZE / 100.0;
		}

		public static boolean deckGraceHolds(long ticksSince) {
			// The window is 0 to 20 ticks inclusive, and a negative count never holds.
			return ticksSince >= 0 && ticksSince <= DECK_GRACE;
		}

		/** the seated head yaw, held within ±{@link #SEAT_HEAD} of the body. */
		public static float seatedHead(float head, float body) {
			// Java's % keeps the sign of the dividend, so the offset lies in (−360, 360) and is
			// then folded into [−180, 180). For example, a head of 350 and a body of 10 give −20,
			// which is within 80.
			float off = (head - body) % 360.0f;
			if (off >= 180.0f)
				off -= 360.0f;
			if (off < -180.0f)
				off += 360.0f;
			return body + Math.max(-SEAT_HEAD, Math.min(SEAT_HEAD, off));
		}

		public static boolean deckPulls(boolean weightless, boolean flies, boolean voidBorn) {
			return weightless && !flies && !voidBorn;
		}

		public static double deckGrip(double way) {
			return way * DECK_GRIP / 100.0;
		}

		public static double deckReach(Kind kind) {
			// Half the box length plus 3 blocks.
			return kind.boxLength() / 2.0 + 3.0;
		}

		public static double deckLeap(Kind kind) {
			// Divides by 20 ticks a second and multiplies by 10 ticks. The result is the distance
			// covered over DECK_LEAP_TICKS at the faster of void and boosted air pace.
			return Math.max(ShipVoidPace.most(kind), airPace(kind, true)) / 20.0 * DECK_LEAP_TICKS;
		}

		public static double deckLeap(Kind kind, ShipVoidPace.Figures f) {
			return Math.max(ShipVoidPace.most(kind, f), airPace(kind, true)) / 20.0 * DECK_LEAP_TICKS;
		}

		public static boolean sweeps(boolean walked, double moved, double leap) {
			return walked && moved <= leap;
		}

		public static int cruiseMinutes(Kind kind) {
			// 1000 / 20 gives 50 minutes, and a swallow dart's 2000 / 200 gives 10.
			return kind.qi / kind.burn;
		}

		/** the first kind of the highest grade. */
		public static Kind finest() {
			Kind best = Kind.values()[0];
			for (Kind k : Kind.values()) {
				// Strict >, so ties keep the earlier kind.
				if (k.grade > best.grade)
					best = k;
			}
			return best;
		}

		public static boolean bornCharged(Kind kind) {
			return kind == finest();
		}

		public static int newQi(Kind kind) {
			return bornCharged(kind) ? kind.qi : 0;
		}

		/** energy a dock would give to fill the room left, capped at {@link #DOCK_ENERGY}. */
		public static long dockWant(Kind kind, long qi) {
			// A charge above the cap leaves no room. Since 20000 energy is 200 Qi, one dock gives
			// at most 200 Qi.
			long room = Math.max(0L, kind.qi - Math.max(0L, qi));
			return Math.min(DOCK_ENERGY, room * ENERGY_PER_QI);
		}

		public static long dockQi(long energy) {
			return energyQi(Math.min(energy, DOCK_ENERGY));
		}

		public static boolean holdsCourse(boolean space, boolean spirit, boolean input) {
			return space && spirit && !input;
		}

		public static double courseSlowing(double best) {
			// 40 / 20 means slowing starts when less than twice the best pace is left.
			return best * COURSE_SLOWING / 20.0;
		}

		public static double courseStop(int radius, int band) {
			return radius + band + COURSE_HOLD;
		}

		private static final int[] CRUISES = {5, 10, 20};
		public static final int LAND_SHARE = 50;
		public static final int LAND_OVER = 200;
		public static final int LAND_NEAR = 10;
		public static final int COURSE_THERE = 100;

		public static int[] cruises() {
			// A copy, so callers cannot change the set.
			return CRUISES.clone();
		}

		/** the asked cruise if it is one of the set, else 0. */
		public static int cruise(int asked) {
			for (int c : CRUISES) {
				if (c == asked)
					return c;
			}
			return 0;
		}

		/** the next cruise after the given one; 0 after the last, the first after an unknown one. */
		public static int nextCruise(int now) {
			// 5 goes to 10, 10 to 20, and 20 to 0. An unknown value, including 0, goes to 5.
			int at = -1;
			for (int i = 0; i < CRUISES.length; i++) {
				if (CRUISES[i] == now)
					at = i;
			}
			return at + 1 < CRUISES.length ? CRUISES[at + 1] : 0;
		}

		public static double cruised(double best, int cruise) {
			// A cruise of 0 means no cap.
			return cruise > 0 ? Math.min(best, cruise) : best;
		}

		public static boolean waitsSeated(int cruise) {
			return cruise <= 0;
		}

		/** course pace, slowing down near the end but never below a tenth of the best. */
		public static double coursePace(double best, double left) {
			// The negated test covers negative, zero and NaN distances.
			if (!(left > 0.0))
				return 0.0;
			double slowing = courseSlowing(best);
			// With best 10 and 5 left, slowing is 20 and the share is 0.25, giving 2.5. With 1
			// left, the share rises to the 0.1 floor, giving 1.0.
			double share = slowing > 0.0 ? Math.max(0.1, Math.min(1.0, left / slowing)) : 1.0;
			return best * share;
		}

		/** a landing spot on the ring around the middle, in the direction of (x, z). */
		public static double[] landingSpot(double[] middle, int radius, double x, double z) {
			double dx = x - middle[0];
			double dz = z - middle[1];
			double d = Math.sqrt(dx * dx + dz * dz);
			// A point at the middle has no direction, so it falls back to +x.
			if (!(d > 1e-6)) {
				dx = 1.0;
				dz = 0.0;
				d = 1.0;
			}
			// The ring is at half the radius. For example, middle (0, 0), radius 100 and point
			// (30, 40) give d = 50 and r = 50, which lands at (30, 40).
			double r = radius * LAND_SHARE / 100.0;
			return new double[]{middle[0] + dx / d * r, middle[1] + dz / d * r};
		}

		public static boolean overSpot(double along) {
			return along <= LAND_NEAR;
		}

		public static double landSink() {
			return 0.5;
		}

		public static boolean courseThere(double left) {
			// There once at most 1 block is left.
			return left * 100.0 <= COURSE_THERE;
		}

		/** the most one tick may move along the course, never past its end. */
		public static double courseMost(double best, double left) {
			if (!(left > 0.0))
				return 0.0;
			// Per-tick pace at 20 ticks a second, never past what is left.
			return Math.min(coursePace(best, left) / 20.0, left);
		}

		public static double courseStep(double last, double best, double left, double ease) {
			double most = courseMost(best, left);
			// This eases up toward the cap and drops straight to it. For example, ease 0.25 from 0
			// toward 0.5 gives 0.125.
			return Math.min(most, last + (most - last) * ease);
		}

		public static boolean controlsWhole(int ticksAboard, boolean powered) {
			// Unpowered controls stay whole. Powered controls stay whole only for the first 200
			// ticks.
			return !powered || ticksAboard < CONTROLS_SECONDS * 20;
		}

		/** have as a percentage of most, 0-100. */
		public static int share(long have, long most) {
			if (most > 0 && have > 0)
				return (int) Math.min(100L, have * 100L / most);
			return 0;
		}
	}
}
