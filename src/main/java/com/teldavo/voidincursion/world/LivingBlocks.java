/*
 * Registers six wood sets and four flowers with the mod's block and item registries, pairing each
 * block with a BlockItem under the same id, then indexes the blocks by name. Registration happens
 * while the static fields initialize, so it runs once, when the class is first touched. The log,
 * leaf and flower subclasses fix their fire values to constants, and each sapling gets a grower
 * that always yields one configured feature. Static initializers run in textual order: the
 * registry fields are set first, the name maps are filled next, and ALL is built last from WOODS
 * and those maps, and all() exposes it read-only.
 */
package com.teldavo.voidincursion.world;

import com.teldavo.voidincursion.VoidRegistries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraftforge.registries.RegistryObject;

public final class LivingBlocks {

    /**
     * Only static members, so the private constructor keeps anything from making an instance.
     */
    private LivingBlocks() {}

    /** 自研树种木名列表 */
    public static final java.util.List<String> WOODS = List.of(
            "jade_pine", "spirit_maple", "ancient_cedar", "plum_blossom", "mist_willow", "heaven_tree");

    /**
     * Holds the same names as the FLOWER_BLOCKS keys and the flower block ids; List.of makes the
     * list immutable.
     */
    public static final java.util.List<String> FLOWERS =
            List.of("moonpetal", "ember_peony", "sunbell", "dawn_orchid");

    /** 花效果持续时间: 10 秒 */
    public static final int FLOWER_EFFECT_SECONDS = 10;

    /** 6 种木头的可燃度参数 */
    public static final int LOG_FIRE_SPREAD = 5;
    /**
     * Log.getFlammability returns this value for every state, position and face, and
     * getFireSpreadSpeed returns the spread value above.
     */
    public static final int LOG_FLAMMABILITY = 5;
    /** 6 种树叶的可燃度参数 */
    public static final int LEAVES_FIRE_SPREAD = 30;
    /**
     * Leaves use these the same way: 60 from getFlammability and 30 from getFireSpreadSpeed,
     * whatever the face.
     */
    public static final int LEAVES_FLAMMABILITY = 60;
    /** 4 种花的可燃度参数 */
    public static final int FLOWER_FIRE_SPREAD = 60;
    /**
     * Flowers return 100 and 60, the highest of the three groups.
     */
    public static final int FLOWER_FLAMMABILITY = 100;

