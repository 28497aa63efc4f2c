package com.teldavo.voidincursion.world.folk;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.network.HeavenGrovesPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.world.HeavenGroveSettings;
import com.teldavo.voidincursion.world.HeavenGroves;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.SleepingLocationCheckEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Treehouse Folk: their entity type, their placing in a grove's trees, and the
 * events that give them strength, tell screens of their gifts and let them sleep.
 */
public final class TreehouseFolks {

    /**
     * Every FailSoft.run call in this class passes this name, so failures in any step here are
     * reported under the same feature.
     */
    static final String FEATURE = "The Treehouse Folk";

    /** The number of looks the folk have, each its own little skin. */
    public static final int LOOKS = 10;

    /** The size of a folk. */
    static final float WIDTH = 0.6F;

    static final float HEIGHT = 1.8F;

    /** How far away, in chunks, a folk is still tracked by clients. */
    static final int TRACKING_CHUNKS = 10;

    /**
     * Never made; the class only holds statics and the nested event handlers.
     */
    private TreehouseFolks() {
    }

    /**
     * The id "treehouse_folk" is given both to the registry and to the builder, so keep the two
     * the same; WIDTH, HEIGHT and TRACKING_CHUNKS feed the builder.
     */
    public static final RegistryObject<EntityType<TreehouseFolk>> FOLK = VoidRegistries.ENTITY_TYPES.register(
        "treehouse_folk",
        () -> EntityType.Builder.<TreehouseFolk>m_20704_(TreehouseFolk::new, MobCategory.MISC)
            .m_20699_(WIDTH, HEIGHT)
            .m_20702_(TRACKING_CHUNKS)
            .m_20712_("treehouse_folk"));

    /** Loads the class, so its registration is made. */
    public static void init() {
    }

