/*
 * Runs the wild-family jobs KI1, KI4, KI5, KI6 and KI8 to KI10 inside a booted server, spawning
 * rabbits on a strip of blocks and checking their goals, kin memory, sizes, warnings and grudges.
 * All tests share one static level and keep to their own x positions, so beasts from one test stay
 * clear of another's. Players are logged in by name and removed after all tests, and the end check
 * asserts that FailSoft recorded nothing as down during the run.
 */
package com.teldavo.voidincursion.kin;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Wild families' jobs (KI1-KI10), booted through the launcher in x = 8000..8999. */
class KinJobsTest {

    /**
     * Shared by every test; set once in boot.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
        // Lays the layer at y = 99, just below where beasts and players are placed, across x 8400
        // to 8700 and z 7990 to 8010, so every test's spot lies on it.
        for (int x = 8400; x <= 8700; x++) {
            for (int z = 7990; z <= 8010; z++) world.m_46597_(new BlockPos(x, 99, z), Blocks.f_50069_.m_49966_());
        }
    }

    @AfterAll
    static void nothingStoodDown() {
        assertEquals(java.util.Set.of(), FailSoft.down());
        // Our players leave, so they take no share of others' per-world caps.
        for (ServerPlayer mine : Launcher.server().m_6846_().m_11314_()) {
            if (mine.m_36316_().getName().startsWith("i8")) Launcher.logout(mine);
        }
    }

    /**
     * Fails the test at once if the level refuses the new beast.
     */
    static Rabbit rabbit(double x, double z) {
        Rabbit beast = EntityType.f_20567_.m_20615_(world);
        beast.m_7678_(x, 100, z, 0.0F, 0.0F);
        assertTrue(world.m_7967_(beast));
        return beast;
    }

    /** A pair breeds the vanilla way; the young is theirs. */
    static Rabbit family(double x, double z) {
        Rabbit mother = rabbit(x, z);
        Rabbit father = rabbit(x + 1, z);
        mother.m_27563_(world, father);
        // Takes the first young within one block of the mother; get(0) throws if the breeding
        // produced none.
        return world.m_6443_(Rabbit.class, mother.m_20191_().m_82400_(1), Rabbit::m_6162_).get(0);
    }

    static long goals(Animal beast, Class<?> kind) {
        // Counts by instance across the whole goal selector, so a goal added twice would show as
        // 2.
        return beast.f_21345_.m_148105_().stream().map(WrappedGoal::m_26015_).filter(kind::isInstance).count();
    }

    static boolean told(ServerPlayer player, String words) {
        return player.getReceivedMessages().toString().contains(words);
    }

    @Test
    void ki1_everyAnimalTakesItsFamilyGoalsOnce() {
        Rabbit beast = rabbit(8400, 8000);
        // Exactly one of each, granted when the beast joins the level.
        assertEquals(1, goals(beast, FamilyGoal.class));
        assertEquals(1, goals(beast, YoungGoal.class));
        // its chunk reloads: the beast comes back from its saved tag as a new entity and joins the level again
        beast.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        Rabbit again = EntityType.f_20567_.m_20615_(world);
        again.m_20258_(beast.m_20240_(new CompoundTag()));
        assertTrue(world.m_7967_(again));
        assertEquals(1, goals(again, FamilyGoal.class), "a reload gives no second set");
    }

    @Test
    void ki8_ki9_aYoungBornIsBondedToItsParentsAndForgetsAParentThatDies() {
        Rabbit mother = rabbit(8420, 8000);
        Rabbit father = rabbit(8421, 8000);
        mother.m_27563_(world, father);
        Rabbit young = world.m_6443_(Rabbit.class, mother.m_20191_().m_82400_(1), Rabbit::m_6162_).get(0);
        assertEquals(mother.m_20148_(), KinMemory.parent(young));
        assertTrue(KinMemory.young(father).contains(young.m_20148_()));
        assertTrue(KinMemory.young(mother).contains(young.m_20148_()));

        // 100 damage kills the mother outright, and that death must clear the young's parent link.
        mother.m_6469_(mother.m_269291_().m_287172_(), 100.0F);
        assertFalse(mother.m_6084_());
        assertNull(KinMemory.parent(young), "the young forgets a dead parent");
    }

