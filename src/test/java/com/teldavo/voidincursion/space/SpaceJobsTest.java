/*
 * Runs the space features on a booted server the way players meet them: the star chart, the
 * skyward talisman, crossing up into space and down into a body's world with a mount, flight and
 * eased falls, gravity per world, the sun's burn, the voidair command and the manual. All tests
 * share the space level fetched in boot. Each logs its players in at its own x near 12000, or its
 * own spot in space, so tests don't meet.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The space jobs, each started as the game would start it. Space spots lie clear of every body's door. */
class SpaceJobsTest {

    /**
     * Set once in boot; tests that need other worlds fetch them from Launcher.
     */
    static ServerLevel space;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        space = Launcher.level(VoidSpaceWorlds.SPACE);
    }

    static boolean told(ServerPlayer player, String key) {
        // Unlike the slumber helper, this one matches the key anywhere in the serialized message,
        // so callers give the key's tail.
        return player.getReceivedMessages().stream().map(Component.Serializer::m_130703_).anyMatch(m -> m.contains(key));
    }

    @Test
    void theStarChartOpensNothingOnTheServerAndSpendsNothing() {
        ServerPlayer player = Launcher.login("i12chart", Launcher.OVERWORLD, new BlockPos(12000, 100, 0));
        ItemStack chart = new ItemStack(StarChartItem.STAR_CHART.get());
        player.m_21008_(InteractionHand.MAIN_HAND, chart);
        var used = chart.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        // On the server the chart returns CONSUME with the same stack and an unchanged count, so
        // nothing opens and nothing is spent.
        assertEquals(InteractionResult.CONSUME, used.m_19089_());
        assertSame(chart, used.m_19095_());
        assertEquals(1, chart.m_41613_());
        List<Component> tip = new ArrayList<>();
        chart.m_41720_().m_7373_(chart, player.m_9236_(), tip, TooltipFlag.f_256752_);
        // The tooltip is exactly one translatable line, Rules.TIP.
        assertEquals("[" + Component.m_237115_(StarChartItem.Rules.TIP) + "]", tip.toString());
    }

    @Test
    void theSkywardTalismanLiftsFromOpenSkyOnceAndRefusesSpace() {
        ServerPlayer player = Launcher.login("i12sky", Launcher.OVERWORLD, new BlockPos(12020, 100, 0));
        // A stack of two shows that one talisman burns per use.
        ItemStack talisman = new ItemStack(SkywardTalisman.SKYWARD_TALISMAN.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, talisman);
        talisman.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        var lift = player.m_21124_(MobEffects.f_19620_);
        assertEquals(39, lift.m_19564_());
        assertEquals(600, lift.m_19557_());
        // RISING is the marker that makes the second use below refuse.
        assertTrue(player.getPersistentData().m_128441_(SkywardTalisman.RISING));
        assertEquals(1, talisman.m_41613_());
        assertTrue(told(player, "skyward.burned"));
        // A second use while rising is refused with skyward.rising and spends nothing.
        talisman.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        assertEquals(1, talisman.m_41613_(), "a refusal spends nothing");
        assertTrue(told(player, "skyward.rising"));

        ServerPlayer floater = Launcher.login("i12skyvoid", VoidSpaceWorlds.SPACE, new BlockPos(12500, 20, 12500));
        ItemStack other = new ItemStack(SkywardTalisman.SKYWARD_TALISMAN.get());
        floater.m_21008_(InteractionHand.MAIN_HAND, other);
        // In space the talisman refuses with skyward.nowhere.
        other.m_41720_().m_7203_(space, floater, InteractionHand.MAIN_HAND);
        assertTrue(told(floater, "skyward.nowhere"));
        assertEquals(1, other.m_41613_());
    }

    @Test
    void climbingPastSixHundredCrossesIntoSpaceOverTheBody() {
        ServerPlayer player = Launcher.login("i12rise", Launcher.OVERWORLD, new BlockPos(12040, 100, 0));
        // Waiting out COOLDOWN first keeps the recent login from blocking the crossing.
        Launcher.ticks(SpaceDoors.Rules.COOLDOWN);
        // y 601 is past 600, and risen requires strictly more than 600.
        player.m_6021_(12040.5, 601, 0.5);
        Launcher.ticks(2);
        assertSame(space, player.m_9236_());
        SolarSystem.Body earth = SolarSystem.get("earth");
        double[] centre = SolarSystem.place("earth");
        // Above the spot his map position wraps onto, the chunk the look-ahead asked for.
        double[] n = SpaceDoors.Rules.direction(12040.5, 0.5, earth.radius());
        // The player arrives 10 blocks beyond the band's outer edge, along the direction that the
        // map spot wraps onto.
        double out = earth.radius() + SolarSystem.band(earth) + 10;
        assertEquals(centre[0] + n[0] * out, player.m_20185_(), 1e-6);
        assertEquals(centre[1] + n[1] * out, player.m_20186_(), 1e-6);
        assertEquals(centre[2] + n[2] * out, player.m_20189_(), 1e-6);
        assertEquals(0.0, player.m_146909_(), 1e-6, "looking level");
        assertTrue(player.getPersistentData().m_128441_(SpaceDoors.LAST));
    }

    @Test
    void flyingIntoABodyLandsInItsWorldAndTheMountIsCarriedDown() {
        SolarSystem.Body peaks = SolarSystem.get("nine_peaks");
        double[] c = SolarSystem.place("nine_peaks");
        // The player starts five blocks inside the band's outer edge, along +x from the centre, so
        // the crossing spot is the one for direction 1, 0, 0.
        double in = peaks.radius() + SolarSystem.band(peaks) - 5;
        ServerPlayer player = Launcher.login("i12down", VoidSpaceWorlds.SPACE,
                BlockPos.m_274561_(c[0] + in, c[1], c[2]));
        player.m_6021_(c[0] + in, c[1], c[2]);
        Rabbit mount = new Rabbit(EntityType.f_20567_, space);
        mount.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        space.m_7967_(mount);
        player.m_20329_(mount);
        ServerLevel world = Launcher.level(VoidSpaceWorlds.key("nine_peaks"));
        double[] spot = SpaceDoors.Rules.spot(new double[] {1, 0, 0}, peaks.radius());
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) Launcher.generate(world, ((int) Math.floor(spot[0]) >> 4) + dx, ((int) Math.floor(spot[1]) >> 4) + dz);
        // Two ticks past the cooldown give the crossing time to run.
        Launcher.ticks(SpaceDoors.Rules.COOLDOWN + 2);
        assertSame(world, player.m_9236_());
        assertTrue(player.m_20202_() instanceof Rabbit ridden && ridden.m_9236_() == world, "the mount came along, reseated");
        assertTrue(told(player, "descent.carried"));
        // The descent takes many ticks, so up to 400 are allowed for it to report arriving.
        for (int t = 0; t < 400 && !told(player, "descent.down"); t++) Launcher.ticks(1);
        assertTrue(told(player, "descent.down"));
        double ground = world.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(spot[0]), (int) Math.floor(spot[1]));
        // The generated ground here is at 64.
        assertEquals(64, ground);
        // The mount ends ABOVE blocks over the ground, give or take one block.
        assertEquals(ground + SpaceDescent.Rules.ABOVE, player.m_20201_().m_20186_(), 1.0);
    }

    @Test
    void openSpaceGivesFlightAndLeavingItTakesItBack() {
        ServerPlayer player = Launcher.login("i12fly", VoidSpaceWorlds.SPACE, new BlockPos(12540, 20, 12500));
        // Setting a fall distance first shows that granting flight also clears it.
        player.f_19789_ = 7;
        Launcher.ticks(1);
        assertTrue(player.m_150110_().f_35936_ && player.m_150110_().f_35935_);
        assertEquals(0, player.f_19789_);
        assertTrue(player.getPersistentData().m_128471_(SpaceFlight.GIVEN));
        // Moving to the overworld at y 300 takes the flight and its tag away.
        player.m_8999_(Launcher.level(Launcher.OVERWORLD), 12060.5, 300, 0.5, 0, 0);
        Launcher.ticks(1);
        assertFalse(player.m_150110_().f_35936_);
        assertFalse(player.getPersistentData().m_128441_(SpaceFlight.GIVEN));
        assertTrue(SpaceLanding.marked(player), "still airborne, so the fall is eased");
    }

    @Test
    void aMarkedFallDealsNothingAndTheMarkGoesOnTheGround() {
        ServerPlayer player = Launcher.login("i12fall", Launcher.OVERWORLD, new BlockPos(12080, 100, 0));
        SpaceLanding.mark(player);
        // A 30-block fall on a marked player deals no damage and returns false.
        assertFalse(player.m_142535_(30, 1, player.m_269291_().m_268989_()));
        assertEquals(player.m_21233_(), player.m_21223_());
        // Touching the ground and then one tick clear the mark.
        player.m_6853_(true);
        Launcher.ticks(1);
        assertFalse(SpaceLanding.marked(player));
        assertTrue(player.m_142535_(30, 1, player.m_269291_().m_268989_()), "unmarked, the fall hurts");
    }

    @Test
    void weightIsLostInOpenSpaceAndFeltOnAHeavyWorld() {
        ServerPlayer floater = Launcher.login("i12light", VoidSpaceWorlds.SPACE, new BlockPos(12580, 20, 12500));
        var gravity = floater.m_21051_(net.minecraftforge.common.ForgeMod.ENTITY_GRAVITY.get());
        // Open space sets gravity to 0.
        assertEquals(0.0, gravity.m_22135_(), 1e-9);
        ServerLevel peaks = Launcher.level(VoidSpaceWorlds.key("nine_peaks"));
        ServerPlayer heavy = Launcher.login("i12heavy", peaks.m_46472_(), new BlockPos(12000, 70, 0));
        var g = heavy.m_21051_(net.minecraftforge.common.ForgeMod.ENTITY_GRAVITY.get());
        // Nine peaks pulls 1.1 times the base value.
        assertEquals(g.m_22115_() * 1.1, g.m_22135_(), 1e-9);
        ServerPlayer moon = Launcher.login("i12moon", VoidSpaceWorlds.key("moon"), new BlockPos(12000, 70, 0));
        var m = moon.m_21051_(net.minecraftforge.common.ForgeMod.ENTITY_GRAVITY.get());
        assertEquals(m.m_22115_(), m.m_22135_(), 1e-9, "under earth's pull counts as earth's");
    }

    @Test
    void theSunKillsTheWeakAtOnceAndBurnsTheStrongOnceASecond() {
        ServerLevel sun = Launcher.level(VoidSpaceWorlds.key("sun"));
        // The sun's chunks at both spots are generated before any player arrives.
        Launcher.generate(sun, 12000 >> 4, 0);
        Launcher.generate(sun, 12100 >> 4, 0);
        ServerPlayer weak = Launcher.login("i12sunweak", sun.m_46472_(), new BlockPos(12000, 64, 0));
        Launcher.ticks(1);
        // An unprotected player is dead within one tick.
        assertFalse(weak.m_6084_());
        ServerPlayer strong = Launcher.login("i12sunstrong", Launcher.OVERWORLD, new BlockPos(12100, 100, 0));
        // The Golden Immortal realm is set in the overworld, so the strong player already has it
        // on arrival.
        com.teldavo.cultivation.cultivation.CultivationCapability.get(strong).orElse(null)
                .setRealm(com.teldavo.cultivation.cultivation.realm.Realm.GOLDEN_IMMORTAL);
        strong.m_8999_(sun, 12100.5, 64, 0.5, 0, 0);
        assertTrue(told(strong, "sun_arrival"));
        Launcher.ticks(20);
        assertTrue(strong.m_6084_());
        // Twenty ticks make one second, so exactly one burn lands: max health times 1 minus
        // burnThousandths(12, 0)/1000.
        assertEquals(strong.m_21233_() * (1 - SunBurn.Rules.burnThousandths(12, 0) / 1000f), strong.m_21223_(), 1e-4);
    }

    @Test
    void voidAirReleasesGasIntoAWorldUntilItBreathesAndResetsIt() {
        ServerPlayer op = Launcher.login("i12air", Launcher.OVERWORLD, new BlockPos(12120, 100, 0));
        var commands = Launcher.server().m_129892_();
        // Level 2 counts as an operator; the last line shows that level 0 is refused, with result
        // 0.
        var source = net.minecraft.commands.CommandSourceStack.of(op, 2);
        SolarSystem.Body triton = SolarSystem.get("triton");
        ServerLevel world = Launcher.level(VoidSpaceWorlds.key("triton"));
        assertFalse(WorldAirs.breathable(WorldAirs.of(world, triton)));
        // Releasing 30 of oxygen makes Triton breathable and tells the operator; drawing the same
        // amount back reverses it.
        assertEquals(1, commands.m_230957_(source, "voidair triton release oxygen 30"));
        assertTrue(WorldAirs.breathable(WorldAirs.of(world, triton)));
        assertTrue(told(op, "world_air.now_breathable"));
        commands.m_230957_(source, "voidair triton draw oxygen 30");
        assertFalse(WorldAirs.breathable(WorldAirs.of(world, triton)));
        assertTrue(told(op, "world_air.no_longer_breathable"));
        // reset returns 1 and reports that Triton's air is back as it was.
        assertEquals(1, commands.m_230957_(source, "voidair triton reset"));
        assertTrue(source.messages().toString().contains("The air of Triton is back as it was."));
        assertEquals(0, commands.m_230957_(net.minecraft.commands.CommandSourceStack.of(op, 0), "voidair triton reset"), "operators only");
    }

    @Test
    void inBreathableAirTheMiasmaSparesAPlayerInARoom() {
        ServerPlayer op = Launcher.login("i12bane", Launcher.OVERWORLD, new BlockPos(12140, 100, 0));
        var commands = Launcher.server().m_129892_();
        var source = net.minecraft.commands.CommandSourceStack.of(op, 2);
        ServerLevel world = Launcher.level(VoidSpaceWorlds.key("charon"));
        Launcher.generate(world, 0, 0);
        commands.m_230957_(source, "voidair charon release oxygen 30");
        commands.m_230957_(source, "voidair charon release immortal_bane_miasma 0.01");
        // The finally block resets Charon so the released gases never reach later tests on the
        // same server.
        try {
            ServerPlayer bare = Launcher.login("i12bare", world.m_46472_(), new BlockPos(4, 65, 4));
            ServerPlayer roomed = Launcher.login("i12room", world.m_46472_(), new BlockPos(10, 65, 10));
            for (int t = 0; t < 40; t++) {
                // The room stamp is renewed every tick because a stamp only counts for 40 ticks,
                // as RealmRooms.Rules.fresh shows.
                roomed.getPersistentData().m_128356_(RealmRooms.KEY_IN_ROOM, world.m_46467_());
                Launcher.ticks(1);
            }
            // After 40 ticks the bare player has lost health and the player in the room has lost
            // none.
            assertTrue(bare.m_21223_() < bare.m_21233_(), "the miasma wears the unsheltered away");
            assertEquals(roomed.m_21233_(), roomed.m_21223_(), "a room keeps it off");
        } finally {
            commands.m_230957_(source, "voidair charon reset");
        }
    }

    @Test
    void theManualHasAChapterForTheRoadTheSunAndTheBuildings() {
        assertTrue(VoidRoadBook.pages().toString().contains("The Star Chart"));
        assertTrue(VoidBuildingsBook.pages().toString().contains("Buildings of the Void"));
        String sun = SunBook.pages(2).stream().map(Component.Serializer::m_130703_).toList().toString();
        assertTrue(sun.contains("manual.teldavo_void_incursion.sun"));
        // Pages 2 and 0 differ, so what the chapter says depends on the argument.
        assertNotEquals(sun, SunBook.pages(0).stream().map(Component.Serializer::m_130703_).toList().toString(), "the wards worn change the burn told");
    }
}
