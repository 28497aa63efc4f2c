package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Sun's burn: on the Sun, a player below {@link Rules#SURVIVE_RANK} and every non-player dies
 * outright; one at or above it burns a share of their health every second, less for each rank
 * above and for each ward worn, and their shield drains. In space, one who would not survive is
 * warned when near the Sun.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class SunBurn {

    private SunBurn() {}

    private static final String FEATURE = "The Sun's burn";
    /** The tag whose worn items count as wards. */
    public static final TagKey<Item> SUN_WARD = ItemTags.create(new ResourceLocation("teldavo_void_incursion", "sun_ward"));
    /** The burn's damage type. */
    public static final ResourceKey<DamageType> SUN =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("teldavo_void_incursion", "sun"));

    /** Whether the level is the Sun's world. */
    public static boolean onTheSun(Level level) {
        return level != null && level.m_46472_().equals(VoidSpaceWorlds.key(SunBurn.Rules.WORLD));
    }

    @SubscribeEvent
    public static void onSunBurnTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so each player tick is handled once and not twice.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.m_7500_() || player.m_5833_() || !player.m_6084_()) return;
        FailSoft.run(FEATURE, "burning a player on the Sun or warning one near it", () -> burnPlayer(player));
    }

    private static void burnPlayer(ServerPlayer player) {
        Level level = player.m_9236_();

        // In space: a warning near the Sun, once a second.
        if (VoidSpaceWorlds.isSpace(level)) {
            // The space branch returns before the Sun check, so space never burns. The warning
            // comes at most every 20 ticks, on the player's tick count.
            if (player.f_19797_ % SunBurn.Rules.EVERY_TICKS == 0) warn(player);
            return;
        }

        if (!onTheSun(level)) return;

        // Below the surviving rank the Sun kills outright; at or above it, it burns once a second.
        int rank = CultivationLink.rank(player);
        if (!SunBurn.Rules.survives(rank)) {
            // Below SURVIVE_RANK this lands every tick and not once a second.
            player.m_6469_(source(level), Float.MAX_VALUE);
        } else if (player.f_19797_ % SunBurn.Rules.EVERY_TICKS == 0) {
            // Example: with max health 20, rank 10 and no wards, the burn is 20 × 100 / 1000 = 2 a
            // second. With rank 12 and two wards it is 80 × 600 / 1000 = 48 thousandths, which is
            // 0.96.
            float burn = SunBurn.Rules.burn(player.m_21233_(), rank, wardPieces(player));
            // The burn is at least one thousandth, so it is zero only when max health is zero or
            // less.
            if (burn > 0) player.m_6469_(source(level), burn);
            // The shield drains every second on the Sun, whether or not health was taken.
            if (CultivationLink.shieldUp(player)) CultivationLink.drainShield(player);
        }
    }

    // Non-players on the Sun have no rank, so they die outright.
    @SubscribeEvent
    public static void onSunBurnLiving(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Players are left to the player tick. Non-players take the killing blow every tick,
        // whatever they are.
        if (entity instanceof Player || entity.m_9236_().m_5776_()) return;
        if (!onTheSun(entity.m_9236_()) || !entity.m_6084_()) return;
        FailSoft.run(FEATURE, "burning a beast on the Sun",
                () -> entity.m_6469_(source(entity.m_9236_()), Float.MAX_VALUE));
    }

    /** Tells a player who lands on the Sun and survives how hard it burns them. */
    @SubscribeEvent
    public static void onSunArrival(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_7500_() || player.m_5833_()) return;
        // Only the destination is compared. A change into any other world is ignored.
        if (!VoidSpaceWorlds.key(SunBurn.Rules.WORLD).equals(event.getTo())) return;
        FailSoft.run(FEATURE, "telling one who landed on the Sun what it does", () -> arrived(player));
    }

    private static void arrived(ServerPlayer player) {
        int rank = CultivationLink.rank(player);
        if (!SunBurn.Rules.survives(rank)) return;   // the burn kills them at once; nothing to tell
        // Wards are counted as they are worn on arrival. The message does not follow later
        // changes.
        int burn = SunBurn.Rules.burnThousandths(rank, wardPieces(player));
        player.m_213846_(Component.m_237110_(
                "message.teldavo_void_incursion.sun_arrival",
                new Object[]{SunBurn.Rules.percent(burn), SunBurn.Rules.percent(SunBurn.Rules.BURN_AT_SURVIVAL)}));
    }

    /** Warns a player in space within {@link Rules#WARN_REACH} of the Sun's glow who would not survive it. */
    private static void warn(ServerPlayer player) {
        SolarSystem.Body sun = SolarSystem.get(SunBurn.Rules.WORLD);
        if (sun == null) return;
        double[] at = SolarSystem.place(sun.id());
        double d = Math.sqrt((player.m_20185_() - at[0]) * (player.m_20185_() - at[0])
                + (player.m_20186_() - at[1]) * (player.m_20186_() - at[1])
                + (player.m_20189_() - at[2]) * (player.m_20189_() - at[2]));
        // Measured from the edge of the Sun's glow, its radius plus its band.
        if (!SunBurn.Rules.warned(d - (sun.radius() + SolarSystem.band(sun)))) return;
        if (SunBurn.Rules.survives(CultivationLink.rank(player))) return;   // may float as close as he pleases
        player.m_5661_(Component.m_237110_(
                "message.teldavo_void_incursion.sun_warning",
                new Object[]{survivingRealm()}), true);
    }

    /** The name of the realm that survives the Sun, or its rank number when it has none. */
    private static Component survivingRealm() {
        Component named = CultivationLink.realmName(SunBurn.Rules.SURVIVE_RANK);
        // With no realm name, the bare number "10" is shown.
        return named != null ? named : Component.m_237113_(String.valueOf(SunBurn.Rules.SURVIVE_RANK));
    }

    private static int wardPieces(ServerPlayer player) {
        int worn = 0;
        for (ItemStack piece : player.m_6168_()) {
            // Every tagged, non-empty stack counts. Any count past four is held back only by
            // WARD_MOST in burnThousandths.
            if (!piece.m_41619_() && piece.m_204117_(SUN_WARD)) worn++;
        }
        return worn;
    }

    private static DamageSource source(Level level) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(SUN));
    }

    /** The burn's whole behaviour, where it can be read. */
    public static final class Rules {
        private Rules() {}

        /**
         * This must match the Sun's name in VoidSpaceWorlds and SolarSystem, or neither the burn
         * nor the warning finds it.
         */
        public static final String WORLD = "sun";
        public static final String DAMAGE = "sun";
        public static final String WARD_TAG = "sun_ward";

        /** The least rank that survives the Sun. */
        public static final int SURVIVE_RANK = 10;

        /** The burn a second, in thousandths of max health, at {@link #SURVIVE_RANK} with no wards. */
        public static final int BURN_AT_SURVIVAL = 100;

        /** How much less burns for every rank above {@link #SURVIVE_RANK}, in thousandths. */
        public static final int BURN_LESS_A_RANK = 10;

        /**
         * With BURN_LESS_A_RANK 10 this floor is reached at rank 19, and every higher rank burns
         * the same.
         */
        public static final int BURN_LEAST = 10;   // the least the burn drops to with rank
        /** What each ward takes off the burn, in thousandths of it. */
        public static final int WARD_EASE = 200;
        /** The most all wards together take off the burn, in thousandths of it. */
        public static final int WARD_MOST = 800;

        /** What the Sun drains of the shield each second, in thousandths of its maximum. */
        public static final int QI_DRAIN = 100;

        /** How often, in ticks: a second, which also says how often the warning may come. */
        public static final int EVERY_TICKS = 20;

        /** How near the Sun's glow a warning comes, in blocks. */
        public static final int WARN_REACH = 200;

        public static boolean survives(int rank) {
            return rank >= SURVIVE_RANK;
        }

        public static boolean warned(double reachFromTheGlow) {
            return reachFromTheGlow <= WARN_REACH;
        }

        /** Whether the shield drains: it is usable and holds any qi. */
        public static boolean shieldDrains(boolean shielded, long star) {
            return shielded && star > 0;
        }

        /** The shield after one second on the Sun: at least one drained, never below zero. */
        public static long drained(long star, long shieldMax) {
            // A negative maximum counts as zero, which leaves only the one-point minimum drain.
            long cap = Math.max(0, shieldMax);
            // divide first where multiplying would overflow
            long burn = cap > Long.MAX_VALUE / QI_DRAIN ? cap / 1000 * QI_DRAIN : cap * QI_DRAIN / 1000;
            // The drain never takes the shield below zero.
            return Math.max(0, star - Math.max(1, burn));
        }

        /**
         * What one second on the Sun costs in health.
         *
         * @return {@link Float#MAX_VALUE} below the surviving rank
         */
        public static float burn(float maxHealth, int rank, int wardMultiplier) {
            if (!survives(rank)) {
                return Float.MAX_VALUE;
            }
            // A negative max health counts as zero.
            return Math.max(0, maxHealth) * burnThousandths(rank, wardMultiplier) / 1000f;
        }

        /**
         * What one second on the Sun costs, in thousandths of max health: less for each rank above
         * {@link #SURVIVE_RANK} down to {@link #BURN_LEAST}, then eased by the wards, and never
         * below one.
         */
        public static int burnThousandths(int rank, int wardMultiplier) {
            // Rank 10 gives 100, rank 15 gives 50, and rank 19 or higher gives 10.
            int bare = Math.max(
                    BURN_LEAST,
                    BURN_AT_SURVIVAL - BURN_LESS_A_RANK * Math.max(0, rank - SURVIVE_RANK));
            // Each ward takes 200, up to four. A fifth ward adds nothing, and a negative count
            // counts as none.
            int ease = Math.min(WARD_MOST, WARD_EASE * Math.max(0, wardMultiplier));
            // Integer division truncates. Rank 11 with one ward gives 90 × 800 / 1000 = 72. Rank
            // 19 with four wards gives 10 × 200 / 1000 = 2.
            return Math.max(1, bare * (1000 - ease) / 1000);
        }

        /** Thousandths written as a percentage with at most one decimal. */
        public static String percent(int thousandths) {
            // Examples: 72 becomes "7.2" and 100 becomes "10".
            int whole = thousandths / 10;
            int tenths = Math.abs(thousandths % 10);
            return tenths == 0 ? String.valueOf(whole) : whole + "." + tenths;
        }
    }
}
