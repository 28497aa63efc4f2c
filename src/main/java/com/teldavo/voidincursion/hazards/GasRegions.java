package com.teldavo.voidincursion.hazards;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidAir;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Poison gas you can see: regions of a world's gas, at most one to a cell, placed from the world and the cell alone, so each stands where it did every time. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class GasRegions {

    private GasRegions() {}

    /** The feature's name. */
    static final String FEATURE = "Poison gas you can see";

    public static final ResourceKey<DamageType> GAS = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("teldavo_void_incursion", Rules.DAMAGE));

    static final String KEY = "message.teldavo_void_incursion.hazard.";
    public static final String NAME = "hazard.teldavo_void_incursion.gas.";
    /** Filed on the player, so a gas is announced only the first time it is met. */
    static final String SEEN = "teldavo_void_incursion.gasSeen.";

    /** The gas figures as last told by the server. */
    public static volatile int[] told = Rules.shipped();
    /** The gas figures from this side's settings. */
    static int[] figures() {
        return Rules.figures(VoidHazardSettings.gasRegions(), VoidHazardSettings.gasCell(),
                VoidHazardSettings.gasShare(), VoidHazardSettings.gasRadiusLeast(), VoidHazardSettings.gasRadiusMost(),
                VoidHazardSettings.gasDepth());
    }

    @SubscribeEvent
    public static void onHazardGasJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Sent at login so the client's told figures follow this server's settings rather than the
        // shipped defaults.
        FailSoft.run(FEATURE, "telling a screen how the gases lie",
                () -> VoidIncursionNetwork.sendTo(player, new GasFiguresPacket(figures())));
    }

    /** Once a second, a gas on a living player outside creative and spectator: named the first time, and harming unless the player is sealed. */
    @SubscribeEvent
    public static void onHazardGasPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Runs only on every twentieth tick of the player's own count.
        if (player.f_19797_ % 20 != 0 || player.m_7500_() || player.m_5833_() || !player.m_6084_()) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || !CreatureHazards.ourWorld(level)) return;
        FailSoft.run(FEATURE, "a gas on a player", () -> {
            Rules.Gas gas = gasAt(level, player, figures());
            if (gas == null) return;
            String seen = SEEN + gas.name();
            Component name = Component.m_237115_(NAME + gas.name());
            // The seen flag is kept per gas name, so each gas is named once per player.
            if (!player.getPersistentData().m_128471_(seen)) {
                player.getPersistentData().m_128379_(seen, true);
                player.m_5661_(Component.m_237110_(KEY + "gas_first", name), false);
            }
            // A sealed player is still told the gas's name the first time, but takes no harm and
            // sees no burn message.
            if (VoidAir.readNow(player).sealed()) return;
            // Harm is a share of max health: the default 20 of 1000 on 20 max health takes 0.4 a
            // second.
            CreatureHazards.takeLife(player, Rules.life(player.m_21233_(), VoidHazardSettings.gasHarm()), GAS);
            /* The burn is shown every other second. */
            if (player.f_19797_ % 40 < 20) player.m_5661_(Component.m_237110_(KEY + "gas_burns", name), true);
        });
    }

    /** A gas on a creature, on its second, unless the creature is sealed. */
    static void creatureSecond(LivingEntity one, ServerLevel level) {
        // Creatures use their cached air reading; players take a fresh one.
        if (gasAt(level, one, figures()) == null || CreatureHazards.reading(one).sealed()) return;
        CreatureHazards.takeLife(one, Rules.life(one.m_21233_(), VoidHazardSettings.gasHarm()), GAS);
    }

    /** The gas this creature stands in, or none: inside a region of its world's gas, within the band over the ground there, and over that gas's ground. */
    static Rules.Gas gasAt(Level level, LivingEntity one, int[] figures) {
        if (figures[Rules.ON] == 0) return null;
        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        Rules.Gas gas = body == null ? null : Rules.gasOf(body.id());
        if (gas == null) return null;
        // Floored, so negative positions fall in the correct block and cell.
        int x = Mth.m_14107_(one.m_20185_()), z = Mth.m_14107_(one.m_20189_());
        int[] region = Rules.regionAt(body.id(), x, z, figures);
        // Being in the region's cell is not enough; the point must lie within its circle.
        if (region == null || !Rules.inside(x, z, region)) return null;
        // The block at top - 1 is the ground checked below.
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (!Rules.lowEnough(top, gas.lowLying()) || !Rules.inBand(one.m_20186_(), top, figures[Rules.DEPTH])) return null;
        var block = ForgeRegistries.BLOCKS.getKey(level.m_8055_(new BlockPos(x, top - 1, z)).m_60734_());
        // The block id is matched as text such as minecraft:basalt, so ground lists need full ids.
        return block != null && gas.over(block.toString()) ? gas : null;
    }

