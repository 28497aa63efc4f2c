/*
 * Registers the anchor receiver block, its item and a point-of-interest type under one name, and
 * finds the nearest receiver for a docking ship. The item and point suppliers call RECEIVER.get(),
 * so they can only run once the block is registered. nearest works only on a server level and
 * answers null on any other level.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.VoidRegistries;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.RegistryObject;

/**
 * The anchor receiver block, its item, and the point of interest a docking ship searches for.
 */
public final class ShipDocks {
    public static final String NAME = "anchor_receiver";
    private static final float HARDNESS = 5.0F;
    private static final float RESISTANCE = 6.0F;
    /**
     * The lambda in the block properties below gives this value to every block state alike.
     */
    public static final int LIGHT = 10;

    private ShipDocks() {}

    public static final RegistryObject<Block> RECEIVER = VoidRegistries.BLOCKS.register(NAME,
            () -> new AnchorReceiverBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(HARDNESS, RESISTANCE).m_60918_(SoundType.f_56743_).m_60953_(state -> LIGHT)));

    public static final RegistryObject<Item> RECEIVER_ITEM = VoidRegistries.ITEMS.register(NAME,
            () -> new BlockItem(RECEIVER.get(), new Item.Properties()));

    /**
     * The point type matches each block state in a set copied from the receiver block, so it too
     * needs the block registered.
     */
    public static final RegistryObject<PoiType> POINT = VoidRegistries.POI_TYPES.register(NAME,
            () -> new PoiType(Set.copyOf(RECEIVER.get().m_49965_().m_61056_()), 0, 1));

    /** The nearest receiver within reach of a loaded position, or null off the server or when none is found. */
    public static BlockPos nearest(Level level, BlockPos from, int reach) {
        // POINT's key is null until the point type is registered, and then there is nothing to
        // search for.
        if (!(level instanceof ServerLevel server) || POINT.getKey() == null) return null;
        return server.m_8904_()
                .m_148658_(kind -> kind.m_203565_(POINT.getKey()), server::m_46749_, from, reach, PoiManager.Occupancy.ANY)
                .orElse(null);
    }

    /**
     * Calling it loads the class, which runs the static registrations above.
     */
    public static void init() {}
}
