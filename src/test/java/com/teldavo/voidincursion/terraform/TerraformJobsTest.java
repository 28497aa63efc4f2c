/*
 * Runs two terraforming machines on Mars end to end through the launcher and checks what they do
 * to the planet's air. boot() fixes one level and one body for every test. Each test then logs a
 * player in, places a machine from its item, and feeds fluid and energy through the block entity's
 * capabilities. It runs whole cycles of ticks and compares the gas partial and the tank against
 * SkySeederRules or SkySiphonRules. The readouts a player gets by using the block are compared as
 * JSON text. Every player goes into joined, so leave() can log them all out after the last test.
 */
package com.teldavo.voidincursion.terraform;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.WorldAirs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.TagManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The terraforming jobs (TF1-TF2) on Mars, booted through the launcher; region x=7500..7999, z=7500. */
class TerraformJobsTest {

    /**
     * Shared by both tests and never reset, so the air changes from one test carry over; each test
     * therefore reads a partial before its cycle rather than assuming a starting value.
     */
    static ServerLevel mars;
    static SolarSystem.Body body;

    @BeforeAll
    static void boot() {
        // The level and body lookups below depend on what boot starts, so they must come after it.
        Launcher.boot(false);
        mars = Launcher.level(Launcher.levelKey("teldavo_void_incursion:mars"));
        body = SolarSystem.get("mars");
    }

    /**
     * Only players made through login() land here, and only those are logged out by leave().
     */
    static final List<ServerPlayer> joined = new ArrayList<>();

    /** Each player logs out at the end, as a player quitting would. */
    @AfterAll
    static void leave() {
        for (ServerPlayer p : joined) Launcher.logout(p);
    }

    /**
     * The player stands two blocks off the machine row at z 7500, and each test gives its own x
     * (7500, 7600) so the two machines never share a column.
     */
    static ServerPlayer login(String name, int x) {
        ServerPlayer p = Launcher.login(name, mars.m_46472_(), new BlockPos(x, 151, 7502));
        joined.add(p);
        return p;
    }

    /** A gas fluid of another mod, bound to its {@code forge:<gas>} tag as that mod's data would. */
    @SuppressWarnings("unchecked")
    static Fluid gas(String name) {
        // The fluid is registered only the first time a name is asked for, so a repeated call
        // returns the same Fluid; the forge tag is bound again on every call.
        ResourceLocation id = new ResourceLocation("i7b_gases", name);
        if (!ForgeRegistries.FLUIDS.containsKey(id)) ForgeRegistries.FLUIDS.register(id, new Fluid());
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(id);
        ((TagManager<Fluid>) ForgeRegistries.FLUIDS.tags()).bind(
                FluidTags.create(new ResourceLocation("forge", name)), List.of(fluid));
        return fluid;
    }

