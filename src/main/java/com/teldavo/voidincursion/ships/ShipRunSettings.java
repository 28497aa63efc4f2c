/*
 * Declares four settings for running a ship in a config section named "ship_running" and reads
 * them back with fallbacks. init hands the section to VoidIncursionConfig, whose define fills the
 * static fields. Until that has happened, or while a value cannot yet be read, each getter returns
 * the same default its define gives.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Settings for what it takes to run a ship.
 */
public final class ShipRunSettings {

	/**
	 * These stay null until define runs, so every getter checks for null before reading.
	 */
	private static ForgeConfigSpec.IntValue burnPercent;
	private static ForgeConfigSpec.BooleanValue burnBySpeed;
	private static ForgeConfigSpec.BooleanValue creativeFullPower;
	private static ForgeConfigSpec.IntValue autoLevelSeconds;

	private ShipRunSettings() {}

	public static void init() {
		VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
			@Override
			public String name() {
				return "ship_running";
			}

			@Override
			public void define(ForgeConfigSpec.Builder b) {
				// The range 0 to 10_000 lets a ship burn from nothing up to a hundred times its
				// own figure.
				burnPercent = b
						.comment(
								"How much of its own burn every ship burns under way, in hundredths: 100 is each ship's own figure,",
								"200 twice it, 50 half. 0: no ship burns anything under way.")
						.defineInRange("burnPercent", 100, 0, 10_000);
				burnBySpeed = b
						.comment(
								"The faster a ship flies, the more it burns: at its cruise its own burn, at twice its cruise four times",
								"it, at half its cruise a quarter - never under a tenth of it while it is under way. false: its burn at",
								"any pace, and twice it at a boost.")
						.define("burnBySpeed", true);
				creativeFullPower = b
						.comment(
								"A ship flown by a player in creative mode has its core and its air kept full, so everything can be",
								"tried with nothing to feed it. false: a creative pilot's ship burns and breathes as anyone's.")
						.define("creativeFullPower", true);
				// The range 0 to 600 allows a wait of up to ten minutes.
				autoLevelSeconds = b
						.comment(
								"A ship lying unlevel in the open void with nobody turning it brings itself level to its plane after",
								"so many seconds, as its level key does. 0: it lies as it was left until the key is pressed.")
						.defineInRange("autoLevelSeconds", 10, 0, 600);
			}
		});
	}

	public static int burnPercent() {
		// Null means define has not run yet; 100 matches the default given in define.
		if (burnPercent == null) return 100;
		try {
			return burnPercent.get();
		} catch (IllegalStateException notLoaded) {
			return 100;
		}
	}

	public static boolean burnBySpeed() {
		if (burnBySpeed == null) return true;
		try {
			return burnBySpeed.get();
		} catch (IllegalStateException notLoaded) {
			return true;
		}
	}

	public static boolean creativeFullPower() {
		if (creativeFullPower == null) return true;
		try {
			return creativeFullPower.get();
		} catch (IllegalStateException notLoaded) {
			return true;
		}
	}

	public static int autoLevelSeconds() {
		if (autoLevelSeconds == null) return 10;
		try {
			return autoLevelSeconds.get();
		} catch (IllegalStateException notLoaded) {
			return 10;
		}
	}

}