    @Test
    void ki10_theYoungOfSmallSizedKindsAreHalved() {
        Rabbit young = family(8440, 8000);
        Rabbit grown = rabbit(8445, 8000);
        young.m_6210_();
        grown.m_6210_();
        assertTrue(KinYoung.sizedSmall(young));
        assertFalse(KinYoung.sizedSmall(grown));
        // Only the young may be flagged small, and its width may be at most half the grown one's,
        // with 1e-4 slack for float rounding.
        assertTrue(young.m_20205_() <= grown.m_20205_() * 0.5F + 1.0E-4, young.m_20205_() + " against " + grown.m_20205_());
    }

    @Test
    void ki4_aParentWarnsAPlayerOffItsYoungThenStrikesOnce() {
        Rabbit young = family(8460, 8000);
        Rabbit mother = (Rabbit) world.m_8791_(KinMemory.parent(young));
        // one parent on guard: the father is taken away, so the blow counted is the mother's alone
        world.m_6443_(Rabbit.class, mother.m_20191_().m_82400_(3), r -> r != mother && !r.m_6162_()).forEach(Rabbit::m_146870_);
        // The player arrives 8 blocks from the mother, near enough to draw a warning within 25
        // ticks.
        ServerPlayer player = Launcher.login("i8Walker", Launcher.OVERWORLD, new BlockPos(8468, 100, 8000));
        Launcher.ticks(25);
        assertTrue(told(player, "Rabbit warns you away from its young"), "the parent warns (its sound falls back without the mixin)");
        assertTrue(FamilyGoal.warning(mother, player));
        float health = player.m_21223_();
        // Standing 0.3 blocks off the mother brings the single strike.
        player.m_6034_(mother.m_20185_() + 0.3, 100, mother.m_20189_());
        Launcher.ticks(25);
        assertEquals(health - 2.0F, player.m_21223_(), 1.0E-3, "one warning blow of a tenth of the player's health");
    }

    @Test
    void ki5_ki6_harmToAYoungTurnsItsParentAndKinButAMilderBeastLeavesPassersBy() {
        Rabbit young = family(8500, 8000);
        Rabbit mother = (Rabbit) world.m_8791_(KinMemory.parent(young));
        Rabbit aunt = rabbit(8505, 8000);
        Rabbit stranger = rabbit(8560, 8000);
        // The player stands 30 blocks from the mother, the aunt 5 blocks off, and the stranger 60
        // blocks from the young.
        ServerPlayer player = Launcher.login("i8Culprit", Launcher.OVERWORLD, new BlockPos(8530, 100, 8000));

        // Before any harm is done, the mother declines the player as a target.
        mother.m_6710_(player);
        assertNull(mother.m_5448_(), "a milder beast lets a player 30 blocks off be");
        // One point of player damage to the young spreads the grudge to the parent and to nearby
        // adult kin, but not to the distant stranger.
        young.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        long now = world.m_46467_();
        assertTrue(KinMemory.holdsGrudge(mother, player.m_20148_(), now));
        assertTrue(KinMemory.holdsGrudge(aunt, player.m_20148_(), now), "adult kin nearby join in");
        assertFalse(KinMemory.holdsGrudge(stranger, player.m_20148_(), now));
        assertTrue(told(player, "Rabbit will hunt you for harming its young"));
        // With the grudge held, the same targeting call now succeeds, and 11 ticks later the
        // hunter is kept.
        mother.m_6710_(player);
        assertSame(player, mother.m_5448_(), "a grudge lets it take the player");
        Launcher.ticks(11);
        assertTrue(mother.m_21532_(), "a hunting beast is kept");
    }
}