    /** The player places the machine's item on a stone floor at x, 150, 7500 of Mars. */
    static BlockPos place(ServerPlayer player, Block block, int x) {
        // The floor sits at y 150 so the machine lands one block up at y 151, where the hit vector
        // aims at the middle of the floor's top face.
        BlockPos floor = new BlockPos(x, 150, 7500);
        mars.m_46597_(floor, Blocks.f_50069_.m_49966_());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block));
        // The use must report success and the block must appear on the floor; the position
        // returned is the one the second assertion checked, where the machine now stands.
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(x + 0.5, 151, 7500.5), Direction.UP, floor, false))).m_19077_());
        assertEquals(block, mars.m_8055_(floor.m_7494_()).m_60734_());
        return floor.m_7494_();
    }

    /**
     * Precondition: using the block must send the player at least one message, or reading the last
     * one fails with an index of -1.
     */
    static Component use(ServerPlayer player, BlockPos pos) {
        var state = mars.m_8055_(pos);
        state.m_60734_().m_6227_(state, mars, pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        List<Component> got = player.getReceivedMessages();
        return got.get(got.size() - 1);
    }

    /**
     * Serialising lets the tests match translation keys and their arguments as plain substrings of
     * the JSON.
     */
    static String json(Component c) {
        return Component.Serializer.m_130703_(c);
    }

    /**
     * A gas absent from the air reads as 0.0, so a before-and-after difference still works for a
     * gas that appears only after a cycle.
     */
    static double partial(String gas) {
        return WorldAirs.of(mars, body).partials().getOrDefault(gas, 0.0);
    }

    /**
     * Offers the remaining energy again until the store has taken the whole amount, since one
     * receiveEnergy call may accept only part of it.
     */
    static void power(IEnergyStorage store, int fe) {
        while (fe > 0) fe -= store.receiveEnergy(fe, false);
    }

    @Test
    void tf1TheSkySeederPipesOxygenAndPowerInAndReleasesItIntoMarsAir() {
        Fluid oxygen = gas("oxygen");
        ServerPlayer seeder = login("Seeder7", 7500);
        BlockPos pos = place(seeder, TerraformBlocks.SEEDER.get(), 7500);
        var be = mars.m_7702_(pos);
        IFluidHandler pipe = be.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.NORTH).orElse(null);
        // A fill returning 0 means the whole stack of water was refused.
        assertEquals(0, pipe.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE), "water is no gas");
        assertEquals(5000, pipe.fill(new FluidStack(oxygen, 5000), IFluidHandler.FluidAction.EXECUTE));
        power(be.getCapability(ForgeCapabilities.ENERGY, Direction.DOWN).orElse(null), 2000);

        double before = partial("oxygen");
        Launcher.ticks(20); // one cycle: 1000 mB at 2 FE each, 1/1.7² Pa a bucket on Mars
        // The air gains exactly one bucket's worth, computed from the same rule with the figure
        // 1700, within 1e-9.
        assertEquals(before + SkySeederRules.pascalsPerBucket(1700), partial("oxygen"), 1e-9);
        // 5000 mB piped in minus the 1000 mB released in one cycle leaves 4000.
        assertEquals(4000, pipe.getFluidInTank(0).getAmount());
        assertTrue(mars.m_8055_(pos).m_61143_(SkySeederBlock.LIT), "a releasing cycle lights it");

        // The readout must carry the 4000 held, the gas name and the no-energy line, the last
        // because the 2000 FE are spent.
        String read = json(use(seeder, pos));
        assertTrue(read.contains("sky_seeder.holds\",\"with\":[\"4000\"") && read.contains("sky_seeder.gas.oxygen")
                && read.contains("sky_seeder.no_energy"), read);
        Launcher.ticks(20);
        assertFalse(mars.m_8055_(pos).m_61143_(SkySeederBlock.LIT), "no power, no release");
        // Both tests end requiring FailSoft.down() to be empty, so the job must run without
        // anything recorded there.
        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    @Test
    void tf2TheSkySiphonPicksDrawsIntoItsTankAndFlaresAGasWithoutAFluid() {
        Fluid carbonDioxide = gas("carbon_dioxide");
        ServerPlayer siphoner = login("Siphoner7", 7600);
        BlockPos pos = place(siphoner, TerraformBlocks.SIPHON.get(), 7600);
        var be = mars.m_7702_(pos);
        // 4000 FE is offered from above, and the last readout expects two working cycles to have
        // spent all of it.
        power(be.getCapability(ForgeCapabilities.ENERGY, Direction.UP).orElse(null), 4000);

        // The use at 145 and the one at 158 are made with this flag true, and each names the gas
        // picked: carbon dioxide first, as the largest partial, then nitrogen. After the flag is
        // cleared at 163, the use only reads out.
        siphoner.m_20260_(true);
        assertTrue(json(use(siphoner, pos)).contains("sky_seeder.gas.carbon_dioxide"), "the largest partial first");
        // The expected draw is computed from the partial before the cycle, since the rule takes
        // the air as it was.
        double co2 = partial("carbon_dioxide");
        Launcher.ticks(20);
        IFluidHandler pipe = be.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.WEST).orElse(null);
        // The tank should hold the floor of what the rule keeps; kept must be positive, or the
        // drain check below would prove nothing.
        int kept = (int) Math.floor(SkySiphonRules.keeps(co2));
        assertTrue(kept > 0);
        assertEquals(0, pipe.fill(new FluidStack(carbonDioxide, 100), IFluidHandler.FluidAction.EXECUTE), "pipes only drain");
        // Asking for 1000 mB, more than was kept, drains the whole tank, so the amount must equal
        // kept.
        FluidStack out = pipe.drain(1000, IFluidHandler.FluidAction.EXECUTE);
        assertEquals(carbonDioxide, out.getFluid());
        assertEquals(kept, out.getAmount());
        // The air loses the amount drawn for the unfloored kept value at 1700, not the whole-mB
        // amount left in the tank.
        assertEquals(co2 - SkySiphonRules.drawn(SkySiphonRules.keeps(co2), 1700), partial("carbon_dioxide"), 1e-9);

        // nitrogen is next; no mod gives it a fluid here, so it is burnt off and nothing is kept
        assertTrue(json(use(siphoner, pos)).contains("sky_seeder.gas.nitrogen"));
        double n2 = partial("nitrogen");
        Launcher.ticks(20);
        // Nitrogen is drawn from the air the same way, yet the tank stays empty because no fluid
        // exists for it.
        assertEquals(n2 - SkySiphonRules.drawn(SkySiphonRules.keeps(n2), 1700), partial("nitrogen"), 1e-9);
        assertEquals(0, pipe.getFluidInTank(0).getAmount());
        siphoner.m_20260_(false);
        String read = json(use(siphoner, pos));
        assertTrue(read.contains("sky_siphon.no_energy"), "two working cycles spent the 4000 FE: " + read);
        assertEquals(java.util.Set.of(), FailSoft.down());
    }
}
