/*
 * Registers the sky seeder and sky siphon with the mod's deferred registers: each gets a block, a
 * plain block item and a block entity type, under the ids sky_seeder and sky_siphon. The item and
 * entity type suppliers call get() on their block, so they only work once the block has been
 * registered.
 */
package com.teldavo.voidincursion.terraform;

import com.teldavo.voidincursion.VoidRegistries;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.RegistryObject;

/** Registrations for the planetary terraforming machines. */
public final class TerraformBlocks {
    private TerraformBlocks() {}

    /**
     * The light lambda reads LIT from the block state, so the seeder block must declare that
     * property or every light lookup throws.
     */
    public static final RegistryObject<Block> SEEDER = VoidRegistries.BLOCKS.register("sky_seeder",
            () -> new SkySeederBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_).m_60999_()
                    // Light level 10 while lit.
                    .m_60953_(state -> state.m_61143_(SkySeederBlock.LIT) ? 10 : 0)));
    public static final RegistryObject<Item> SEEDER_ITEM = VoidRegistries.ITEMS.register("sky_seeder",
            () -> new BlockItem(SEEDER.get(), new Item.Properties()));
    public static final RegistryObject<BlockEntityType<SkySeederBlockEntity>> SEEDER_TYPE =
            VoidRegistries.BLOCK_ENTITY_TYPES.register("sky_seeder",
                    () -> BlockEntityType.Builder.m_155273_(SkySeederBlockEntity::new, SEEDER.get()).m_58966_(null));

    public static final RegistryObject<Block> SIPHON = VoidRegistries.BLOCKS.register("sky_siphon",
            () -> new SkySiphonBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_).m_60999_()
                    // Light level 10 while lit, like the seeder.
                    .m_60953_(state -> state.m_61143_(SkySiphonBlock.LIT) ? 10 : 0)));
    public static final RegistryObject<Item> SIPHON_ITEM = VoidRegistries.ITEMS.register("sky_siphon",
            () -> new BlockItem(SIPHON.get(), new Item.Properties()));
    /**
     * The siphon's block entity constructor calls SIPHON_TYPE.get(), so no siphon entity can be
     * built before this registration has run.
     */
    public static final RegistryObject<BlockEntityType<SkySiphonBlockEntity>> SIPHON_TYPE =
            VoidRegistries.BLOCK_ENTITY_TYPES.register("sky_siphon",
                    () -> BlockEntityType.Builder.m_155273_(SkySiphonBlockEntity::new, SIPHON.get()).m_58966_(null));

    private static final float HARDNESS = 5.0F;
    private static final float RESISTANCE = 6.0F;

    /** Seeder light level when lit and when dark. */
    public static final int SEEDER_LIT = 10;
    /**
     * The seeder's light lambda uses the literals 10 and 0, not these fields, so changing them
     * does not change the light.
     */
    public static final int SEEDER_DARK = 0;

    /**
     * Calling this loads the class, which runs every register call above; it does nothing else.
     */
    public static void init() {}
}