    /** 自定义木头: RotatedPillar(轴向放置) */
    static final class Log extends RotatedPillarBlock {
        /**
         * All six logs are built from one Properties made by m_60926_ from Blocks.f_49999_. The
         * fire values come from the overrides below, not from those properties.
         */
        Log() {
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_));
        }

        /**
         * State, level, pos and face are all ignored, so every log face returns 5, for example.
         */
        @Override
        public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return LOG_FLAMMABILITY;
        }

        @Override
        public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return LOG_FIRE_SPREAD;
        }
    }

    /** 自定义树叶 */
    static final class Leaves extends LeavesBlock {
        Leaves() {
            // All six leaves share properties made by m_60926_ from Blocks.f_50050_, and only the
            // two fire overrides set them apart.
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_));
        }

        @Override
        public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return LEAVES_FLAMMABILITY;
        }

        @Override
        public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return LEAVES_FIRE_SPREAD;
        }
    }

    /** 自研花: 继承 FlowerBlock, 带对应的 effect */
    static final class Flower extends FlowerBlock {
        /**
         * The effect arrives as a Supplier rather than a MobEffect value and goes straight to the
         * FlowerBlock constructor, with FLOWER_EFFECT_SECONDS (10) as the duration. Properties
         * come from Blocks.f_50112_ through m_60926_.
         */
        Flower(java.util.function.Supplier<MobEffect> effect) {
            super(effect, FLOWER_EFFECT_SECONDS, BlockBehaviour.Properties.m_60926_(Blocks.f_50112_));
        }

        @Override
        public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return FLOWER_FLAMMABILITY;
        }

        @Override
        public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return FLOWER_FIRE_SPREAD;
        }
    }

    /**
     * Builds a grower for the configured feature teldavo_void_incursion:<tree>. The key is made
     * once per sapling and returned for every growth, whatever the random roll or bee flag. So a
     * sapling always grows the same feature, and that id must match a registered configured
     * feature.
     */
    private static AbstractTreeGrower grows(String tree) {
        // For example, grows("jade_pine_tree") yields the key
        // teldavo_void_incursion:jade_pine_tree in Registries.f_256911_. The anonymous grower
        // captures it once.
        ResourceKey<ConfiguredFeature<?, ?>> key = ResourceKey.m_135785_(Registries.f_256911_,
                new ResourceLocation("teldavo_void_incursion", tree));
        return new AbstractTreeGrower() {
            @Override
            protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean bees) {
                return key;
            }
        };
    }

    // ===== 注册: Log/Leaves/Sapling ↔ BlockItem, Flower/Block ↔ BlockItem =====

    // --- 翠岭松 ---
    public static final RegistryObject<Block> JADE_PINE_LOG =
            VoidRegistries.BLOCKS.register("jade_pine_log", Log::new);
    /**
     * The supplier calls JADE_PINE_LOG.get(), so it can only run once that block object holds its
     * block. Item and block share the id jade_pine_log, each in its own registry.
     */
    public static final RegistryObject<Item> JADE_PINE_LOG_ITEM =
            VoidRegistries.ITEMS.register("jade_pine_log", () -> new BlockItem(JADE_PINE_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Block> JADE_PINE_LEAVES =
            VoidRegistries.BLOCKS.register("jade_pine_leaves", Leaves::new);
    public static final RegistryObject<Item> JADE_PINE_LEAVES_ITEM =
            VoidRegistries.ITEMS.register("jade_pine_leaves", () -> new BlockItem(JADE_PINE_LEAVES.get(), new Item.Properties()));
    /**
     * grows runs inside the supplier, so the grower and its key are built when the registry calls
     * the supplier, not while the class loads. The sapling's properties come from Blocks.f_50746_
     * through m_60926_.
     */
    public static final RegistryObject<Block> JADE_PINE_SAPLING =
            VoidRegistries.BLOCKS.register("jade_pine_sapling", () -> new SaplingBlock(grows("jade_pine_tree"), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    public static final RegistryObject<Item> JADE_PINE_SAPLING_ITEM =
            VoidRegistries.ITEMS.register("jade_pine_sapling", () -> new BlockItem(JADE_PINE_SAPLING.get(), new Item.Properties()));
    // --- 赤枫林 ---
    public static final RegistryObject<Block> SPIRIT_MAPLE_LOG =
            VoidRegistries.BLOCKS.register("spirit_maple_log", Log::new);
    /**
     * Same six-entry pattern as jade_pine: log, leaves and sapling, each with a BlockItem of the
     * same id, and the sapling grows the feature named after the wood plus _tree.
     */
    public static final RegistryObject<Item> SPIRIT_MAPLE_LOG_ITEM =
            VoidRegistries.ITEMS.register("spirit_maple_log", () -> new BlockItem(SPIRIT_MAPLE_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Block> SPIRIT_MAPLE_LEAVES =
            VoidRegistries.BLOCKS.register("spirit_maple_leaves", Leaves::new);
    public static final RegistryObject<Item> SPIRIT_MAPLE_LEAVES_ITEM =
            VoidRegistries.ITEMS.register("spirit_maple_leaves", () -> new BlockItem(SPIRIT_MAPLE_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Block> SPIRIT_MAPLE_SAPLING =
            VoidRegistries.BLOCKS.register("spirit_maple_sapling", () -> new SaplingBlock(grows("spirit_maple_tree"), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    public static final RegistryObject<Item> SPIRIT_MAPLE_SAPLING_ITEM =
            VoidRegistries.ITEMS.register("spirit_maple_sapling", () -> new BlockItem(SPIRIT_MAPLE_SAPLING.get(), new Item.Properties()));
    // --- 古老雪杉 ---
    public static final RegistryObject<Block> ANCIENT_CEDAR_LOG =
            VoidRegistries.BLOCKS.register("ancient_cedar_log", Log::new);
    public static final RegistryObject<Item> ANCIENT_CEDAR_LOG_ITEM =
            VoidRegistries.ITEMS.register("ancient_cedar_log", () -> new BlockItem(ANCIENT_CEDAR_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Block> ANCIENT_CEDAR_LEAVES =
            VoidRegistries.BLOCKS.register("ancient_cedar_leaves", Leaves::new);
    public static final RegistryObject<Item> ANCIENT_CEDAR_LEAVES_ITEM =
            VoidRegistries.ITEMS.register("ancient_cedar_leaves", () -> new BlockItem(ANCIENT_CEDAR_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Block> ANCIENT_CEDAR_SAPLING =
            VoidRegistries.BLOCKS.register("ancient_cedar_sapling", () -> new SaplingBlock(grows("ancient_cedar_tree"), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    public static final RegistryObject<Item> ANCIENT_CEDAR_SAPLING_ITEM =
            VoidRegistries.ITEMS.register("ancient_cedar_sapling", () -> new BlockItem(ANCIENT_CEDAR_SAPLING.get(), new Item.Properties()));
    // --- 春花梅 ---
    public static final RegistryObject<Block> PLUM_BLOSSOM_LOG =
            VoidRegistries.BLOCKS.register("plum_blossom_log", Log::new);
    public static final RegistryObject<Item> PLUM_BLOSSOM_LOG_ITEM =
            VoidRegistries.ITEMS.register("plum_blossom_log", () -> new BlockItem(PLUM_BLOSSOM_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Block> PLUM_BLOSSOM_LEAVES =
            VoidRegistries.BLOCKS.register("plum_blossom_leaves", Leaves::new);
    public static final RegistryObject<Item> PLUM_BLOSSOM_LEAVES_ITEM =
            VoidRegistries.ITEMS.register("plum_blossom_leaves", () -> new BlockItem(PLUM_BLOSSOM_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Block> PLUM_BLOSSOM_SAPLING =
            VoidRegistries.BLOCKS.register("plum_blossom_sapling", () -> new SaplingBlock(grows("plum_blossom_tree"), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    public static final RegistryObject<Item> PLUM_BLOSSOM_SAPLING_ITEM =
            VoidRegistries.ITEMS.register("plum_blossom_sapling", () -> new BlockItem(PLUM_BLOSSOM_SAPLING.get(), new Item.Properties()));
    // --- 垂泽柳 ---
    public static final RegistryObject<Block> MIST_WILLOW_LOG =
            VoidRegistries.BLOCKS.register("mist_willow_log", Log::new);
    public static final RegistryObject<Item> MIST_WILLOW_LOG_ITEM =
            VoidRegistries.ITEMS.register("mist_willow_log", () -> new BlockItem(MIST_WILLOW_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Block> MIST_WILLOW_LEAVES =
            VoidRegistries.BLOCKS.register("mist_willow_leaves", Leaves::new);
    public static final RegistryObject<Item> MIST_WILLOW_LEAVES_ITEM =
            VoidRegistries.ITEMS.register("mist_willow_leaves", () -> new BlockItem(MIST_WILLOW_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Block> MIST_WILLOW_SAPLING =
            VoidRegistries.BLOCKS.register("mist_willow_sapling", () -> new SaplingBlock(grows("mist_willow_tree"), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    public static final RegistryObject<Item> MIST_WILLOW_SAPLING_ITEM =
            VoidRegistries.ITEMS.register("mist_willow_sapling", () -> new BlockItem(MIST_WILLOW_SAPLING.get(), new Item.Properties()));
    // --- 通天树 ---
    public static final RegistryObject<Block> HEAVEN_TREE_LOG =
            VoidRegistries.BLOCKS.register("heaven_tree_log", Log::new);
    public static final RegistryObject<Item> HEAVEN_TREE_LOG_ITEM =
            VoidRegistries.ITEMS.register("heaven_tree_log", () -> new BlockItem(HEAVEN_TREE_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Block> HEAVEN_TREE_LEAVES =
            VoidRegistries.BLOCKS.register("heaven_tree_leaves", Leaves::new);
    public static final RegistryObject<Item> HEAVEN_TREE_LEAVES_ITEM =
            VoidRegistries.ITEMS.register("heaven_tree_leaves", () -> new BlockItem(HEAVEN_TREE_LEAVES.get(), new Item.Properties()));
    // 树苗长成 heaven_tree_young, 而非完整的通天树
    public static final RegistryObject<Block> HEAVEN_TREE_SAPLING =
            VoidRegistries.BLOCKS.register("heaven_tree_sapling", () -> new SaplingBlock(grows("heaven_tree_young"), BlockBehaviour.Properties.m_60926_(Blocks.f_50746_)));
    /**
     * Like every other item here, this one reads its block through get() inside the supplier.
     */
    public static final RegistryObject<Item> HEAVEN_TREE_SAPLING_ITEM =
            VoidRegistries.ITEMS.register("heaven_tree_sapling", () -> new BlockItem(HEAVEN_TREE_SAPLING.get(), new Item.Properties()));

    // ===== 4 种花 =====
    public static final RegistryObject<Block> MOONPETAL =
            VoidRegistries.BLOCKS.register("moonpetal", () -> new Flower(() -> MobEffects.f_19611_));
    /**
     * The flower's effect lambda reads MobEffects.f_19611_ only when it is called, and the
     * BlockItem follows the same get()-inside-supplier rule as the wood items.
     */
    public static final RegistryObject<Item> MOONPETAL_ITEM =
            VoidRegistries.ITEMS.register("moonpetal", () -> new BlockItem(MOONPETAL.get(), new Item.Properties()));
    public static final RegistryObject<Block> EMBER_PEONY =
            VoidRegistries.BLOCKS.register("ember_peony", () -> new Flower(() -> MobEffects.f_19607_));
    public static final RegistryObject<Item> EMBER_PEONY_ITEM =
            VoidRegistries.ITEMS.register("ember_peony", () -> new BlockItem(EMBER_PEONY.get(), new Item.Properties()));
    public static final RegistryObject<Block> SUNBELL =
            VoidRegistries.BLOCKS.register("sunbell", () -> new Flower(() -> MobEffects.f_19605_));
    public static final RegistryObject<Item> SUNBELL_ITEM =
            VoidRegistries.ITEMS.register("sunbell", () -> new BlockItem(SUNBELL.get(), new Item.Properties()));
    public static final RegistryObject<Block> DAWN_ORCHID =
            VoidRegistries.BLOCKS.register("dawn_orchid", () -> new Flower(() -> MobEffects.f_19603_));
    public static final RegistryObject<Item> DAWN_ORCHID_ITEM =
            VoidRegistries.ITEMS.register("dawn_orchid", () -> new BlockItem(DAWN_ORCHID.get(), new Item.Properties()));

    // ===== 按树名索引 =====
    public static final Map<String, RegistryObject<Block>> LOGS = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so values() iterates in the order of the puts below,
     * and that order reaches ALL and the creative tab.
     */
    public static final Map<String, RegistryObject<Block>> LEAVES = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<Block>> SAPLINGS = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<Block>> FLOWER_BLOCKS = new LinkedHashMap<>();

    static {
        // --- 翠岭松 ---
        LOGS.put("jade_pine", JADE_PINE_LOG);
        // Keys must match the WOODS strings exactly, because the ALL builder looks each one up. A
        // missing key would make get return null, and that null would be added to ALL.
        LEAVES.put("jade_pine", JADE_PINE_LEAVES);
        SAPLINGS.put("jade_pine", JADE_PINE_SAPLING);
        // --- 赤枫林 ---
        LOGS.put("spirit_maple", SPIRIT_MAPLE_LOG);
        LEAVES.put("spirit_maple", SPIRIT_MAPLE_LEAVES);
        SAPLINGS.put("spirit_maple", SPIRIT_MAPLE_SAPLING);
        // --- 古老雪杉 ---
        LOGS.put("ancient_cedar", ANCIENT_CEDAR_LOG);
        LEAVES.put("ancient_cedar", ANCIENT_CEDAR_LEAVES);
        SAPLINGS.put("ancient_cedar", ANCIENT_CEDAR_SAPLING);
        // --- 春花梅 ---
        LOGS.put("plum_blossom", PLUM_BLOSSOM_LOG);
        LEAVES.put("plum_blossom", PLUM_BLOSSOM_LEAVES);
        SAPLINGS.put("plum_blossom", PLUM_BLOSSOM_SAPLING);
        // --- 垂泽柳 ---
        LOGS.put("mist_willow", MIST_WILLOW_LOG);
        LEAVES.put("mist_willow", MIST_WILLOW_LEAVES);
        SAPLINGS.put("mist_willow", MIST_WILLOW_SAPLING);
        // --- 通天树 ---
        LOGS.put("heaven_tree", HEAVEN_TREE_LOG);
        LEAVES.put("heaven_tree", HEAVEN_TREE_LEAVES);
        SAPLINGS.put("heaven_tree", HEAVEN_TREE_SAPLING);
        // --- 花 ---
        FLOWER_BLOCKS.put("moonpetal", MOONPETAL);
        // Put order here fixes the flower order in ALL: moonpetal, ember_peony, sunbell,
        // dawn_orchid.
        FLOWER_BLOCKS.put("ember_peony", EMBER_PEONY);
        FLOWER_BLOCKS.put("sunbell", SUNBELL);
        FLOWER_BLOCKS.put("dawn_orchid", DAWN_ORCHID);
    }

    /** 全部自研方块(木/叶/苗/花) */
    private static final java.util.List<RegistryObject<Block>> ALL = new java.util.ArrayList<>();

    static {
        // 此时各映射已填好, 按树种顺序合并, 最后接上花
        for (String wood : WOODS) {
            // Each wood adds log, leaves and sapling in turn, so ALL starts jade_pine_log,
            // jade_pine_leaves, jade_pine_sapling, spirit_maple_log, and holds 6 × 3 = 18 wood
            // entries.
            ALL.add(LOGS.get(wood));
            ALL.add(LEAVES.get(wood));
            ALL.add(SAPLINGS.get(wood));
        }
        // The four flowers come after the woods, bringing ALL to 22 entries.
        ALL.addAll(FLOWER_BLOCKS.values());
    }

    /**
     * Wraps ALL each call and hands back an unmodifiable view rather than a copy, so add or remove
     * throws UnsupportedOperationException. Calling it also forces the class to initialize.
     */
    public static java.util.List<RegistryObject<Block>> all() {
        return java.util.Collections.unmodifiableList(ALL);
    }
}
