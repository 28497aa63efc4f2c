/*
 * Grows one whole grove in a flat woods level, then checks the result as world generation leaves
 * it. growAGrove builds the level and plans groves over the cells near x 11000, z 11000 until one
 * is lived. It then generates a 5 by 5 chunk square around each site's chunk, putting chunks
 * without a site first. All tests share that world and its folk, so changes made by one test carry
 * into the next. Each test ends requiring FailSoft.down() to be empty.
 */
package com.teldavo.voidincursion.world;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.beasts.VoidBeasts;
import com.teldavo.voidincursion.world.folk.TreehouseFolk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** WO4 the groves of the Heaven-Piercing Woods and WO5 their Treehouse Folk, grown as chunks are generated. */
class HeavenGroveJobsTest {

    /**
     * Set once in growAGrove; every test reads the same grove the world was generated from.
     */
    static ServerLevel woods;
    static HeavenGroves.Grove grove;

    /** A flat world of the woods (grass at y -41); the first lived grove near x 11000 is generated whole. */
    @BeforeAll
    static void growAGrove() {
        Launcher.boot(false);
        // The layers stack 20, 3 and 1 blocks, and the roots are read one block above them at y
        // -40.
        var settings = new FlatLevelGeneratorSettings(List.of(new FlatLayerInfo(20, Blocks.f_50069_),
                new FlatLayerInfo(3, Blocks.f_50493_), new FlatLayerInfo(1, Blocks.f_50440_)),
                Registry.of(Registries.f_256952_).reference(LivingBiome.HEAVEN_PIERCING_WOODS.key.m_135782_()));
        // The seed 11 is the same value passed to plan below.
        woods = new ServerLevel(Launcher.server(), Launcher.levelKey("teldavo_void_incursion:i11_woods"),
                DimensionType.OVERWORLD_LIKE, RegistryAccess.f_243945_, new FlatLevelSource(settings),
                new RandomState(11L, null), 11L);
        HeavenGroves.Figures figures = HeavenGroveSettings.figures();
        // The predicate (x, z) -> true treats every column as woods. The loop keeps the first
        // lived grove; if none is lived, grove ends as the last plan tried and the next assertion
        // fails.
        for (int[] cell : HeavenGroves.Rules.cellsNear(11000, 11000, figures)) {
            grove = HeavenGroves.Rules.plan(11L, cell[0], cell[1], figures, (x, z) -> true);
            if (grove != null && grove.lived()) break;
        }
        assertTrue(grove.lived());
        Set<Long> sites = new HashSet<>();
        // Keys of the chunks that hold at least one site, used by the sort below.
        for (HeavenGroves.Site s : grove.sites()) sites.add(ChunkPos.m_45589_(s.x() >> 4, s.z() >> 4));
        List<int[]> chunks = new ArrayList<>();
        // Every chunk within two chunks of a site's chunk, so a giant's surroundings are generated
        // along with it.
        for (HeavenGroves.Site s : grove.sites())
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) chunks.add(new int[]{(s.x() >> 4) + dx, (s.z() >> 4) + dz});
        // the ground round the trees is made before the chunks that hold them are decorated
        chunks.sort((a, b) -> Boolean.compare(sites.contains(ChunkPos.m_45589_(a[0], a[1])), sites.contains(ChunkPos.m_45589_(b[0], b[1]))));
        for (int[] c : chunks) Launcher.generate(woods, c[0], c[1]);
    }

    @Test
    void giantsGrowFromTheGroundWithTheFirstHouseHoldingTheTreeHouseChest() {
        var log = LivingBlocks.LOGS.get("heaven_tree").get();
        int grown = 0;
        for (HeavenGroves.Site s : grove.sites()) {
            // A site counts as grown only if the heaven_tree log stands at y -40; the others are
            // skipped, not failed.
            BlockPos root = new BlockPos(s.x(), -40, s.z());
            if (!woods.m_8055_(root).m_60713_(log)) continue;
            grown++;
            // Climbs while the log continues, so top + 40 is the trunk's height above its root.
            int top = -40;
            while (woods.m_8055_(root.m_175288_(top + 1)).m_60713_(log)) top++;
            assertTrue(top + 40 >= HeavenTreeFeature.MIN_HEIGHT / 2, "a trunk reaching high: " + top);
        }
        // At least half of the planned giants must have grown.
        assertTrue(grown >= grove.sites().size() / 2, grown + " of " + grove.sites().size() + " giants grew");

        HeavenGroves.Site first = grove.sites().get(0);
        RandomizableContainerBlockEntity chest = null;
        // Scans a 17 by 17 column square around the first site from y -40 to 300; if several
        // containers are found, the last one seen is checked.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(first.x() - 8, -40, first.z() - 8), new BlockPos(first.x() + 8, 300, first.z() + 8)))
            if (woods.m_7702_(p) instanceof RandomizableContainerBlockEntity c) chest = c;
        assertNotNull(chest, "the first house holds a chest");
        assertEquals(HeavenTreeFeature.HOUSE_LOOT, chest.lootTable());
        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    @Test
    void theFolkGiveGiftsForFoodSleepOnTheirBedrollsAndTheGroveFleesWhenOneIsStruck() {
        // Folk are searched within 200 blocks of the grove's middle.
        List<TreehouseFolk> folk = woods.m_45976_(TreehouseFolk.class,
                new AABB(new BlockPos(grove.x(), 0, grove.z())).m_82400_(200));
        assertFalse(folk.isEmpty(), "a lived grove is peopled");
        for (TreehouseFolk f : folk) assertTrue(woods.m_8055_(f.m_20183_()).m_60713_(Blocks.f_50348_), "each on its bedroll");

        ServerPlayer guest = Launcher.login("i11Guest", Launcher.OVERWORLD, new BlockPos(11400, 100, 11000));
        TreehouseFolk host = folk.get(0);
        // The guest holds two jelly, so one left afterwards shows exactly one was taken.
        guest.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(VoidBeasts.NEBULA_JELLY.get(), 2));
        assertEquals(InteractionResult.CONSUME, host.m_6096_(guest, InteractionHand.MAIN_HAND));
        assertEquals(1, guest.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the food was taken");
        // A gift is any non-empty inventory stack of this mod's namespace other than the jelly
        // itself.
        assertTrue(guest.m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_()
                && net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135827_().equals("teldavo_void_incursion")
                && s.m_41720_() != VoidBeasts.NEBULA_JELLY.get()), "a gift of the grove");
        // A second try at once leaves the count at one, so no food was taken and no gift was
        // given.
        host.m_6096_(guest, InteractionHand.MAIN_HAND);
        assertEquals(1, guest.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "no second gift before the wait is over");

        // The value set here is followed by 200 ticks; afterwards at least one of the folk must be
        // at the home position it sleeps at.
        woods.m_8615_(14000L);
        for (int t = 0; t < 200; t++) woods.m_8793_(() -> true);
        assertTrue(folk.stream().anyMatch(f -> f.m_21257_().map(f::sleepsAt).orElse(false)), "at night they sleep at home");

        assertTrue(host.m_6469_(woods.m_269111_().m_269075_(guest), 1.0F));
        assertTrue(folk.stream().noneMatch(f -> f.m_5803_()), "the whole grove wakes and flees");
        // The last folk in the list is a different one from the host whenever the grove has more
        // than one.
        TreehouseFolk mate = folk.get(folk.size() - 1);
        mate.m_6096_(guest, InteractionHand.MAIN_HAND);
        assertEquals(1, guest.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "frightened folk take nothing");
        guest.setGameMode(ServerPlayer.Mode.SPECTATOR); // then looks on: no rifts tear for it in the shared overworld
        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    /** What the channel last carried of the folk's gift setting, and to whom ("all" when to every screen). */
    static String lastTold() {
        // Returns the text for the last HeavenGrovesPacket delivered on the channel, or null if
        // none was sent.
        String last = null;
        for (var d : com.teldavo.voidincursion.network.VoidIncursionNetwork.CHANNEL.delivered()) {
            if (d.message() instanceof com.teldavo.voidincursion.network.HeavenGrovesPacket p) {
                // A delivery without a target player went to every screen and reads as "all".
                last = (d.target().player() == null ? "all" : d.target().player().m_36316_().getName()) + " " + p.gifts;
            }
        }
        return last;
    }

    @Test
    void screensAreToldOnJoiningAndEverySecondAChangedGiftSettingGoesToAll() {
        // Joining sends the current setting, still true, to that player alone.
        Launcher.login("i11Told", Launcher.OVERWORLD, new BlockPos(11500, 100, 11000)).setGameMode(ServerPlayer.Mode.SPECTATOR);
        assertEquals("i11Told true", lastTold());
        // Forty ticks with the setting unchanged send nothing new, so the entry made on joining
        // must still be the last.
        Launcher.ticks(40);
        @SuppressWarnings("unchecked")
        var gifts = (net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Boolean>) com.teldavo.voidincursion.config.VoidIncursionConfig
                .spec().getValues().stream().filter(v -> v.getPath().get(0).equals(HeavenGroveSettings.SECTION) && v.getPath().get(v.getPath().size() - 1).equals("gifts"))
                .findFirst().orElseThrow();
        // The finally block turns gifts back on even if the assertion fails, so the shared setting
        // is not left false.
        try {
            gifts.set(false);
            // Within 20 ticks, one second, the change is sent to all.
            Launcher.ticks(20);
            assertEquals("all false", lastTold());
        } finally {
            gifts.set(true);
            Launcher.ticks(20);
        }
        assertEquals("all true", lastTold());
        assertEquals(java.util.Set.of(), FailSoft.down());
    }
}
