/*
 * Drives the space features end to end through one booted server shared by every test. Each test
 * logs in its own named player at its own spot, advances ticks, and then checks the player's
 * state, the messages the player received, the blocks that were generated or a command's result.
 * The space level is fetched once in boot and read by all tests, so distinct names and far-apart
 * spots keep one test's effects away from another's. Messages are checked by serialising each
 * received component and searching for a key string, and commands are sent through the server's
 * dispatcher at a chosen permission level.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.cultivation.cultivation.qi.field.QiFieldRegistry;
import com.teldavo.cultivation.cultivation.qi.field.QiModifier;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionConfig;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.network.VoidMarkAskPacket;
import com.teldavo.voidincursion.ships.ShipVoidPace;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The rest of the space jobs, each started as the game would start it. Space spots lie clear of every body's door. */
class SpaceMoreJobsTest {

    static ServerLevel space;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        // The level comes from the booted server, so the boot call above must come first.
        space = Launcher.level(VoidSpaceWorlds.SPACE);
    }

    /**
     * True when any received message, once serialised to text, contains key as a substring, so a
     * key that is a prefix of a longer key also matches. A player with no messages gives false.
     */
    static boolean told(ServerPlayer player, String key) {
        return player.getReceivedMessages().stream().map(Component.Serializer::m_130703_).anyMatch(m -> m.contains(key));
    }

    /**
     * Returns the command's integer result, which the tests read either as a count or as a flag,
     * with 0 meaning refused or not found.
     */
    static int run(CommandSourceStack source, String command) {
        return Launcher.server().m_129892_().m_230957_(source, command);
    }

    @Test
    void theVoidHoldsAFlyerAtItsReachAndSaysSo() {
        // Each test uses its own name and a spot well apart from the others, so no test meets
        // another's player or blocks in the shared server.
        ServerPlayer player = Launcher.login("i12reach", VoidSpaceWorlds.SPACE, new BlockPos(12600, 20, 12500));
        int reach = VoidReach.reach();
        // The player starts fifty above the reach with upward motion, so a single tick must put
        // them back at exactly the reach with no motion left, rather than only slowing them.
        player.m_6021_(12600.5, reach + 50, 12500.5);
        player.m_20334_(0, 3, 0);
        Launcher.ticks(1);
        assertEquals(reach, player.m_20186_(), 1e-6);
        assertEquals(0, player.m_20184_().f_82480_, 1e-9, "no motion further out");
        // The warning can arrive after the first tick, so the loop puts the player just past the
        // reach again and ticks until the reach message arrives or TELL_TICKS runs out. If the
        // message never came, the assert below fails.
        for (int t = 0; t < VoidReach.Rules.TELL_TICKS && !told(player, "void.reach"); t++) {
            player.m_6021_(12600.5, reach + 10, 12500.5);
            Launcher.ticks(1);
        }
        assertTrue(told(player, "void.reach"));
    }

    @Test
    void theVoidTakesAMortalsBreathAndStrikesOnceItIsGoneUntilALightHoldsIt() {
        ServerPlayer player = Launcher.login("i12gasp", VoidSpaceWorlds.SPACE, new BlockPos(12640, 20, 12500));
        Launcher.ticks(1);
        assertEquals(0, player.m_20146_(), "a mortal holds no breath in vacuum");
        assertTrue(told(player, "air.vacuum"));
        float full = player.m_21233_();
        // Waits up to 40 ticks for the first loss of health. If no loss comes, health is still
        // full and the next assert fails.
        for (int t = 0; t < 40 && player.m_21223_() == full; t++) Launcher.ticks(1);
        // The first strike must cost exactly VoidAir.Rules.blow(full, 0), worked out from full
        // health with a zero second argument.
        assertEquals(full - VoidAir.Rules.blow(full, 0), player.m_21223_(), 1e-4);
        assertEquals(VoidAir.Rules.VACUUM, player.getPersistentData().m_128445_(VoidAir.PLACE_AIR));
        // Once lightHolds is applied, two ticks must raise the value above what it was before, and
        // above zero even if it started below zero.
        VoidAir.lightHolds(player);
        int before = player.m_20146_();
        Launcher.ticks(2);
        assertTrue(player.m_20146_() > Math.max(0, before), "the light keeps the breath");
        assertTrue(told(player, "air.talisman"));
    }

    @Test
    void asteroidsAreLaidFromTheSeedIntoAirOnly() {
        long seed = space.m_7328_();
        VoidAsteroidRules.Rock rock = null;
        // Scans chunk cells 6 to 59 on both axes for the first rock with four traits: its centre
        // lies in the scanned cell, it is within 140 of height zero, its radius is over 2, and it
        // is solid at its centre and one block above. The rock == null checks stop all three loops
        // at the first match.
        for (int cx = 6; rock == null && cx < 60; cx++)
            for (int cz = 6; rock == null && cz < 60; cz++)
                for (VoidAsteroidRules.Rock r : VoidAsteroids.rocks(seed, cx, cz))
                    if (rock == null && VoidAsteroidRules.cell(r.x()) == cx && VoidAsteroidRules.cell(r.z()) == cz
                            && Math.abs(r.y()) < 140 && r.radius() > 2 && VoidAsteroidRules.solid(r, r.x(), r.y(), r.z())
                            && VoidAsteroidRules.solid(r, r.x(), r.y() + 1, r.z())) rock = r;
        assertNotNull(rock, "some field holds a rock");
        BlockPos centre = new BlockPos(rock.x(), rock.y(), rock.z());
        // The block above the centre is placed before generation. The rock is solid there, so this
        // block surviving shows that generation fills only air.
        BlockPos kept = centre.m_7494_();
        space.m_46597_(kept, Blocks.f_50723_.m_49966_());
        // Shifting right by 4 turns a block coordinate into a chunk coordinate; for example 12600
        // >> 4 is 787.
        Launcher.generate(space, rock.x() >> 4, rock.z() >> 4);
        assertFalse(space.m_8055_(centre).m_60795_(), "the rock is laid");
        assertSame(Blocks.f_50723_, space.m_8055_(kept).m_60734_(), "only air is filled");
        assertFalse(FailSoft.isDown(VoidAsteroids.FEATURE));
    }

    @Test
    void stationsAreSitedFromTheSeedAndTheirChunksRaiseTheirShare() {
        List<VoidBuildings.Site> sites = VoidBuildingsPlacer.sites(space.m_7328_());
        assertEquals(VoidBuildingsSettings.stations(), sites.size());
        // Sites cycle through six station kinds in order, so site i has kind i mod 6; for example,
        // site 7 gets kind 1.
        for (int i = 0; i < sites.size(); i++)
            assertSame(VoidBuildings.stationKinds().get(i % 6), sites.get(i).kind(), "six kinds in turn");
        VoidBuildings.Site site = sites.get(2);
        // The tests read box[0] and box[3] as the x ends, box[1] as y and box[2] as z.
        int[] box = VoidBuildings.Rules.box(site, site.y());
        ResourceLocation id = new ResourceLocation("teldavo_void_incursion", site.kind().prefab());
        // This two-block template has one block at the origin and one at the kind's far x end. It
        // is registered under the prefab's id so that both ends of the box can be seen after
        // generation.
        StructureTemplate one = new StructureTemplate();
        one.add(BlockPos.f_121853_, Blocks.f_50730_.m_49966_(), null);
        one.add(new BlockPos(site.kind().size()[0] - 1, 0, 0), Blocks.f_50730_.m_49966_(), null);
        var templates = space.m_215082_();
        templates.register(id, one);
        // The finally block puts an empty template back under the id. Otherwise later generation
        // in the shared level would keep laying these blocks.
        try {
            Launcher.generate(space, box[0] >> 4, box[2] >> 4);
        } finally {
            templates.register(id, new StructureTemplate());
        }
        assertSame(Blocks.f_50730_, space.m_8055_(new BlockPos(box[0], box[1], box[2])).m_60734_());
        // The far block appears only when both x ends fall in the one generated chunk. If the box
        // runs into the next chunk, that spot stays air because placement is clipped to the chunk.
        boolean sameChunk = box[0] >> 4 == box[3] >> 4;
        assertEquals(sameChunk, !space.m_8055_(new BlockPos(box[3], box[1], box[2])).m_60795_(), "clipped to the chunk");
        assertFalse(FailSoft.isDown(VoidBuildingsPlacer.FEATURE));
    }

    @Test
    void comingUponAStationFindsItAndTheCommandLocatesAndListsIt() {
        List<VoidBuildings.Site> sites = VoidBuildingsPlacer.sites(space.m_7328_());
        VoidBuildings.Site site = sites.get(3);
        // The player starts forty above the site, and twenty ticks give the finder time to record
        // the site under the player's id.
        ServerPlayer player = Launcher.login("i12finder", VoidSpaceWorlds.SPACE, new BlockPos(site.x(), site.y() + 40, site.z()));
        Launcher.ticks(20);
        assertTrue(VoidBuildingsFound.record(Launcher.server()).of(player.m_20148_()).contains(site.key()));
        assertTrue(told(player, "building.found"));
        CommandSourceStack source = CommandSourceStack.of(player, 2);
        // A successful locate returns 1, and list returns the number of sites. The same source
        // collects the replies for the text checks.
        assertEquals(1, run(source, "voidbuilding locate " + site.kind().id()));
        assertTrue(source.messages().toString().contains("Nearest "));
        assertEquals(sites.size(), run(source, "voidbuilding list"));
        String said = source.messages().stream().map(Component.Serializer::m_130703_).toList().toString();
        assertTrue(said.contains("building.list.found") && said.contains("building.list.unfound") && said.contains("building.count"));
        assertEquals(0, run(source, "voidbuilding locate nowhere"));
        // At permission level 0 the list command gives 0, while level 2 succeeded above.
        assertEquals(0, run(CommandSourceStack.of(player, 0), "voidbuilding list"), "operators only");
    }

    @Test
    void marksAreSetSteeredAndDroppedInTheVoidOnlyByPacket() {
        ServerPlayer player = Launcher.login("i12marks", VoidSpaceWorlds.SPACE, new BlockPos(12760, 20, 12500));
        var channel = VoidIncursionNetwork.CHANNEL;
        // The name carries padding, a section-sign code and a newline. The stored mark name
        // "cHome" shows that the section sign and the whitespace are removed while the letter
        // after the sign is kept.
        channel.sendToServer(new VoidMarkAskPacket(VoidMarks.Rules.SET, "  \u00a7cHome\n"));
        VoidMarks.Book book = VoidMarks.record(Launcher.server()).of(player.m_20148_());
        // The mark records the player's current position.
        assertEquals(List.of(new VoidMarks.Mark("cHome", player.m_20185_(), player.m_20186_(), player.m_20189_())), book.marks());
        assertTrue(told(player, "void.mark.set"));
        channel.sendToServer(new VoidMarkAskPacket(VoidMarks.Rules.COURSE_MARK, "cHome"));
        assertEquals(VoidMarks.Rules.MARK + " cHome", book.courseKind() + " " + book.course());
        // Dropping the mark that the course points at also resets the course to NONE.
        channel.sendToServer(new VoidMarkAskPacket(VoidMarks.Rules.DROP, "cHome"));
        assertTrue(book.marks().isEmpty());
        assertEquals(VoidMarks.Rules.NONE, book.courseKind(), "the course goes with its mark");
        // A world course to mars is kept, and the later request for belt is refused, so mars stays
        // as the course.
        channel.sendToServer(new VoidMarkAskPacket(VoidMarks.Rules.COURSE_WORLD, "mars"));
        channel.sendToServer(new VoidMarkAskPacket(VoidMarks.Rules.COURSE_WORLD, "belt"));
        assertEquals(VoidMarks.Rules.WORLD + " mars", book.courseKind() + " " + book.course(), "a belt is no course");
        // The server must also have sent a VoidMarksPacket whose course kind is WORLD.
        assertTrue(channel.delivered().stream().anyMatch(d -> d.message() instanceof com.teldavo.voidincursion.network.VoidMarksPacket p
                && p.courseKind().equals(VoidMarks.Rules.WORLD)));

        // The same set request from a player outside the space level is refused with not_void and
        // stores no mark.
        ServerPlayer grounded = Launcher.login("i12marksland", Launcher.OVERWORLD, new BlockPos(12140, 100, 0));
        channel.sendToServer(new VoidMarkAskPacket(VoidMarks.Rules.SET, "Here"));
        assertTrue(told(grounded, "void.mark.not_void"));
        assertTrue(VoidMarks.record(Launcher.server()).of(grounded.m_20148_()).marks().isEmpty());
    }

    @Test
    void whoWakesInTheVoidOrJoinsUnderAWorldIsSetOnGround() {
        ServerPlayer drifter = Launcher.login("i12wake", VoidSpaceWorlds.SPACE, new BlockPos(12800, 20, 12500));
        // The respawn point is placed in the space level, so both calls below start from the void.
        drifter.m_9158_(space.m_46472_(), drifter.m_20183_(), 0.0F, true, false); // his spawn point is in the void
        var players = Launcher.server().m_6846_();
        // With true the player is left in space. After m_6074_ and a call with false, the player
        // must be in the overworld at the spawn's x plus 0.5, at the height of the highest
        // motion-blocking block that is not leaves, and marked by SpaceLanding.
        players.m_11236_(drifter, true);
        assertSame(space, drifter.m_9236_(), "back from the End is left alone");
        drifter.m_6074_();
        players.m_11236_(drifter, false);
        ServerLevel overworld = Launcher.level(Launcher.OVERWORLD);
        assertSame(overworld, drifter.m_9236_());
        BlockPos spawn = overworld.m_220360_();
        BlockPos ground = overworld.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn);
        assertEquals(spawn.m_123341_() + 0.5, drifter.m_20185_(), 1e-6);
        assertEquals(ground.m_123342_(), drifter.m_20186_(), 1e-6);
        assertTrue(SpaceLanding.marked(drifter));

        ServerLevel mars = Launcher.level(VoidSpaceWorlds.key("mars"));
        // Mars is generated at the spot first. A login at y -20, below the world, is raised to 64,
        // centred on the block's x and marked.
        Launcher.generate(mars, 12180 >> 4, 0);
        ServerPlayer under = Launcher.login("i12under", mars.m_46472_(), new BlockPos(12180, -20, 0));
        assertEquals(64, under.m_20186_(), 1e-6);
        assertEquals(12180.5, under.m_20185_(), 1e-6);
        assertTrue(SpaceLanding.marked(under));
    }

    @Test
    void theTestStartPutsANewWorldsFirstPlayerAboveEarthOnce() {
        // The startInSpace switch is found by its config path and cast, because the spec lists its
        // values untyped.
        @SuppressWarnings("unchecked")
        var armed = (ForgeConfigSpec.ConfigValue<Boolean>) VoidIncursionConfig.spec().getValues().stream()
                .filter(v -> v.getPath().equals(List.of("testing", "startInSpace"))).findFirst().orElseThrow();
        ServerLevel overworld = Launcher.level(Launcher.OVERWORLD);
        long now = overworld.m_46467_();
        ServerPlayer first;
        armed.set(true);
        try {
            // The overworld value read as now is set to one below NEW_WORLD_TICKS for the login,
            // so the world counts as new. The finally block restores it for the later tests.
            overworld.m_46738_(TestStart.Rules.NEW_WORLD_TICKS - 1);
            first = Launcher.login("i12first", Launcher.OVERWORLD, new BlockPos(12200, 100, 0));
        } finally {
            overworld.m_46738_(now);
        }
        // The start turns itself off after one use, which is why the second player below stays in
        // the overworld.
        assertFalse(armed.get(), "switched off again");
        assertSame(space, first.m_9236_());
        SolarSystem.Body earth = SolarSystem.get("earth");
        double[] home = SolarSystem.place("earth");
        // The expected height is earth's placed y plus its radius, its band and OVER_EARTH, and x
        // must equal earth's placed x.
        assertEquals(home[1] + earth.radius() + SolarSystem.band(earth) + TestStart.Rules.OVER_EARTH, first.m_20186_(), 1e-6);
        assertEquals(home[0], first.m_20185_(), 1e-6);
        assertEquals(TestStart.Rules.LOOK_DOWN, first.m_146909_(), 1e-6);
        assertSame(StarChartItem.STAR_CHART.get(), first.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        assertTrue(told(first, "test_start"));
        ServerPlayer second = Launcher.login("i12second", Launcher.OVERWORLD, new BlockPos(12220, 100, 0));
        assertSame(overworld, second.m_9236_());
    }

    @Test
    void qiIsScaledByTheWorldAsTheRegistryHooksPassIt() {
        BlockPos at = new BlockPos(12240, 64, 0);
        ServerLevel mars = Launcher.level(VoidSpaceWorlds.key("mars"));
        QiModifier plain = QiFieldRegistry.of(mars).composedModifierAt(at, null);
        // The expected scale is Rules.thousandths of mars' and earth's sun distances with both
        // flags false, divided by 1000 to turn it into a multiplier.
        double s = SpaceQi.Rules.thousandths(SpaceQi.Rules.fromSun(SolarSystem.place("mars")),
                SpaceQi.Rules.fromSun(SolarSystem.place("earth")), false, false) / 1000.0;
        assertTrue(s > 1, "farther out is richer");
        // The multiplier fills the first three parts of the modifier and the fourth stays 1.
        assertEquals(new QiModifier(s, s, s, 1), SpaceQi.withWorldQi(mars.m_46472_(), at, plain));
        BlockPos out = new BlockPos(12700, 20, 12500);
        // In open space the distance is the position's length from the origin (the 400 term is 20
        // squared), and this time the last flag is set.
        double v = SpaceQi.Rules.thousandths(Math.sqrt(12700.0 * 12700 + 400 + 12500.0 * 12500),
                SpaceQi.Rules.fromSun(SolarSystem.place("earth")), false, true) / 1000.0;
        assertEquals(new QiModifier(v, v, v, 1), SpaceQi.withWorldQi(space.m_46472_(),
                out, QiFieldRegistry.of(space).composedModifierAt(out, null)));
        // A null result in the overworld means the modifier is left unchanged.
        assertNull(SpaceQi.withWorldQi(Launcher.OVERWORLD, at, plain), "the plain share changes nothing");
    }

    @Test
    void fastFlyersAndTheirMountsAreAllowedMoreInSpaceOnly() {
        ServerPlayer player = Launcher.login("i12pace", VoidSpaceWorlds.SPACE, new BlockPos(12720, 20, 12500));
        // A flying speed of 0.1 is factor 2, so the expected value 100·2·2·times² is that factor
        // squared times the ship flight times squared.
        player.m_150110_().m_35943_(0.1f);
        int times = ShipVoidPace.flightTimes();
        assertEquals(100f * 2 * 2 * times * times, SpacePace.allowance(player, 100f), 1e-3);
        // A mount gets MOST_FACTOR squared no matter how fast the rider flies.
        assertEquals(100.0 * SpacePace.Rules.MOST_FACTOR * SpacePace.Rules.MOST_FACTOR, SpacePace.vehicleAllowance(player, 100.0), 1e-9);
        // Once the player is moved to the overworld, both allowances return their input unchanged.
        player.m_8999_(Launcher.level(Launcher.OVERWORLD), 12260.5, 300, 0.5, 0, 0);
        assertEquals(100f, SpacePace.allowance(player, 100f));
        assertEquals(100.0, SpacePace.vehicleAllowance(player, 100.0));
    }

    @Test
    void theVoidIsAnEmptySpaceBiomeBetweenItsFloorAndTop() {
        assertInstanceOf(VoidLandsSource.class, space.m_7726_().m_8481_());
        assertInstanceOf(VoidLandsBiomes.class, space.m_7726_().m_8481_().m_62218_());
        assertEquals(0, space.m_7726_().m_8481_().m_6337_());
        assertEquals(-160, space.m_141937_());
        assertEquals(160, space.m_151558_());
        // A spot near the test area and one millions of blocks away both resolve to the same space
        // biome.
        for (BlockPos at : List.of(new BlockPos(12840, 0, 12500), new BlockPos(-5_000_000, 150, 3_000_000)))
            assertEquals("teldavo_void_incursion:space", space.m_204166_(at).m_203543_().orElseThrow().m_135782_().toString());
        int cx = 12840 >> 4, cz = 12520 >> 4;
        Launcher.generate(space, cx, cz);
        // After generation, a column whose surface height is -160 (the floor) holds no blocks, so
        // all 256 columns of an open chunk must read that height.
        int empty = 0;
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                if (space.m_6924_(Heightmap.Types.WORLD_SURFACE, (cx << 4) + x, (cz << 4) + z) == -160) empty++;
        assertEquals(256, empty, "open void holds nothing");
    }
}
