/*
 * Draws drifting motes in a gas's colour over nearby gas regions, once per client tick at the END
 * phase. haze() checks the level, the config switch, a ten-tick cadence and the dimension's
 * namespace, picks the gas by the dimension's path and reads the shared GasRegions.told figures
 * before calling draw(). draw() walks each cell within reach of the given position and asks
 * GasRegions.Rules.region for that cell's centre and radius. It then scatters up to density motes
 * in each region that is near enough, keeping only spots that are low enough and over ground the
 * gas lies on.
 */
package com.teldavo.voidincursion.hazards.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.hazards.GasRegions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * The gases' haze. Over a gas region a few wisps of the gas's colour drift up out of the
 * ground. Clientside only.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class GasHaze {
    static final String FEATURE = "The gases' haze";

    private GasHaze() {}

    @SubscribeEvent
    public static void onHazardHazeTick(TickEvent.ClientTickEvent event) {
        // The client tick event fires in both START and END phases, so this keeps the haze to one
        // pass per tick.
        if (event.phase != TickEvent.Phase.END) return;
        FailSoft.run(FEATURE, "drawing the gases' haze", GasHaze::haze);
    }

    private static void haze() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null || mc.m_91104_()) return;
        if (!VoidIncursionClientConfig.gasHaze()) return;
        // only every tenth tick
        if (level.m_46467_() % 10 != 0) return;

        ResourceLocation world = level.m_46472_().m_135782_();
        // Only dimensions in the mod's own namespace get haze; the path of the dimension then
        // chooses the gas.
        if (!"teldavo_void_incursion".equals(world.m_135827_())) return;
        GasRegions.Rules.Gas gas = GasRegions.Rules.gasOf(world.m_135815_());
        int[] figures = GasRegions.told;
        // A zero first figure turns off all drawing, even when the dimension has a gas.
        if (gas == null || figures[0] == 0) return;

        draw(level, gas, figures, mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_());
    }

    private static void draw(ClientLevel level, GasRegions.Rules.Gas gas,
                              int[] figures, double px, double pz) {
        int reach = VoidIncursionClientConfig.gasHazeReach();
        int density = VoidIncursionClientConfig.gasHazeDensity();
        int cell = figures[1];
        // The gas colour is unpacked as 0xRRGGBB into 0–1 channels, e.g. 0x40A0FF gives about
        // (0.25, 0.63, 1.0).
        Vector3f colour = new Vector3f(
                ((gas.colour() >> 16) & 0xFF) / 255f,
                ((gas.colour() >> 8) & 0xFF) / 255f,
                (gas.colour() & 0xFF) / 255f);
        DustParticleOptions mote = new DustParticleOptions(colour, 3.0f);
        RandomSource random = level.f_46441_;

        // Cell bounds are found by floor-dividing the reach box by the cell size, e.g. x = -5,
        // reach 16, cell 32 gives floorDiv(-21, 32) = -1 up to floorDiv(11, 32) = 0, so cells -1
        // and 0.
        for (int cx = Math.floorDiv(Mth.m_14107_(px) - reach, cell);
                cx <= Math.floorDiv(Mth.m_14107_(px) + reach, cell); cx++) {
            for (int cz = Math.floorDiv(Mth.m_14107_(pz) - reach, cell);
                    cz <= Math.floorDiv(Mth.m_14107_(pz) + reach, cell); cz++) {
                // the gas region of this cell, if it has one
                int[] region = GasRegions.Rules.region(gas.world(), cx, cz, figures);
                if (region == null) continue;
                double dx = region[0] - px, dz = region[1] - pz;
                double far = reach + region[2];
                // This compares squared distances, so no square root is needed; a region counts
                // when its centre lies within reach plus its radius, so an edge reaching into
                // range still draws.
                if (dx * dx + dz * dz > far * far) continue;

                for (int i = 0; i < density; i++) {
                    // spread by sqrt so the mist fills the patch evenly rather than piling
                    // on its axis
                    double angle = random.m_188500_() * Math.PI * 2.0;
                    double out = Math.sqrt(random.m_188500_()) * region[2];
                    int x = Mth.m_14107_(region[0] + Math.cos(angle) * out);
                    int z = Mth.m_14107_(region[1] + Math.sin(angle) * out);
                    int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    // only where the gas pools low
                    if (!GasRegions.Rules.lowEnough(top, gas.lowLying())) continue;
                    ResourceLocation ground = ForgeRegistries.BLOCKS.getKey(
                            level.m_8055_(new BlockPos(x, top - 1, z)).m_60734_());
                    // A block with no registry key is skipped; otherwise its key string must be
                    // one the gas lies over.
                    if (ground == null || !gas.over(ground.toString())) continue;
                    // up to figures[5] blocks above the ground
                    double y = top + random.m_188500_() * figures[5];
                    // Each mote lands at a random point inside the block column and is given a
                    // slight upward drift of 0.01.
                    level.m_7106_(mote, x + random.m_188500_(), y,
                            z + random.m_188500_(), 0.0, 0.01, 0.0);
                }
            }
        }
    }
}
