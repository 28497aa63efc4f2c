package com.teldavo.voidincursion.bridge;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The deck of a light bridge: a panel {@link #LAYER} sixteenths of a block high, marked with the
 * {@link Lane} it stands in.
 */
public class LightBridgeBlock extends Block {

	/** Which lane of a span a deck stands in. */
	public enum Lane implements StringRepresentable {
		RIGHT("right"),
		LEFT("left"),
		MIDDLE("middle"),
		EDGE("edge");

		private final String name;

		Lane(String name) {
			this.name = name;
		}

		@Override
		public String m_7912_() {
			return name;
		}

		/** The lane at the given index, or {@link #MIDDLE} when the index is out of range. */
		public static Lane of(int rule) {
			Lane[] all = values();
			// Indices follow declaration order (RIGHT 0, LEFT 1, MIDDLE 2, EDGE 3), so reordering
			// the constants changes which lane an index names. Negative or too-large indices give
			// MIDDLE.
			return rule >= 0 && rule < all.length ? all[rule] : MIDDLE;
		}
	}

	/** Sixteenths of a block; 16 is a full cube. */
	public static final IntegerProperty LAYER = IntegerProperty.m_61631_("layer", 1, 16);
	/** The lane this deck stands in. */
	public static final EnumProperty<Lane> LANE = EnumProperty.m_61587_("lane", Lane.class);

	/** One collision shape per layer, built once. */
	private static final VoxelShape[] SHAPES = new VoxelShape[17];
	static {
		// The array has 17 slots so a LAYER value of 1..16 indexes it directly. Slot 0 stays null,
		// and LAYER never reaches it.
		for (int i = 1; i <= 16; i++) {
			// For example, layer 4 is a box 4/16 high: a quarter block, flush with the floor of
			// its cell.
			SHAPES[i] = Block.m_49796_(0, 0, 0, 16, i, 16);
		}
	}

	public LightBridgeBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A freshly placed deck is a full cube in the middle lane until something sets its
		// properties.
		m_49959_(this.f_49792_.m_61090_()
			.m_61124_(LAYER, 16)
			.m_61124_(LANE, Lane.MIDDLE));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(new Property[]{LAYER, LANE});
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// This relies on SHAPES being filled for every value LAYER allows.
		return SHAPES[state.m_61143_(LAYER)];
	}

	/** Skylight passes through a deck. */
	@Override
	public boolean m_7923_(BlockState state) {
		return true;
	}

	/** Where a deck is walked on: it stands {@code layer/16} above the floor of its block. */
	public static double top(BlockPos pos, BlockState state) {
		// For example, a deck at y = 64 with layer 8 is walked on at 64.5.
		return pos.m_123342_() + state.m_61143_(LAYER) / 16.0;
	}
}
