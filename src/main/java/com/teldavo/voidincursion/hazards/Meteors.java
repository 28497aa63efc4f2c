package com.teldavo.voidincursion.hazards;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridges;
import com.teldavo.voidincursion.ships.ShipAir;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;
import com.teldavo.voidincursion.space.WorldAirs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The falling rocks. On worlds whose air is too thin to stop them, rocks
 * are now and then sent down near players: a warning goes out, a streak
 * is drawn as the rock falls at a slant, and where it lands it cuts a
 * crater into the world's natural ground, hurts those close by, and now
 * and then leaves a find behind.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class Meteors {

    private Meteors() {}

    public static final ResourceKey<DamageType> METEOR = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("teldavo_void_incursion", "meteor"));

    static final String KEY = "message.teldavo_void_incursion.hazard.";
    static final String FEATURE = "Falling rocks";

    /** One rock in the sky, and the spot it is aimed for. */
    record Falling(double sx, double sy, double sz, int tx, int ty, int tz, long start) {}

    /** Rocks in flight, kept apart for every world. */
    private static final Map<ResourceKey<Level>, List<Falling>> FALLING = new HashMap<>();

    @SubscribeEvent
    public static void onHazardMeteorTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)) return;
        List<Falling> falling = FALLING.get(level.m_46472_());
        // Between 20-tick marks the tick is skipped unless rocks are in flight, since new rocks
        // are only sent on a mark. This gate has to stay in step with the send check in tick.
        if ((falling == null || falling.isEmpty()) && level.m_46467_() % 20 != 0) return;
        FailSoft.run(FEATURE, "the falling rocks", () -> tick(level));
    }

    @SubscribeEvent
    public static void onHazardMeteorStop(ServerStoppingEvent event) {
        // The map is static and outlives the server, so rocks still in flight are dropped rather
        // than carried into the next start.
        FailSoft.run(FEATURE, "forgetting the rocks still falling", FALLING::clear);
    }

    private static void tick(ServerLevel level) {
        // The world's list is created here rather than in the gate above, so worlds that never see
        // a rock only gain an entry on a 20-tick mark.
        List<Falling> falling = FALLING.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>());
        long now = level.m_46467_();
        if (now % 20 == 0) send(level, falling);
        int fall = VoidHazardSettings.meteorFallTicks();
        Iterator<Falling> it = falling.iterator();
        while (it.hasNext()) {
            Falling f = it.next();
            long since = now - f.start();
            if (since >= fall) {
                // The rock is removed before it strikes, so a strike that throws cannot leave it
                // in the list to strike again on the next tick.
                it.remove();
                strike(level, f);
            } else {
                streak(level, f, since, fall);
            }
        }
    }

    /** Now and then sends a rock toward each player on a thin-aired world,
     *  and warns those near the spot where it will land. */
    private static void send(ServerLevel level, List<Falling> falling) {
        if (!VoidHazardSettings.meteors()) return;
        if (!CreatureHazards.ourWorld(level)) return;
        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        // A world with no natural ground listed could never pass clear, so it is left out before
        // any rolls are made.
        if (body == null || Rules.natural(body.id()).isEmpty()) return;
        if (!Rules.struck(WorldAirs.of(level, body).pascals())) return;
        RandomSource random = level.f_46441_;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            // The list only grows inside this loop, so once the cap is reached no later player can
            // get a rock this round.
            if (falling.size() >= VoidHazardSettings.meteorsAtOnce()) return;
            // Checked once per 20 ticks, the chance is 1/everySeconds each time. With 60, a roll
            // below about 0.0167 sends a rock. An everySeconds of zero or less never sends one.
            if (!Rules.comes(random.m_188500_(), VoidHazardSettings.meteorEverySeconds())) continue;
            Falling f = aim(level, body.id(), player, random);
            if (f == null) continue;
            falling.add(f);
            level.m_6263_(null, f.tx() + 0.5, f.ty(), f.tz() + 0.5,
                    SoundEvents.f_11931_, SoundSource.AMBIENT, 4.0f, 0.5f);
            for (ServerPlayer near : level.m_6907_()) {
                // Distances are compared squared. Players within the farthest aim distance of the
                // landing spot are warned.
                if (near.m_20275_(f.tx(), f.ty(), f.tz())
                        <= Mth.m_144944_(VoidHazardSettings.meteorFarthest())) {
                    near.m_5661_(
                            Component.m_237115_(KEY + "meteor_warn"), true);
                }
            }
        }
    }

    /** Picks a clear spot at some distance around the player, or null if
     *  none of the tries finds one. */
    private static Falling aim(ServerLevel level, String world, ServerPlayer player,
                               RandomSource random) {
        int tries = VoidHazardSettings.meteorSpotTries();
        for (int i = 0; i < tries; i++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double out = Rules.distance(random.m_188500_(),
                    VoidHazardSettings.meteorNearest(), VoidHazardSettings.meteorFarthest());
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * out);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * out);
            if (!level.m_46749_(new BlockPos(x, 0, z))) continue;
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (top <= level.m_141937_()) continue;
            if (!clear(level, world, x, top, z)) continue;
            double come = random.m_188500_() * Math.PI * 2;
            int rise = VoidHazardSettings.meteorStreakHeight();
            // The start is rise blocks above the target and slant(rise) blocks off to the side in
            // a random direction. For example, a rise of 120 starts the rock 60 blocks out.
            return new Falling(
                    x + 0.5 + Math.cos(come) * Rules.slant(rise), top + rise,
                    z + 0.5 + Math.sin(come) * Rules.slant(rise),
                    x, top, z, level.m_46467_());
        }
        return null;
    }

    /** Is the spot fit to be struck: no ship, no built bridge, and
     *  nothing in the crater but what this world makes stone of. */
    private static boolean clear(ServerLevel level, String world, int x, int top, int z) {
        // Any nonzero answer within the clearance rejects the spot.
        if (ShipAir.at(level, x + 0.5, top, z + 0.5,
                VoidHazardSettings.meteorShipClearance()) != 0) return false;
        if (LightBridges.holds(level, x + 0.5, top, z + 0.5)) return false;
        Set<String> natural = Rules.natural(world);
        int tenths = VoidHazardSettings.meteorCraterTenths();
        int r = Rules.reach(tenths);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (!Rules.inCrater(dx, dy, dz, tenths)) continue;
                    // Offsets are taken around top - 1, the block the heightmap puts under the
                    // first free one.
                    BlockState state = level.m_8055_(
                            new BlockPos(x + dx, top - 1 + dy, z + dz));
                    // This skip must match the one in strike. That way a spot judged clear is cut
                    // over exactly the blocks that were tested.
                    if (state.m_60795_() || !state.m_60819_().m_76178_()) continue;
                    ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                    if (id == null || !natural.contains(id.toString())) return false;
                }
            }
        }
        return true;
    }

    /** Draws the rock's head and the trail a little behind it, for
     *  players within sight of it. */
    private static void streak(ServerLevel level, Falling f, long since, int fall) {
        // at runs from 0 to 1 over the fall. The trail point lags two ticks behind and is held at
        // 0 for the first ticks. For example, with a fall of 60 at tick 30, at is 0.5 and behind
        // is 28/60.
        double at = (double) since / fall;
        double behind = Math.max(0, (since - 2.0) / fall);
        double hx = Mth.m_14139_(at, f.sx(), f.tx() + 0.5);
        double hy = Mth.m_14139_(at, f.sy(), f.ty());
        double hz = Mth.m_14139_(at, f.sz(), f.tz() + 0.5);
        double bx = Mth.m_14139_(behind, f.sx(), f.tx() + 0.5);
        double by = Mth.m_14139_(behind, f.sy(), f.ty());
        double bz = Mth.m_14139_(behind, f.sz(), f.tz() + 0.5);
        int motes = VoidHazardSettings.meteorStreakMotes();
        for (ServerPlayer player : level.m_6907_()) {
            // Compared squared against SEEN_FROM, so within 512 blocks.
            if (player.m_20275_(hx, hy, hz) > Mth.m_144944_(Rules.SEEN_FROM)) continue;
            level.m_8624_(player, ParticleTypes.f_123744_, true,
                    hx, hy, hz, motes, 0.3, 0.3, 0.3, 0.02);
            level.m_8624_(player, ParticleTypes.f_123755_, true,
                    bx, by, bz, motes, 0.4, 0.4, 0.4, 0.01);
        }
    }

    /** The rock lands: a crater in whatever the world is made of,
     *  those near it hurt, and once in a way a find in the pieces. */
    private static void strike(ServerLevel level, Falling f) {
        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        if (body == null) return;
        if (!level.m_46749_(new BlockPos(f.tx(), f.ty(), f.tz()))) return;
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, f.tx(), f.tz());
        // The ground may have changed during the fall. The crater is only cut if the height has
        // moved by no more than the crater's reach and the spot still passes clear; otherwise only
        // the flash and sound remain.
        boolean cut = Math.abs(top - f.ty()) <= Rules.reach(VoidHazardSettings.meteorCraterTenths())
                && clear(level, body.id(), f.tx(), top, f.tz());
        double cx = f.tx() + 0.5;
        double cy = top;
        double cz = f.tz() + 0.5;
        int motes = VoidHazardSettings.meteorStreakMotes();
        level.m_8767_(ParticleTypes.f_123812_, cx, cy, cz, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123756_, cx, cy, cz, motes * 10, 0.8, 0.4, 0.8, 0.1);
        level.m_8767_(ParticleTypes.f_123755_, cx, cy + 1, cz, motes * 10, 1.2, 0.8, 1.2, 0.02);
        level.m_6263_(null, cx, cy, cz, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0f, 0.7f);
        // No crater also means no harm. The blast only hurts when the ground is cut.
        if (!cut) return;
        harm(level, cx, cy, cz);
        int tenths = VoidHazardSettings.meteorCraterTenths();
        int r = Rules.reach(tenths);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (!Rules.inCrater(dx, dy, dz, tenths)) continue;
                    BlockPos pos = new BlockPos(f.tx() + dx, top - 1 + dy, f.tz() + dz);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || !state.m_60819_().m_76178_()) continue;
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        // The crater is centred on top - 1, so the heart lies r - 1 blocks below the centre. With
        // r = 2 it is one block under it, and with r = 1 it is the centre itself.
        BlockPos heart = new BlockPos(f.tx(), top - r, f.tz());
        Block stone = ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation(Rules.stone(body.id())));
        // Stone is only set back where the cut left the heart empty.
        if (stone != null && level.m_8055_(heart).m_60795_()) {
            level.m_7731_(heart, stone.m_49966_(), 3);
        }
        // With percent 20, a strike leaves a find one time in five. Of those finds, ICE_SHARE
        // makes one in five ice: about 4% ice and 16% iron overall.
        int find = Rules.find(level.f_46441_.m_188503_(100),
                level.f_46441_.m_188503_(100), VoidHazardSettings.meteorFindPercent());
        if (find != Rules.NOTHING) {
            ItemStack found = find == Rules.ICE
                    ? new ItemStack(Items.f_41980_, Rules.ICE_FOUND)
                    : new ItemStack(Items.f_42749_, Rules.IRON_FOUND);
            level.m_7967_(new ItemEntity(level, cx, heart.m_123342_() + 1.0, cz, found));
        }
    }

    /** The blast's harm: by how close you were, capped where it stops. */
    private static void harm(ServerLevel level, double cx, double cy, double cz) {
        // For example, 40 tenths gives a blast reach of 4 blocks.
        double reach = VoidHazardSettings.meteorBlastTenths() / 10.0;
        DamageSource rock = new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(METEOR));
        for (LivingEntity one : level.m_45976_(LivingEntity.class,
                new AABB(cx, cy, cz, cx, cy, cz).m_82400_(reach))) {
            float blow = Rules.blow(VoidHazardSettings.meteorBlow(),
                    Math.sqrt(one.m_20275_(cx, cy, cz)), reach);
            if (blow > 0) one.m_6469_(rock, blow);
        }
    }

    /** The numbers and rules behind the falling rocks. */
    public static final class Rules {

        private Rules() {}

        /** The name of the damage type the blast does. */
        public static final String DAMAGE = "meteor";

        /** On average every this many seconds a rock is sent at a player;
         *  the default and its range. */
        public static final int EVERY_SECONDS = 60;
        public static final int EVERY_LEAST = 10;
        public static final int EVERY_MOST = 3_600;

        /** How far from the player a rock may be aimed. */
        public static final int NEAREST = 20;
        public static final int FARTHEST = 80;
        public static final int DISTANCE_LEAST = 10;
        public static final int DISTANCE_MOST = 500;

        /** The crater's size, tenths of a block of reach, and its range. */
        public static final int CRATER_TENTHS = 20;
        public static final int CRATER_LEAST = 10;
        public static final int CRATER_MOST = 60;

        /** How far the blast's harm reaches, tenths; its strength a hit;
         *  and its range. */
        public static final int BLAST_TENTHS = 40;
        public static final int BLAST_LEAST = 10;
        public static final int BLAST_MOST = 200;
        public static final int BLOW = 20;
        public static final int BLOW_MOST = 200;

        /** The fall, in ticks (60 is three seconds), and its range. */
        public static final int FALL_TICKS = 60;
        public static final int FALL_LEAST = 20;
        public static final int FALL_MOST = 200;

        /** The streak's height in the sky, in blocks. */
        public static final int STREAK_HEIGHT = 120;
        public static final int STREAK_LEAST = 60;
        public static final int STREAK_MOST = 300;

        /** The chance, a percentage, that a rock leaves something. */
        public static final int FIND_PERCENT = 20;

        /** How many rocks may fall at once, the default and the ceiling. */
        public static final int AT_ONCE = 10;
        public static final int AT_ONCE_MOST = 100;

        /** The distance, in blocks, from a ship that blocks a strike. */
        public static final int SHIP_CLEARANCE = 20;
        public static final int SHIP_CLEARANCE_LEAST = 10;
        public static final int SHIP_CLEARANCE_MOST = 200;

        /** The tries to find a spot fit to be struck —
         *  the default and its range. */
        public static final int SPOT_TRIES = 10;
        public static final int SPOT_TRIES_LEAST = 10;
        public static final int SPOT_TRIES_MOST = 100;

        /** The motes in the streak, the default and the ceiling. */
        public static final int STREAK_MOTES = 10;
        public static final int STREAK_MOTES_MOST = 100;

        /** How far off the streak is seen, in blocks. */
        public static final int SEEN_FROM = 512;

        /** How many times the streak's motes burst out where a rock lands. */
        public static final int BURST = 10;

        /** What a rock may leave behind, and how many of each. */
        public static final int NOTHING = 0;
        public static final int IRON = 1;
        public static final int ICE = 2;
        public static final int IRON_FOUND = 10;
        public static final int ICE_FOUND = 10;

        /** The rolls a find is made on, and how many finds out of a
         *  hundred are ice. */
        public static final int HUNDRED = 100;
        public static final int ICE_SHARE = 20;

        /** What each world's ground is made of, which a crater may cut,
         *  and the stone left at a crater's heart. */
        public static final Map<String, Set<String>> NATURAL = Map.of(
                "moon", Set.of("minecraft:andesite", "minecraft:light_gray_concrete_powder",
                        "minecraft:iron_ore", "minecraft:ice"),
                "spirit_moon", Set.of("minecraft:prismarine", "minecraft:moss_block",
                        "minecraft:iron_ore", "minecraft:ice"),
                "mars", Set.of("minecraft:terracotta", "minecraft:red_sand",
                        "minecraft:iron_ore", "minecraft:ice"),
                "io", Set.of("minecraft:netherrack", "minecraft:yellow_terracotta",
                        "minecraft:orange_terracotta", "minecraft:white_terracotta",
                        "minecraft:stone", "minecraft:iron_ore"),
                "europa", Set.of("minecraft:packed_ice", "minecraft:snow_block",
                        "minecraft:ice"));
        public static final Map<String, String> STONE = Map.of(
                "moon", "minecraft:andesite",
                "spirit_moon", "minecraft:prismarine",
                "mars", "minecraft:terracotta",
                "io", "minecraft:netherrack",
                "europa", "minecraft:packed_ice");

        public static Set<String> natural(String world) {
            return NATURAL.getOrDefault(world, Set.of());
        }

        public static String stone(String world) {
            return STONE.getOrDefault(world, "minecraft:stone");
        }

        /** Rocks get through only where the air is thinner than 1000 pascals. */
        public static boolean struck(int pascals) {
            return pascals < 1000;
        }

        /** Whether a rock is sent this second: one chance in everySeconds. */
        public static boolean comes(double roll, int everySeconds) {
            return everySeconds > 0 && roll * everySeconds < 1.0;
        }

        /** The distance out the rock is aimed, a roll between them. */
        public static double distance(double roll, int nearest, int farthest) {
            // Bounds given in the wrong order are swapped rather than producing a negative span.
            int lo = Math.min(nearest, farthest);
            int hi = Math.max(nearest, farthest);
            return lo + roll * (hi - lo);
        }

        /** How far sideways the rock comes as it comes down from above. */
        public static double slant(int height) {
            return height / 2.0;
        }

        /** Whole blocks covering a reach in tenths. */
        public static int reach(int tenths) {
            // Negative tenths give 0. For example, 20 gives 2 and 25 gives 3.
            return (int) Math.ceil(Math.max(0, tenths) / 10.0);
        }

        /** Whether a spot an offset away lies inside the crater's ball. */
        public static boolean inCrater(int dx, int dy, int dz, int tenths) {
            // A block is inside when its squared distance times 100 is at most tenths². With
            // tenths 20, (1,1,1) gives 300 ≤ 400 and is in, while (2,1,0) gives 500 and is out.
            return (long) (dx * dx + dy * dy + dz * dz) * 100L
                    <= (long) tenths * tenths;
        }

        /** The damage a blast deals at a distance — its fullest at the
         *  centre, none at the blast's bound and beyond. */
        public static float blow(int most, double distance, double reach) {
            // A reach of zero or less deals nothing and is never divided by.
            if (reach <= 0 || distance >= reach) return 0.0f;
            return (float) (Math.max(0, most) * (1.0 - Math.max(0, distance) / reach));
        }

        /** What a rock leaves — nothing, {@link #IRON} or
         *  {@link #ICE}, off a roll out of a hundred, and a roll that
         *  picks whether it is ice. */
        public static int find(int roll, int kindRoll, int percent) {
            // Rolls run from 0 to 99, so a percent of 100 or more always finds something and 0 or
            // less never does.
            if (roll >= Math.max(0, Math.min(HUNDRED, percent))) return NOTHING;
            return kindRoll < ICE_SHARE ? ICE : IRON;
        }
    }
}