    /**
     * Places a site's folk, each on a bedroll at their own home spot in the tree.
     *
     * @param writable    whether a block may be written by this grove
     * @param reach       how far the folk may roam from the grove's middle
     * @param floorEach   the floors a tree holds, used to pick each home spot
     */
    public static void place(
        WorldGenLevel level,
        RandomSource random,
        HeavenGroves.Grove grove,
        HeavenGroves.Site site,
        int floorY,
        int reach,
        int floorEach,
        Predicate<BlockPos> writable
    ) {
        // A count of zero or less places nothing and skips gathering the grove's columns.
        if (site.folk() <= 0) {
            return;
        }

        FailSoft.run(FEATURE, "placing the Treehouse Folk of a grove", () -> {
            // The columns of every tree in the grove that is not bare.
            List<Long> floors = new ArrayList<>();
            // Columns come from every non-bare site of the whole grove, not only this site. The
            // list is built once and shared by all of this site's folk.
            for (HeavenGroves.Site s : grove.sites()) {
                if (s.role() != HeavenGroves.Role.BARE) {
                    floors.add(HeavenGroves.Rules.column(s.x(), s.z()));
                }
            }
            // Unboxed once into a long array, which every folk's settle receives.
            long[] floorList = floors.stream().mapToLong(Long::longValue).toArray();
            BlockPos middle = new BlockPos(grove.x(), floorY, grove.z());
            int health = HeavenGroveSettings.folkHealth();

            // A spot that fails the check is skipped, not retried, so a site may end with fewer
            // folk than site.folk().
            for (int i = 0; i < site.folk(); i++) {
                int[] spot = HeavenGroves.Rules.homeSpot(i, site.role(), floorEach);
                // spot[0] shifts x, spot[1] shifts z and spot[2] lifts above the floor. For
                // example, a site at x 10, z 20 with floorY 64 and spot {1, 2, 0} gives a home at
                // (11, 65, 22).
                BlockPos home = new BlockPos(site.x() + spot[0], floorY + 1 + spot[2], site.z() + spot[1]);
                // A home needs a writable, empty block above a sturdy floor.
                if (!writable.test(home)
                    || !level.m_46859_(home)
                    || !level.m_8055_(home.m_7495_()).m_60783_(level, home.m_7495_(), Direction.UP)) {
                    continue;
                }
                // The bedroll is set before the folk is made, so it stays even if no folk is
                // created below.
                level.m_7731_(home, Blocks.f_50348_.m_49966_(), 2);

                // A null folk is skipped quietly, leaving the bedroll without a sleeper.
                TreehouseFolk folk = FOLK.get().m_20615_(level.m_6018_());
                if (folk != null) {
                    // Adding 0.5 stands the folk in the middle of the block; its yaw is drawn from
                    // 0 up to 360.
                    folk.m_7678_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, random.m_188501_() * 360.0F, 0.0F);
                    folk.m_6518_(level, level.m_6436_(home), MobSpawnType.STRUCTURE, null, null);
                    // The look is drawn from 0 to LOOKS - 1, one for each skin the renderer loads.
                    folk.settle(home, random.m_188503_(LOOKS), middle, reach, floorList, floorY, health);
                    level.m_47205_(folk);
                }
            }
        });
    }

    /** Gives the folk their attributes. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Strength {

        private Strength() {
        }

        @SubscribeEvent
        public static void onFolkAttributes(EntityAttributeCreationEvent event) {
            // This handler is on the MOD bus because attribute creation is fired there, not on the
            // game bus.
            FailSoft.run(FEATURE, "giving the Treehouse Folk their strength", () -> event.put(FOLK.get(), TreehouseFolk.attributes().m_22265_()));
        }
    }

    /** Tells every connected screen whether this server's folk are giving. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
    public static final class Telling {

        /** What every connected screen has been told, once telling began. */
        private static volatile Boolean lastTold;

        private Telling() {
        }

        /** Each screen is told once its player joins. */
        @SubscribeEvent
        public static void onFolkGiftsJoin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                FailSoft.run(FEATURE, "telling a screen whether the folk give gifts", () ->
                    VoidIncursionNetwork.sendTo(player, new HeavenGrovesPacket(HeavenGroveSettings.gifts()))
                );
            }
        }

        /** Once a second, a changed setting is told to every screen at once. */
        @SubscribeEvent
        public static void onFolkGiftsSecond(TickEvent.ServerTickEvent event) {
            // This runs at the end of every 20th server tick, which is once a second at the normal
            // tick rate.
            if (event.phase == TickEvent.Phase.END && event.getServer().m_129921_() % 20 == 0) {
                FailSoft.run(FEATURE, "telling every screen whether the folk give gifts", () -> {
                    Boolean now = HeavenGroveSettings.gifts();
                    if (now.equals(lastTold)) {
                        return;
                    }
                    // The first check after a start only records the value. Players already in
                    // were told on joining, so only later changes are broadcast.
                    if (lastTold != null) {
                        VoidIncursionNetwork.sendToAll(new HeavenGrovesPacket(now));
                    }
                    // This is recorded whether or not anything was sent, so one value is broadcast
                    // once.
                    lastTold = now;
                });
            }
        }

        /** A server stopping forgets what was told, so a second world tells afresh. */
        @SubscribeEvent
        public static void onFolkGiftsStopped(ServerStoppedEvent event) {
            // With null restored, the next server's first check records the value again instead of
            // broadcasting it.
            FailSoft.run(FEATURE, "forgetting what the screens were told of the folk's gifts", () -> lastTold = null);
        }
    }

    /** Lets the folk sleep on their home's bedroll. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
    public static final class Bedrolls {

        private Bedrolls() {
        }

        @SubscribeEvent
        public static void onFolkSleeping(SleepingLocationCheckEvent event) {
            FailSoft.run(FEATURE, "letting the Treehouse Folk sleep on their bedrolls", () -> {
                // Only ALLOW is ever set. Other entities, and folk away from their own bedroll,
                // keep whatever result the event already had.
                if (event.getEntity() instanceof TreehouseFolk folk && folk.sleepsAt(event.getSleepingLocation())) {
                    event.setResult(Event.Result.ALLOW);
                }
            });
        }
    }
}
