/*
 * Boots a server once through the launcher, lays a floor at y 99 over x 8500..8999 and z
 * 8490..8510, then spawns rabbits at y 100 and advances ticks to check the wild-family behaviour.
 * Results are read back through KinMemory, NestGoal and the messages a player received. Each test
 * works in its own x band (8520, 8600, 8700, 8800) on the shared static world, so beasts from one
 * test stay out of another's search boxes. Config values, the mod-loaded flag, the cached lookup
 * and the tag binding that tests change are restored in finally blocks.
 */
package com.teldavo.voidincursion.kin;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.TagManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Wild families' jobs KI2, KI3 and KI7, booted through the launcher in x = 8500..8999, z = 8500. */
class KinMoreJobsTest {

    static ServerLevel world;

    /**
     * Runs once before every test; the floor one block below spawn height gives the beasts
     * something to stand on.
     */
    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
        for (int x = 8500; x <= 8999; x++) {
            for (int z = 8490; z <= 8510; z++) world.m_46597_(new BlockPos(x, 99, z), Blocks.f_50069_.m_49966_());
        }
    }

    /**
     * FailSoft.down() must be empty once all tests have run. Players whose profile name starts
     * with the test prefix "i8b" are then logged out.
     */
    @AfterAll
    static void nothingStoodDown() {
        assertEquals(Set.of(), FailSoft.down());
        for (ServerPlayer mine : Launcher.server().m_6846_().m_11314_()) {
            if (mine.m_36316_().getName().startsWith("i8b")) Launcher.logout(mine);
        }
    }

    /**
     * Places the beast at y 100 with zero rotation, and fails the test at once if the world
     * refuses the entity.
     */
    static Rabbit rabbit(double x, double z) {
        Rabbit beast = EntityType.f_20567_.m_20615_(world);
        beast.m_7678_(x, 100, z, 0.0F, 0.0F);
        assertTrue(world.m_7967_(beast));
        return beast;
    }

    /**
     * Matches a substring of the string form of every received message, so a partial phrase is
     * enough.
     */
    static boolean told(ServerPlayer player, String words) {
        return player.getReceivedMessages().toString().contains(words);
    }

    /**
     * Reads a private static KinSettings field by reflection; because the cast is unchecked, a
     * wrong T fails only where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    static <T> T setting(String name) throws Exception {
        Field f = KinSettings.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    @Test
    void ki2_twoWildGrownBeastsHaveAYoungOnTheirOwnAndThenRest() throws Exception {
        Rabbit one = rabbit(8520, 8500);
        Rabbit other = rabbit(8521, 8500);
        ForgeConfigSpec.IntValue chance = setting("birthChance");
        int was = chance.get();
        chance.set(KinRules.BIRTH_CHANCE_MOST); // the operator's config: every look finds a birth
        // The old chance is put back in finally, so later tests see the configured value even if
        // ticking throws.
        try {
            // Both have lived a minute: their first birth look is due.
            one.f_19797_ += 1200;
            other.f_19797_ += 1200;
            Launcher.ticks(3);
        } finally {
            chance.set(was);
        }
        // Searches a box grown by 3 around the first parent and keeps only matches of the
        // predicate, the young.
        List<Rabbit> young = world.m_6443_(Rabbit.class, one.m_20191_().m_82400_(3), Rabbit::m_6162_);
        assertEquals(1, young.size(), "one birth; both parents rest after it");
        Rabbit born = young.get(0);
        // The slack of 3 allows for up to the three ticks that may have passed since the birth.
        assertTrue(born.m_146764_() <= KinRules.newbornAge(KinSettings.growthMinutes()) + 3, "it grows for the set minutes");
        assertTrue(Set.of(one.m_20148_(), other.m_20148_()).contains(KinMemory.parent(born)));
        assertTrue(KinMemory.young(one).contains(born.m_20148_()));
        assertTrue(KinMemory.young(other).contains(born.m_20148_()));
        long now = world.m_46467_();
        assertTrue(KinMemory.resting(one, now) && KinMemory.resting(other, now));
        // Compares against a fresh rabbit that is never added to the world; if the fresh one's
        // base value is 3.0, the young must have 1.5.
        assertEquals(0.5, born.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22135_()
                / EntityType.f_20567_.m_20615_(world).m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22135_(),
                1.0E-6, "a weakened kind's young is born at half strength");
    }

    @Test
    void ki3_aYoungWalksAfterItsParentAndHopsToItWhenFarAndUnseen() {
        Rabbit mother = rabbit(8600, 8500);
        Rabbit father = rabbit(8601, 8500);
        // Gets a young straight away instead of waiting for a birth look.
        mother.m_27563_(world, father);
        Rabbit young = world.m_6443_(Rabbit.class, mother.m_20191_().m_82400_(1), Rabbit::m_6162_).get(0);
        Rabbit parent = (Rabbit) world.m_8791_(KinMemory.parent(young));

        // 20 blocks away; after 40 ticks it must be under 12 from the parent yet more than 5 from
        // where it started, whereas a hop would leave it within 1.
        young.m_7678_(parent.m_20185_() + 20, 100, parent.m_20189_(), 0.0F, 0.0F);
        Launcher.ticks(40);
        double walked = young.m_20270_(parent);
        assertTrue(walked < 12.0, "it walked toward its parent: " + walked);
        assertTrue(Math.abs(young.m_20185_() - (parent.m_20185_() + 20)) > 5.0, "by walking, not a hop");

        // At 60 blocks only 12 ticks are given, too few to walk the distance, so ending within 1
        // shows the hop.
        young.m_7678_(parent.m_20185_() + 60, 100, parent.m_20189_(), 0.0F, 0.0F);
        Launcher.ticks(12);
        assertTrue(young.m_20270_(parent) < 1.0, "no player within 40 of either: it hops to its parent's side");
    }

    @Test
    void ki3_aYoungWithNoParentKeepsToItsHomeUntilItGrowsUp() {
        Rabbit young = rabbit(8700, 8500);
        young.m_6863_(true);
        Launcher.ticks(12);
        assertTrue(young.m_21536_(), "no grown one near: it keeps within 10 of its home");
        young.m_6863_(false);
        Launcher.ticks(12);
        assertFalse(young.m_21536_(), "grown up, it is no longer held to that home");
    }

    @Test
    void ki7_aSectBeastGuardsItsNestAndATakenNestTurnsItOnTheTaker() throws Exception {
        // The sectsHere cache is set to null before and after, so each change to the mod flag and
        // tag is read afresh.
        Field cached = KinOwners.class.getDeclaredField("sectsHere");
        cached.setAccessible(true);
        @SuppressWarnings("unchecked")
        TagManager<EntityType<?>> tags = (TagManager<EntityType<?>>) ForgeRegistries.ENTITY_TYPES.tags();
        // The shipped tag contents are kept so the finally block can bind them back.
        List<EntityType<?>> shipped = tags.getTag(KinOwners.SECTS_BEASTS).stream().toList();
        BlockPos nest = new BlockPos(8800, 100, 8500);
        world.m_46597_(nest, Blocks.f_50069_.m_49966_());
        // The sect mod is here (only inside this test), and its data lists the beast among its beasts.
        ModList.get().setLoaded(KinOwners.SECTS, true);
        cached.set(null, null);
        tags.bind(KinOwners.SECTS_BEASTS, List.of(EntityType.f_20567_));
        try {
            Rabbit guard = EntityType.f_20567_.m_20615_(world);
            guard.m_7678_(8802, 100, 8500, 0.0F, 0.0F);
            // The nest position is stored as a packed long and written before the beast is added;
            // NestGoal.given is checked right after.
            guard.getPersistentData().m_128356_(KinOwners.SECTS_NEST, nest.m_121878_());
            assertTrue(world.m_7967_(guard));
            assertTrue(NestGoal.given(guard));

            // The player stands 4 blocks from the guard and 6 from the nest, and 25 ticks are
            // given for the warning.
            ServerPlayer player = Launcher.login("i8bNester", Launcher.OVERWORLD, new BlockPos(8806, 100, 8500));
            Launcher.ticks(25);
            assertTrue(told(player, "Rabbit warns you away from its nest"));
            assertTrue(NestGoal.warning(guard, player));

            Vec3 at = Vec3.m_82512_(nest);
            // Using the main-hand item on the top face of the nest block counts as taking the
            // nest, which starts the grudge.
            player.f_8941_.m_7179_(player, world, player.m_21205_(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(at, Direction.UP, nest, false));
            assertTrue(KinMemory.holdsGrudge(guard, player.m_20148_(), world.m_46467_()));
            assertTrue(told(player, "Rabbit will hunt you for taking its nest"));
        } finally {
            ModList.get().setLoaded(KinOwners.SECTS, false);
            cached.set(null, null);
            tags.bind(KinOwners.SECTS_BEASTS, shipped);
        }
        // Runs after the finally block has unloaded the sect mod.
        Rabbit plain = rabbit(8820, 8500);
        assertFalse(NestGoal.given(plain), "without the sect mod no beast takes a nest goal");
    }
}