/** The rules, free of any world. */
public static final class Rules {

    private Rules() {}

    /** A gas: the world that bears it, its name, its colour, the ground it lies over, and whether it lies only low. */
    public record Gas(String world, String name, int colour, java.util.List<String> ground, boolean lowLying) {
        public boolean over(String block) {
            return ground.contains(block);
        }
    }
    /**
     * gasOf returns the first match, so a second entry for one world would never be used.
     */
    public static final java.util.List<Gas> GASES = java.util.List.of(
            /* Io's sulfur dioxide. */
            new Gas("io", "sulfur_dioxide", 0xE8D860,
                    java.util.List.of("minecraft:yellow_terracotta", "minecraft:orange_terracotta", "minecraft:white_terracotta"), false),
            /* Venus's sulfuric acid, which lies only low. */
            new Gas("venus", "sulfuric_acid", 0xF0E6A0,
                    java.util.List.of("minecraft:smooth_basalt", "minecraft:basalt", "minecraft:magma_block"), true),
            /* Titan's hydrogen cyanide. */
            new Gas("titan", "hydrogen_cyanide", 0xD98A3A,
                    java.util.List.of("minecraft:brown_concrete_powder"), false));

    /** A low-lying gas lies only where the ground's top is below this height. */
    public static final int LOW_LINE = 100;
    public static final String DAMAGE = "void_gas";
    /* Each setting's place in the figures. */
    public static final int ON = 0, CELL = 1, SHARE = 2, LEAST = 3, MOST = 4, DEPTH = 5;

    /**
     * A cell's side in blocks: default, least and most.
     */
    public static final int CELL_BLOCKS = 160, CELL_LEAST = 60, CELL_MOST = 1000;
    /** Percent of cells holding a region: default and most. */
    public static final int SHARE_PERCENT = 30, SHARE_MOST = 100;
    /** A region's radius: default least and most, and the bounds on either. */
    public static final int RADIUS_LEAST = 10, RADIUS_MOST = 30, RADIUS_BOUND_LEAST = 10, RADIUS_BOUND_MOST = 200;
    /**
     * The band's height over the ground: default, least and most.
     */
    public static final int DEPTH_BLOCKS = 10, DEPTH_LEAST = 10, DEPTH_MOST = 60;
    /** Of the body's life a second in a gas takes, out of a thousand. */
    public static final int HARM = 20, HARM_MOST = 1000;
    /** The haze's density and reach, with their bounds. */
    public static final int HAZE_DENSITY = 20, HAZE_DENSITY_MOST = 200, HAZE_REACH = 60, HAZE_REACH_LEAST = 20, HAZE_REACH_MOST = 200;
    public static final int DRAW_EVERY = 10;
    
    /** The gas of a world, if it has one. */
    public static Gas gasOf(String world) {
        for (Gas gas : GASES) if (gas.world().equals(world)) return gas;
        return null;
    }

    public static int[] shipped() {
        // Defaults in the figures' order, with the gas switched on.
        return new int[]{1, CELL_BLOCKS, SHARE_PERCENT, RADIUS_LEAST, RADIUS_MOST, DEPTH_LEAST};
    }

