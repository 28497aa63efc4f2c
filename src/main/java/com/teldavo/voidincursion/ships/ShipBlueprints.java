/*
 * Registers the blueprint item, the keel block and the keel's block entity type through the shared
 * registries, each behind a supplier that runs when its registry is filled. The block entity
 * type's supplier calls KEEL.get(), so it needs the keel block already registered.
 * ShipBlueprintItem reads BLUEPRINT when building stacks and KEEL when laying a keel. Calling
 * init() loads this class, which runs these static register calls.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.VoidRegistries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registrations for the ship blueprint and its keel.
 */
public final class ShipBlueprints {

    private static final float HARDNESS = 2.0F;
    private static final float RESISTANCE = 3.0F;
    /**
     * The keel gives off this light in every block state, because the light function ignores the
     * state.
     */
    public static final int KEEL_LIGHT = 10;

    private ShipBlueprints() {
    }

    /**
     * A blueprint's ship kind and look live in its stack's tag, not in the item itself.
     */
    public static final RegistryObject<Item> BLUEPRINT =
        VoidRegistries.ITEMS.register("ship_blueprint",
            () -> new ShipBlueprintItem(
                new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Block> KEEL =
        VoidRegistries.BLOCKS.register("ship_keel", () -> new ShipKeelBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60913_(HARDNESS, RESISTANCE)
                .m_60918_(SoundType.f_56736_)
                .m_222994_()
                .m_60953_(state -> KEEL_LIGHT)
                .m_278166_(PushReaction.BLOCK)));

    public static final RegistryObject<BlockEntityType<ShipKeelBlockEntity>>
        KEEL_ENTITY = VoidRegistries.BLOCK_ENTITY_TYPES.register("ship_keel",
            () -> BlockEntityType.Builder.m_155273_(ShipKeelBlockEntity::new, KEEL.get())
                .m_58966_(null));

    public static void init() {
    }
}
