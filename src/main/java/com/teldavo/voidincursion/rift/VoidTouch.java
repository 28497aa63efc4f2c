package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Void-touched land and starry blooms.
 *
 * A rift turns the ground around it into {@link Soil void-touched soil}, lifts
 * small patches of it into the sky and grows {@link Bloom starry blooms} on it.
 */
@Mod.EventBusSubscriber(modid = VoidTouch.NS)
public final class VoidTouch {

    /** Name of the feature in a crash log, shared by every message below. */
    static final String FEATURE = "Void-touched land";
    /**
     * Namespace shared by the event subscribers, the tag ids and the persistent-data key.
     */
    static final String NS = "teldavo_void_incursion";
    /** Persistent-data key marking a mob as void-kin. */
    public static final String KIN_MARK = "teldavo_void_incursion:void_kin";

    private VoidTouch() {}

    /**
     * A fixed UUID so the same modifier can be recognised on any void-kin, including after a
     * reload.
     */
    private static final UUID KIN_HEALTH =
            UUID.fromString("6c1f2a70-4b3e-4d2a-9e10-7a5b3c2d1e20");

    // Block tags: ground a rift may turn, ground it may lift, plants it replaces
    // with a bloom, and blocks that purify the soil around them when placed.
    static final TagKey<Block> TOUCHABLE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(NS, "void_touchable"));
    static final TagKey<Block> LIFTABLE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(NS, "void_liftable"));
    static final TagKey<Block> BLOOMABLE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(NS, "void_bloomable"));
    static final TagKey<Block> PURIFIERS = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(NS, "void_purifiers"));
    /** Fluids that purify void-touched soil near them. */
    static final TagKey<Fluid> PURIFYING_WATERS = TagKey.m_203882_(Registries.f_256808_, new ResourceLocation(NS, "void_purifying_waters"));

    /** Light level a starry bloom gives off. */
    static final int BLOOM_LIGHT = 10;
    /** Duration of the starry bloom's effect, in seconds. */
    static final int BLOOM_EFFECT_SECONDS = 10;

    /** Every number of the touch and the bloom, each the one place to move. */
    public static final class Rules {
        /** A rift starts touching the ground after standing this many minutes. */
        public static final int TOUCH_AFTER_MINUTES = 10;
        /** How often a standing rift works the ground, in ticks. */
        public static final int TOUCH_TICKS = 100;
        /** Distance, in blocks, a rift reaches at its first stage. */
        public static final int REACH = 30;
        /** More reach for every further stage. */
        public static final int REACH_PER_STAGE = 10;
        /** Chance, out of this many, that working a tile lifts it into the sky. */
        public static final int LIFT_ONE_IN = 10;
        /** How far a lifted patch rises from the ground. */
        public static final int LIFT = 10;
        /** A rift holds at most this many lifted patches in the sky per stage. */
        public static final int LIFTS_PER_STAGE = 10;
        /** Chance, out of this many, that touched ground grows a bloom. */
        public static final int BLOOM_ONE_IN = 10;
        /** Purifying water cleans soil within this many blocks. */
        public static final int WATER_REACH = 10;
        /** A placed purifier cleans soil this far, in every direction. */
        public static final int FLAG_REACH = 10;
        /** Percent of extra base health void-kin are born with. */
        public static final int KIN_MIGHT = 50;

        private Rules() {}

        /** Whether a rift works the ground this tick: near someone, unwarded, old enough and on a touch tick. */
        public static boolean touches(long age, boolean someoneNear, boolean warded) {
            // Age is in ticks: at 20 per second, 10 minutes is 12000 ticks. A touch tick every 100
            // ticks means once every 5 seconds.
            return someoneNear && !warded
                    && age >= 20 * 60 * TOUCH_AFTER_MINUTES
                    && age % TOUCH_TICKS == 0;
        }

        /** How far from a rift the ground still turns, at this stage. */
        public static int reach(int stage) {
            // With 30 plus 10 per stage after the first, stage 3 reaches 30 + 10 * 2 = 50 blocks.
            return REACH + REACH_PER_STAGE * (RiftRules.stage(stage) - 1);
        }

        /** Whether this tick's roll lifts a tile of ground into the sky. */
        public static boolean lifts(int roll) { return Math.floorMod(roll, LIFT_ONE_IN) == 0; }

        /** Whether a rift that has lifted {@code lifted} patches may lift another. */
        public static boolean roomToLift(int lifted, int stage) {
            // With 10 patches per stage, a stage 2 rift holds at most 20 lifted patches.
            return lifted < LIFTS_PER_STAGE * RiftRules.stage(stage);
        }

        /** Whether touched ground grows a bloom this time. */
        public static boolean blooms(int roll) { return Math.floorMod(roll, BLOOM_ONE_IN) == 0; }

        /** Whether a column offset falls inside the circle a rift reaches. */
        public static boolean within(int dx, int dz, int reach) {
            // Squares are taken in long so that a large offset or reach cannot overflow int before
            // the comparison.
            return (long) dx * dx + (long) dz * dz <= (long) reach * reach;
        }
    }

    // --- Registry -----------------------------------------------------------

    public static final RegistryObject<Block> SOIL = VoidRegistries.BLOCKS.register(
            "void_touched_soil", Soil::new);
    public static final RegistryObject<Block> BLOOM = VoidRegistries.BLOCKS.register(
            "starry_bloom", Bloom::new);

    static {
        VoidRegistries.ITEMS.register("void_touched_soil", () -> new BlockItem(SOIL.get(), new Item.Properties()));
        VoidRegistries.ITEMS.register("starry_bloom", () -> new BlockItem(BLOOM.get(), new Item.Properties()));
    }

    /**
     * Calling this does nothing itself, but it loads the class, so the static block below
     * registers both block items before the registries are used.
     */
    public static void init() {
    }

    // --- Touching -----------------------------------------------------------

    /**
     * Works one random spot within the rift's reach, and says whether it lifted ground.
     *
     * <p>A spot outside the circle, in an unloaded chunk or on ground that
     * cannot be turned wastes the turn.
     */
    static boolean touch(ServerLevel level, VoidRift rift, boolean mayLift) {
        var r = Rules.reach(rift.stage());
        // Each offset falls in -r..r inclusive, so the square is 2r+1 wide. About a fifth of draws
        // land in its corners outside the circle and are rejected below, wasting the turn.
        int dx = level.f_46441_.m_188503_(2 * r + 1) - r;
        int dz = level.f_46441_.m_188503_(2 * r + 1) - r;
        if (!Rules.within(dx, dz, r)) return false;

        // Floor rather than a plain cast, so negative coordinates round down: a rift at x = -0.5
        // works from column -1, not 0.
        int x = (int) Math.floor(rift.m_20185_()) + dx;
        int z = (int) Math.floor(rift.m_20189_()) + dz;
        var column = new BlockPos(x, rift.foot(), z);
        if (!level.m_46749_(column)) return false;
        // The top block of the column, one below the surface height. It may be a plant rather than
        // ground, which the bloomable check relies on.
        var top = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
        var state = level.m_8055_(top);

        // A bloomable plant is replaced by a bloom and the ground under it is turned.
        if (state.m_204336_(BLOOMABLE)) {
            // Flag 3 notifies neighbours and sends the change to clients.
            level.m_7731_(top, BLOOM.get().m_49966_(), 3);
            turnGround(level, top.m_7495_());
            // Replacing a plant counts as no lift, so the caller's lift count is unchanged.
            return false;
        }

        // The lift roll is only drawn when lifting is allowed. If the roll hits but nothing in the
        // patch could move, the spot falls through and is turned as ordinary ground.
        if (mayLift && Rules.lifts(level.f_46441_.m_188503_(Rules.LIFT_ONE_IN)) && lift(level, top)) return true;

        if (turnGround(level, top)) {
            // Freshly turned ground with open air above may grow a bloom.
            if (level.m_8055_(top.m_7494_()).m_60795_() && Rules.blooms(level.f_46441_.m_188503_(Rules.BLOOM_ONE_IN)))
                level.m_7731_(top.m_7494_(), BLOOM.get().m_49966_(), 3);
        }
        return false;
    }

    private static boolean turnGround(ServerLevel level, BlockPos pos) {
        var state = level.m_8055_(pos);
        if (!state.m_204336_(TOUCHABLE) || state.m_155947_()) return false;
        level.m_7731_(pos, SOIL.get().m_49966_(), 3);
        level.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                10, 0.3, 0.2, 0.3, 0.0);
        return true;
    }

    /** Lifts a 3x3 patch of ground into the sky, removing the plants that grew on it. */
    private static boolean lift(ServerLevel level, BlockPos centre) {
        boolean any = false;
        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                int x = centre.m_123341_() + ox, z = centre.m_123343_() + oz;
                // Each column uses its own surface height, so the patch follows uneven ground
                // instead of a flat layer.
                var from = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                var state = level.m_8055_(from);
                if (!state.m_204336_(LIFTABLE) || state.m_155947_()) continue;
                var to = from.m_6630_(Rules.LIFT);
                // A column is skipped unless its destination is loaded and empty, so a lift never
                // overwrites anything in the sky.
                if (!level.m_46749_(to) || !level.m_8055_(to).m_60795_()) continue;
                var bloom = level.m_8055_(from.m_7494_());
                // Touchable ground arrives as void-touched soil. Other liftable blocks keep their
                // exact state.
                level.m_7731_(to, state.m_204336_(TOUCHABLE) ? SOIL.get().m_49966_() : state, 3);
                // Only bloomable plants and blooms on top are removed. Anything else above the
                // moved block stays.
                if (bloom.m_204336_(BLOOMABLE) || bloom.m_60713_(BLOOM.get()))
                    level.m_7731_(from.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(from, Blocks.f_50016_.m_49966_(), 3);
                any = true;
            }
        }
        // Sound and particles play once per patch, not once per moved column.
        if (any) {
            level.m_5594_(null, centre, SoundEvents.f_11852_, SoundSource.BLOCKS, 2.0f, 0.5f);
            level.m_8767_(ParticleTypes.f_123760_, centre.m_123341_() + 0.5, centre.m_123342_() + 5.0, centre.m_123343_() + 0.5,
                    40, 1.0, 5.0, 1.0, 0.2);
        }
        return any;
    }

    // --- Water --------------------------------------------------------------

    /**
     * Turns void-touched soil back into grass, or into dirt if something
     * stands on it.
     */
    static void purify(ServerLevel level, BlockPos pos) {
        boolean open = level.m_8055_(pos.m_7494_()).m_60795_();
        // Grass needs open air above it. With anything standing there, the soil becomes dirt.
        level.m_7731_(pos, (open ? Blocks.f_50440_ : Blocks.f_50493_).m_49966_(), 3);
        level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                4, 0.3, 0.2, 0.3, 0.0);
    }

    /** Whether purifying water stands close enough to this soil to cleanse it. */
    static boolean waterNear(LevelReader level, BlockPos pos) {
        var r = Rules.WATER_REACH;
        // The section check is cheap. The full scan below reads 3 x 21 x 21 = 1323 fluid states at
        // the default reach of 10.
        if (!mayHoldWater(level, pos, r)) return false;
        var check = new BlockPos.MutableBlockPos();
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    check.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    if (level.m_6425_(check).m_205070_(PURIFYING_WATERS)) return true;
                }
        return false;
    }

    /**
     * Cheap check before the full scan: whether any section the scan covers
     * may hold a purifying fluid. A chunk that is not loaded counts as maybe.
     */
    static boolean mayHoldWater(LevelReader level, BlockPos pos, int r) {
        // Shifting by 4 turns block coordinates into 16-block chunk and section indices and rounds
        // negatives down, so y = -1 falls in section -1.
        int lowSection = (pos.m_123342_() - 1) >> 4, highSection = (pos.m_123342_() + 1) >> 4;
        for (int cx = (pos.m_123341_() - r) >> 4; cx <= (pos.m_123341_() + r) >> 4; cx++)
            for (int cz = (pos.m_123343_() - r) >> 4; cz <= (pos.m_123343_() + r) >> 4; cz++) {
                var chunk = level.m_6522_(cx, cz, ChunkStatus.f_62326_, false);
                // A chunk that cannot be had without loading counts as maybe holding water, so the
                // full scan still runs.
                if (chunk == null) return true;
                for (int sy = lowSection; sy <= highSection; sy++) {
                    int index = chunk.m_151566_(sy);
                    // Sections above or below the world's height have no index in the chunk and
                    // are skipped.
                    if (index < 0 || index >= chunk.m_151559_()) continue;
                    var section = chunk.m_183278_(index);
                    if (!section.m_188008_() && section.m_63002_(VoidTouch::purifies)) return true;
                }
            }
        return false;
    }

    private static boolean purifies(BlockState state) {
        return state.m_60819_().m_205070_(PURIFYING_WATERS);
    }

    /**
     * Placing a purifier block cleans all void-touched soil around it at once,
     * and tells the placing player how much was cleaned.
     */
    @SubscribeEvent
    public static void onVoidFlagPlaced(BlockEvent.EntityPlaceEvent event) {
        FailSoft.run(FEATURE, "purifying the land round a formation flag", () -> {
            if (!(event.getLevel() instanceof ServerLevel level)) return;
            if (!event.getPlacedBlock().m_204336_(PURIFIERS)) return;

            var centre = event.getPos();
            var r = Rules.FLAG_REACH;
            int purified = 0;
            var check = new BlockPos.MutableBlockPos();
            // A full cube of 21 x 21 x 21 = 9261 block reads at the default reach. It runs once,
            // when the purifier is placed.
            for (int dy = -r; dy <= r; dy++)
                for (int dx = -r; dx <= r; dx++)
                    for (int dz = -r; dz <= r; dz++) {
                        check.m_122178_(centre.m_123341_() + dx, centre.m_123342_() + dy, centre.m_123343_() + dz);
                        if (level.m_8055_(check).m_60713_(SOIL.get())) {
                            purify(level, check.m_7949_());
                            purified++;
                        }
                    }

            // The count is of single blocks. Nothing is said when nothing was cleaned or when the
            // placer is not a player.
            if (purified > 0 && event.getEntity() instanceof ServerPlayer player)
                player.m_5661_(Component.m_237110_(
                        "message.teldavo_void_incursion.touch.purified", purified), true);
        });
    }

    // --- Void-kin -----------------------------------------------------------

    /**
     * A mob spawning naturally on void-touched soil becomes void-kin: it is
     * marked, renamed and born with more health.
     */
    @SubscribeEvent
    public static void onVoidKinBorn(MobSpawnEvent.FinalizeSpawn event) {
        FailSoft.run(FEATURE, "marking a creature born on void-touched soil", () -> {
            // Only natural spawns qualify, so mobs from spawners, eggs or breeding never become
            // void-kin this way.
            if (event.getSpawnType() != MobSpawnType.NATURAL) return;

            final var mob = event.getEntity();
            // Half a block under the spawn point is the block the mob stands on.
            var under = BlockPos.m_274561_(event.getX(), event.getY() - 0.5, event.getZ());
            if (!event.getLevel().m_8055_(under).m_60713_(SOIL.get())) return;

            mob.getPersistentData().m_128379_(KIN_MARK, true);
            mob.m_6593_(Component.m_237110_("entity.teldavo_void_incursion.void_touched",
                    mob.m_6095_().m_20676_()));

            var health = mob.m_21051_(Attributes.f_22276_);
            // Checking the fixed UUID keeps the boost from stacking if the event fires twice for
            // the same mob.
            if (health != null && health.m_22111_(KIN_HEALTH) == null) {
                // MULTIPLY_BASE adds 50 / 100.0 = 0.5 times base health: a base of 20 becomes 30.
                health.m_22125_(new AttributeModifier(KIN_HEALTH, "Void-kin",
                        Rules.KIN_MIGHT / 100.0, AttributeModifier.Operation.MULTIPLY_BASE));
                // Raising the maximum leaves current health behind, so the mob is filled to the
                // new maximum and born at full health.
                mob.m_21153_(mob.m_21233_());
            }
        });
    }

    // --- Blocks -------------------------------------------------------------

    /** Shows the void-touched soil and the starry bloom among the natural blocks. */
    @Mod.EventBusSubscriber(modid = VoidTouch.NS, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Tab {
        private Tab() {}

        @SubscribeEvent
        public static void onVoidTouchTab(BuildCreativeModeTabContentsEvent event) {
            FailSoft.run(FEATURE, "showing the void-touched land among the natural blocks", () -> {
                if (event.getTabKey() != CreativeModeTabs.f_256776_) return;
                event.m_246326_(SOIL.get());
                event.m_246326_(BLOOM.get());
            });
        }
    }

    /** Ground a rift has worked. It turns back when purifying water is near. */
    static final class Soil extends Block {
        Soil() {
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_50493_).m_60918_(SoundType.f_154654_).m_60977_());
        }

        @Override
        public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            FailSoft.run(FEATURE, "purifying void-touched soil by spiritual water", () -> {
                if (VoidTouch.waterNear(level, pos)) VoidTouch.purify(level, pos);
            });
        }

        @Override
        public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
            // Particles show on roughly one display tick in ten.
            if (random.m_188503_(10) == 0)
                level.m_7106_(ParticleTypes.f_123760_,
                        pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 1.1, pos.m_123343_() + random.m_188500_(),
                        0.0, 0.1, 0.0);
        }

        @Override
        public void m_5871_(ItemStack stack, BlockGetter level,
                List<Component> tooltip, TooltipFlag flag) {
            super.m_5871_(stack, level, tooltip, flag);
            tooltip.add(Component.m_237115_("block.teldavo_void_incursion.void_touched_soil.tip"));
        }
    }

    /** A small glowing flower that grows on void-touched soil as well as on ordinary ground. */
    static final class Bloom extends FlowerBlock {
        Bloom() {
            super(() -> MobEffects.f_19611_, BLOOM_EFFECT_SECONDS,
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50112_).m_60953_(state -> BLOOM_LIGHT));
        }

        @Override
        protected boolean m_6266_(BlockState ground, BlockGetter level, BlockPos pos) {
            // Also grows on void-touched soil.
            return ground.m_60713_(SOIL.get()) || super.m_6266_(ground, level, pos);
        }

        @Override
        public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
            // Particles show on roughly one display tick in ten.
            if (random.m_188503_(10) == 0)
                level.m_7106_(ParticleTypes.f_123810_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5, 0.0, 0.02, 0.0);
        }
    }
}
