package com.teldavo.voidincursion.bridge;

import com.teldavo.voidincursion.VoidRegistries;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.RegistryObject;

/**
 * The light bridges' blocks: a {@link LightBridgePointBlock point} and the {@link LightBridgeBlock
 * deck}.
 */
public final class LightBridgeBlocks {
	/**
	 * These two values are for the point only. The deck sets its own, and a hardness of -1 makes
	 * it unbreakable.
	 */
	private static final float HARDNESS = 5.0F;
	private static final float RESISTANCE = 6.0F;

	/** The light a point gives unlit, and the light it gives once lit. */
	public static final int POINT_LIGHT = 10;
	/**
	 * 15 is the highest light level. The point's light lambda picks it while LIT is true and
	 * POINT_LIGHT otherwise.
	 */
	public static final int POINT_LIT = 15;

	/** The light a deck's edge lane gives. */
	public static final int EDGE_LIGHT = 10;

	/** Blast resistance of a deck, which cannot be broken by hand. */
	private static final float DECK_RESISTANCE = 3_600_000.0F;

	/** The point block, brighter while lit. */
	@SuppressWarnings("null")
	public static final RegistryObject<Block> POINT = VoidRegistries.BLOCKS.register("light_bridge_point",
		() -> new LightBridgePointBlock(BlockBehaviour.Properties.m_284310_()
			.m_284180_(MapColor.f_283906_)
			.m_60913_(HARDNESS, RESISTANCE)
			.m_60918_(SoundType.f_56743_)
			.m_60999_()
			.m_60953_(state -> state.m_61143_(LightBridgePointBlock.LIT) ? POINT_LIT : POINT_LIGHT)));

	/** The point's item. */
	@SuppressWarnings("null")
	public static final RegistryObject<Item> POINT_ITEM = VoidRegistries.ITEMS.register("light_bridge_point",
		() -> new BlockItem(POINT.get(), new Item.Properties()));

	/** The deck block: unbreakable, no drops, no mob spawns, not pushable. */
	public static final RegistryObject<Block> DECK = VoidRegistries.BLOCKS.register("light_bridge",
		() -> new LightBridgeBlock(BlockBehaviour.Properties.m_284310_()
			.m_284180_(MapColor.f_283869_)
			.m_60913_(-1.0F, DECK_RESISTANCE)
			// Drops nothing.
			.m_222994_()
			.m_60918_(SoundType.f_154654_)
			.m_60953_(state -> state.m_61143_(LightBridgeBlock.LANE) == LightBridgeBlock.Lane.EDGE ? EDGE_LIGHT : 0)
			.m_60991_((state, level, pos) -> true)
			.m_60922_((state, level, pos, type) -> false)
			.m_278166_(PushReaction.BLOCK)));

	/**
	 * Never instantiated. Registration runs when the class first loads, through init() or any of
	 * its fields.
	 */
	private LightBridgeBlocks() {
	}

	/** Loads this class so its blocks and items are registered. */
	@SuppressWarnings("EmptyMethod")
	public static void init() {
		// Registration is the side effect of loading the class.
	}
}