    /** The figures from the settings, each kept within its bounds. */
    public static int[] figures(boolean on, int cell, int share, int least, int most, int depth) {
        int c = Math.max(CELL_LEAST, Math.min(CELL_MOST, cell));
        /* A region's radius stays under half its cell, so the region fits inside the cell. */
        int half = c / 2 - 1;
        // The cell floor of 60 keeps half at 29 or more, so the least bound never exceeds half.
        int lo = Math.max(RADIUS_BOUND_LEAST, Math.min(Math.min(RADIUS_BOUND_MOST, half), least));
        // hi never falls below lo, so the radius range used by region is never empty.
        int hi = Math.max(lo, Math.min(Math.min(RADIUS_BOUND_MOST, half), most));
        return new int[]{on ? 1 : 0, c, Math.max(0, Math.min(SHARE_MOST, share)), lo, hi, Math.max(DEPTH_LEAST, Math.min(DEPTH_MOST, depth))};
    }
    /** A hash of world, cell and salt, never negative, so the same cell of the same world always gets the same answer. */
    public static long stir(String world, int cellX, int cellZ, int salt) {
        // Each input gets its own multiplier before mixing; salts 1 to 4 give region separate
        // draws for one cell.
        long h = (long) world.hashCode() * 0x9E3779B97F4A7C15L ^ (long) cellX * 0xC2B2AE3D27D4EB4FL
                ^ (long) cellZ * 0x165667B19E3779F9L ^ salt;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        // Clearing the sign bit keeps the remainders taken in region non-negative.
        return h & Long.MAX_VALUE;
    }

    /** The region of the cell holding this point, as x, z, radius, or none. */
    public static int[] regionAt(String world, int x, int z, int[] figures) {
        int cell = figures[CELL];
        // floorDiv puts negative coordinates in the right cell, e.g. x = -1 in cell -1, not 0.
        int cx = Math.floorDiv(x, cell), cz = Math.floorDiv(z, cell);
        return region(world, cx, cz, figures);
    }

    /** The one region a cell may hold, if its share of chance gives it one. */
    public static int[] region(String world, int cx, int cz, int[] figures) {
        int cell = figures[CELL];
        // A cell holds a region when its draw in 0 to 99 is below the share: a share of 0 gives
        // none, 100 gives every cell one.
        if (stir(world, cx, cz, 1) % 100 >= figures[SHARE]) return null;
        // The radius falls between LEAST and MOST, both included.
        int r = figures[LEAST] + (int) (stir(world, cx, cz, 2) % (figures[MOST] - figures[LEAST] + 1));
        // The slack left for the centre; with r at most cell / 2 - 1, as figures keeps it, room is
        // at least 1.
        int room = cell - 2 * r - 1;
        // The centre sits from r to cell - r - 1 into the cell, so the circle stays inside it.
        // E.g. cell 160 and r 20 give room 119 and an offset of 20 to 139.
        int mx = cx * cell + r + (int) (stir(world, cx, cz, 3) % (room + 1));
        int mz = cz * cell + r + (int) (stir(world, cx, cz, 4) % (room + 1));
        return new int[]{mx, mz, r};
    }

    public static boolean inside(int x, int z, int[] region) {
        // Squares are taken in long.
        long dx = x - region[0], dz = z - region[1];
        // Points on the edge count as inside.
        return dx * dx + dz * dz <= (long) region[2] * region[2];
    }

    /** Whether a height lies in the gas's band, from a block below the ground's top to depth above it. */
    public static boolean inBand(double y, int top, int depth) {
        // E.g. top 64 and depth 10 give heights from 63 up to, but not including, 74.
        return y >= top - 1 && y < top + depth;
    }

    /** What a second in a gas takes from a body of this much life, in thousandths of it, never more than the whole. */
    public static float life(float maxHealth, int thousandths) {
        // A negative max health counts as 0, and the thousandths are held to 0 through 1000.
        return Math.max(0, maxHealth) * Math.max(0, Math.min(1000, thousandths)) / 1000f;
    }
    /** Whether the ground is low enough for a gas that lies only low. */
    public static boolean lowEnough(int top, boolean lowLying) {
        // E.g. a top of 99 is low enough and 100 is not.
        return !lowLying || top < LOW_LINE;
    }

}
    
}
