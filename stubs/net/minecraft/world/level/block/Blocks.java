// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod names, each of the kind its callers need (the ids are labels for the registry). */
public final class Blocks {
    private static final Map<String, Block> ALL = new LinkedHashMap<>();
    private static final Map<Block, String> IDS = new java.util.IdentityHashMap<>();

    public static final Block f_50016_ = add("minecraft:air", new AirBlock(Properties.m_284310_().m_60996_().m_280170_().m_60910_().m_222994_()));
    public static final Block AIR = f_50016_;
    public static final Block f_49990_ = add("minecraft:water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_280170_().m_60910_().m_278788_().m_60978_(100.0F).m_222994_()));
    public static final Block WATER = f_49990_;
    public static final Block f_49992_ = add("minecraft:sand", new FallingBlock(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block SAND = f_49992_;
    public static final Block f_49994_ = add("minecraft:gravel", new FallingBlock(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block GRAVEL = f_49994_;
    public static final Block f_49999_ = add("minecraft:oak_log", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block OAK_LOG = f_49999_;
    public static final Block f_50050_ = add("minecraft:oak_leaves", new LeavesBlock(Properties.m_284310_().m_60978_(0.2F).m_60977_().m_60955_()));
    public static final Block OAK_LEAVES = f_50050_;
    /**
     * Like most plain entries below, this takes a flat 1.5 hardness and 6.0 resistance. Real
     * vanilla values differ by block: sandstone is 0.8, dirt 0.5, deepslate 3.0, and planks 2.0
     * with 3.0 resistance.
     */
    public static final Block f_50062_ = add("minecraft:sandstone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block SANDSTONE = f_50062_;
    public static final Block f_50069_ = add("minecraft:stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block STONE = f_50069_;
    public static final Block f_50087_ = add("minecraft:chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F)));
    public static final Block CHEST = f_50087_;
    /**
     * This is a plain Block, so using it does nothing. The real CraftingTableBlock opens the
     * crafting screen.
     */
    public static final Block f_50091_ = add("minecraft:crafting_table", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block CRAFTING_TABLE = f_50091_;
    /**
     * The stew effect supplier gives null here. The real poppy gives night vision.
     */
    public static final Block f_50112_ = add("minecraft:poppy", new FlowerBlock(() -> null, 5, Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block POPPY = f_50112_;
    public static final Block f_50127_ = add("minecraft:snow_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block SNOW_BLOCK = f_50127_;
    public static final Block f_50129_ = add("minecraft:clay", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block CLAY = f_50129_;
    /**
     * A plain Block with no axis state. Real basalt, polished basalt and deepslate are
     * RotatedPillarBlocks that can be placed along any axis.
     */
    public static final Block f_50137_ = add("minecraft:basalt", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block BASALT = f_50137_;
    public static final Block f_50138_ = add("minecraft:polished_basalt", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block POLISHED_BASALT = f_50138_;
    public static final Block f_50155_ = add("minecraft:ladder", new LadderBlock(Properties.m_284310_().m_60978_(0.4F).m_60955_()));
    public static final Block LADDER = f_50155_;
    public static final Block f_50180_ = add("minecraft:brown_mushroom_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block BROWN_MUSHROOM_BLOCK = f_50180_;
    public static final Block f_50181_ = add("minecraft:red_mushroom_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block RED_MUSHROOM_BLOCK = f_50181_;
    public static final Block f_50182_ = add("minecraft:mushroom_stem", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block MUSHROOM_STEM = f_50182_;
    public static final Block f_50184_ = add("minecraft:chain", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F).m_60955_()));
    public static final Block CHAIN = f_50184_;
    public static final Block f_50185_ = add("minecraft:glass_pane", new CrossCollisionBlock(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
    public static final Block GLASS_PANE = f_50185_;
    /**
     * The base state is null here. The real oak stairs take the oak planks' default state as their
     * base.
     */
    public static final Block f_50269_ = add("minecraft:oak_stairs", new StairBlock(null, Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    public static final Block OAK_STAIRS = f_50269_;
    public static final Block f_50334_ = add("minecraft:andesite", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block ANDESITE = f_50334_;
    public static final Block f_50348_ = add("minecraft:hay_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block HAY_BLOCK = f_50348_;
    public static final Block f_50354_ = add("minecraft:packed_ice", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block PACKED_ICE = f_50354_;
    public static final Block f_50386_ = add("minecraft:sea_lantern", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(s -> 15)));
    public static final Block SEA_LANTERN = f_50386_;
    /**
     * A plain full block with no slab type or waterlogged state, unlike the real SlabBlock.
     */
    public static final Block f_50399_ = add("minecraft:oak_slab", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block OAK_SLAB = f_50399_;
    /**
     * A plain Block, so it neither spreads onto dirt nor has a snowy state, unlike the real
     * GrassBlock.
     */
    public static final Block f_50440_ = add("minecraft:grass_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = f_50440_;
    public static final Block f_50493_ = add("minecraft:dirt", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DIRT = f_50493_;
    public static final Block f_50472_ = add("minecraft:red_sandstone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block RED_SANDSTONE = f_50472_;
    public static final Block f_50479_ = add("minecraft:oak_fence", new CrossCollisionBlock(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    public static final Block OAK_FENCE = f_50479_;
    public static final Block f_50568_ = add("minecraft:blue_ice", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block BLUE_ICE = f_50568_;
    /**
     * A plain Block with no facing, open state or inventory. The real BarrelBlock holds a block
     * entity.
     */
    public static final Block f_50618_ = add("minecraft:barrel", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block BARREL = f_50618_;
    /**
     * A plain full block. The real LanternBlock has hanging and waterlogged states and a small
     * shape.
     */
    public static final Block f_50681_ = add("minecraft:lantern", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(s -> 15)));
    public static final Block LANTERN = f_50681_;
    public static final Block f_50705_ = add("minecraft:oak_planks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block OAK_PLANKS = f_50705_;
    public static final Block f_50706_ = add("minecraft:dark_oak_planks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DARK_OAK_PLANKS = f_50706_;
    public static final Block f_50723_ = add("minecraft:red_wool", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block RED_WOOL = f_50723_;
    public static final Block f_50730_ = add("minecraft:gold_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block GOLD_BLOCK = f_50730_;
    public static final Block f_50734_ = add("minecraft:smooth_stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block SMOOTH_STONE = f_50734_;
    public static final Block f_50741_ = add("minecraft:spruce_planks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block SPRUCE_PLANKS = f_50741_;
    /**
     * The grower always names the plain oak feature. The real oak grower picks fancy oak one time
     * in ten, and bee-nest variants when flowers are near.
     */
    public static final Block f_50746_ = add("minecraft:oak_sapling", new SaplingBlock(new AbstractTreeGrower() { @Override protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource r, boolean b) { return ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256911_, new net.minecraft.resources.ResourceLocation("minecraft", "oak")); } }, Properties.m_284310_().m_60910_().m_60977_().m_60966_()));
    public static final Block OAK_SAPLING = f_50746_;
    public static final Block f_152467_ = add("minecraft:deepslate_iron_ore", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE_IRON_ORE = f_152467_;
    public static final Block f_152468_ = add("minecraft:deepslate_coal_ore", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE_COAL_ORE = f_152468_;
    public static final Block f_152469_ = add("minecraft:deepslate_gold_ore", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE_GOLD_ORE = f_152469_;
    public static final Block f_152472_ = add("minecraft:deepslate_lapis_ore", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE_LAPIS_ORE = f_152472_;
    public static final Block f_152474_ = add("minecraft:deepslate_diamond_ore", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE_DIAMOND_ORE = f_152474_;
    public static final Block f_152479_ = add("minecraft:deepslate_emerald_ore", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE_EMERALD_ORE = f_152479_;
    public static final Block f_152490_ = add("minecraft:smooth_basalt", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block SMOOTH_BASALT = f_152490_;
    public static final Block f_152492_ = add("minecraft:amethyst_cluster", new AmethystClusterBlock(7, 3, Properties.m_284310_().m_60978_(1.5F).m_60955_().m_60953_(s -> 5)));
    public static final Block AMETHYST_CLUSTER = f_152492_;
    public static final Block f_152496_ = add("minecraft:tuff", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block TUFF = f_152496_;
    public static final Block f_152497_ = add("minecraft:calcite", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block CALCITE = f_152497_;
    public static final Block f_152506_ = add("minecraft:deepslate_copper_ore", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE_COPPER_ORE = f_152506_;
    public static final Block f_152550_ = add("minecraft:deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block DEEPSLATE = f_152550_;
    public static final Block f_152551_ = add("minecraft:cobbled_deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block COBBLED_DEEPSLATE = f_152551_;
    public static final Block f_152597_ = add("minecraft:polished_deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block POLISHED_DEEPSLATE = f_152597_;

    // The grounds of the bodies' worlds (space and hazards name them by id).
    public static final Block TERRACOTTA = add("minecraft:terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    public static final Block WHITE_TERRACOTTA = add("minecraft:white_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    public static final Block ORANGE_TERRACOTTA = add("minecraft:orange_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    public static final Block YELLOW_TERRACOTTA = add("minecraft:yellow_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    public static final Block RED_SAND = add("minecraft:red_sand", new FallingBlock(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block NETHERRACK = add("minecraft:netherrack", new Block(Properties.m_284310_().m_60913_(0.4F, 0.4F)));
    public static final Block LIGHT_GRAY_CONCRETE_POWDER = add("minecraft:light_gray_concrete_powder", new FallingBlock(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block BROWN_CONCRETE_POWDER = add("minecraft:brown_concrete_powder", new FallingBlock(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block PRISMARINE = add("minecraft:prismarine", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block MOSS_BLOCK = add("minecraft:moss_block", new Block(Properties.m_284310_().m_60913_(0.1F, 0.1F)));
    /**
     * A plain Block, so it is neither slippery nor melts near light, unlike real ice.
     */
    public static final Block ICE = add("minecraft:ice", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block IRON_ORE = add("minecraft:iron_ore", new Block(Properties.m_284310_().m_60913_(3.0F, 3.0F)));
    /**
     * A plain Block, so standing on it does no harm. The real MagmaBlock hurts entities on top of
     * it.
     */
    public static final Block MAGMA_BLOCK = add("minecraft:magma_block", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    private Blocks() {}

    private static Block add(String id, Block b) { ALL.put(id, b); IDS.put(b, id); return b; }

    /** Every vanilla block here by id ("minecraft:stone"), for the host's block registry. */
    public static Map<String, Block> all() { return Collections.unmodifiableMap(ALL); }
    /** The vanilla block with that id ("minecraft:stone" or "stone"), or null. */
    public static Block byId(String id) { return ALL.get(id.contains(":") ? id : "minecraft:" + id); }
    /** The vanilla id of a block here, or null. */
    public static String idOf(Block b) { return IDS.get(b); }
}
