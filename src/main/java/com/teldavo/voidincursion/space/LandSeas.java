package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Keeps a landmass's water from flowing off its own ground in the void.
 */
public final class LandSeas {

	static final String FEATURE = "A landmass's waters held";

	private LandSeas() {
	}

	/**
	 * Whether water flowing into {@code into} along {@code way}, from the block behind it, is held back.
	 */
	public static boolean held(LevelAccessor accessor, BlockPos into, Direction way) {
		// Client levels and levels outside space never hold water.
		return accessor instanceof Level level
				&& !level.m_5776_()
				&& VoidSpaceWorlds.isSpace(level)
				&& FailSoft.get(FEATURE, "holding a landmass's water on its ground", () -> {
					// Reversing way gives the block the water flows from.
					BlockPos from = into.m_121945_(way.m_122424_());
					// Land is looked up at the centres of both columns.
					return Rules.held(VoidLands.under(from.m_123341_() + 0.5, from.m_123343_() + 0.5, 0),
							VoidLands.under(into.m_123341_() + 0.5, into.m_123343_() + 0.5, 0),
							into.m_123342_());
				}, false);
	}

	/** Position-free decision. */
	public static final class Rules {

		/** Water is held below this height even over its own landmass. */
		public static final int FLOOR = -130;

		private Rules() {
		}

		/**
		 * Whether to hold water flowing from over {@code fromLand} into a block at {@code intoY} over
		 * {@code intoLand}.
		 *
		 * @param fromLand the landmass the water flows from; {@code null} off land, where nothing is held
		 * @param intoLand the landmass under the block the water flows into; {@code null} off land
		 * @param intoY    the height of the block the water flows into
		 */
		public static boolean held(SolarSystem.Body fromLand, SolarSystem.Body intoLand, int intoY) {
			if (fromLand == null) {
				return false;
			}
			// Bodies are compared by identity. Flowing onto other land or off land is held. Below
			// FLOOR, water is held even over its own land: intoY -131 is held, -130 is not.
			return intoLand != fromLand || intoY < FLOOR;
		}
	}
}
