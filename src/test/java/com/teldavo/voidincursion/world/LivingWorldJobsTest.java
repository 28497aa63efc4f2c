/*
 * Checks how LivingWorldPlan shares the overworld's climate entries with the living biomes.
 * LivingWorldPlan.into wraps a consumer so that each host entry fed to it comes out as the host
 * plus guest biomes. Each of these takes a slice of the host's first axis by weight, while the
 * other axes are copied. point and vanilla build inputs, and plan runs one entry through a fresh
 * wrapper and collects what it emits. The tests then check slice widths, registry presence,
 * tiling, order and the long shores' coastal rules.
 */
package com.teldavo.voidincursion.world;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.datafixers.util.Pair;
import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** WO1: the living biomes woven into the overworld's climate entries. */
class LivingWorldJobsTest {

    /**
     * Only the first and third axes and the low end of the fourth vary. The second is fixed at
     * -0.1 to 0.1, the fifth at 0 and the sixth at -1 to 1, and the offset is 0.
     */
    static Climate.ParameterPoint point(float t0, float t1, float c0, float c1, float e0) {
        return new Climate.ParameterPoint(Climate.Parameter.m_186822_(t0, t1), Climate.Parameter.m_186822_(-0.1F, 0.1F),
                Climate.Parameter.m_186822_(c0, c1), Climate.Parameter.m_186822_(e0, 0.05F),
                Climate.Parameter.m_186820_(0.0F), Climate.Parameter.m_186822_(-1.0F, 1.0F), 0L);
    }

    static ResourceKey<Biome> vanilla(String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", path));
    }

    @Test
    void theMixinsConsumerGetsTheLivingBiomesAsSharesOfTheirHosts() {
        Launcher.boot(false);
        List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out = new ArrayList<>();
        // What the overworld builder hands addBiomes' consumer, through the mixin's wrapping.
        var wrapped = LivingWorldPlan.into(out::add, LivingWorldSettings.current());
        // Each entry is split as soon as it is accepted, and its pieces land in out in the order
        // the wrapper makes them.
        wrapped.accept(Pair.of(point(-0.45F, 0.2F, 0.3F, 1.0F, -1.0F), vanilla("forest")));
        wrapped.accept(Pair.of(point(0.0F, 0.5F, -0.19F, -0.11F, -1.0F), vanilla("beach")));
        wrapped.accept(Pair.of(point(0.2F, 0.55F, -0.11F, 0.3F, -0.2225F), vanilla("plains")));
        // The ocean's third axis ends at -0.19 and the ocean has no guests, so it should come
        // through whole.
        wrapped.accept(Pair.of(point(-1.0F, 1.0F, -1.2F, -0.19F, -1.0F), vanilla("ocean")));

        Map<String, Long> widths = new HashMap<>();
        for (var p : out) {
            String id = p.getSecond().m_135782_().toString();
            // Widths are in the longs the parameters hold. The forest's -0.45 to 0.2 spans 6500,
            // the beach's 0 to 0.5 spans 5000 and the plains' 0.2 to 0.55 spans 3500. So the long
            // shores should total 2500 + 1750, and the heaven-piercing woods 6500 × 30 / 240,
            // about 812, each within 2 for rounding.
            widths.merge(id, p.getFirst().f_186863_().f_186814_() - p.getFirst().f_186863_().f_186813_(), Long::sum);
            if (id.startsWith("teldavo_void_incursion:")) {
                // Every guest key the plan emits must resolve in the biome registry.
                assertTrue(Registry.of(Registries.f_256952_).m_203636_(p.getSecond()).isPresent(), id + " is in the data");
            }
        }
        // forest: 100 parts kept, bamboo sea 60, spirit maples 50, heaven-piercing woods 30 of 240
        assertEquals(6500L * 30 / 240, widths.get("teldavo_void_incursion:heaven_piercing_woods"), 2);
        // the long shores take 100/(100+100) of the beach's top and of the flat plains' coast slice
        assertEquals(2500L + 3500L / 2, widths.get("teldavo_void_incursion:long_shores"), 2);
        // The ocean's -1 to 1 spans 20000 and must arrive as one unsplit width.
        assertEquals(20000L, widths.get("minecraft:ocean"), "no guest: passed whole");
        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    /** What a plan makes of one entry, in order. */
    static List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> plan(Climate.ParameterPoint p, ResourceKey<Biome> key,
                                                                      LivingWorldPlan.Weights weights) {
        List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out = new ArrayList<>();
        LivingWorldPlan.into(out::add, weights).accept(Pair.of(p, key));
        return out;
    }

    @Test
    void slicesTileTheHostsTemperatureKeepTheOtherAxesAndSkipBiomesWithoutWeight() {
        Climate.ParameterPoint forest = point(-0.45F, 0.2F, 0.3F, 1.0F, -1.0F);
        // Bamboo sea gets weight 0, so the forest should split into three: itself, spirit maples
        // and heaven-piercing woods.
        LivingWorldPlan.Weights noBamboo = b -> b == LivingBiome.BAMBOO_SEA ? 0 : b.defaultWeight;
        var out = plan(forest, vanilla("forest"), noBamboo);
        assertEquals(3, out.size());
        // at is the running boundary. Each slice must start where the last ended and the final one
        // must end at the host's top, so together they cover the range with no gap or overlap.
        // Meanwhile the third and fourth axes stay the host's.
        long at = forest.f_186863_().f_186813_();
        for (var p : out) {
            assertEquals(at, p.getFirst().f_186863_().f_186813_(), "each slice starts where the last ended");
            at = p.getFirst().f_186863_().f_186814_();
            assertEquals(forest.f_186865_(), p.getFirst().f_186865_());
            assertEquals(forest.f_186866_(), p.getFirst().f_186866_());
            assertNotEquals(LivingBiome.BAMBOO_SEA.key, p.getSecond());
        }
        assertEquals(forest.f_186863_().f_186814_(), at);
        // the order turns with the entry's other axes
        java.util.Set<ResourceKey<Biome>> firsts = new java.util.HashSet<>();
        // For second-axis bands 0.1 wide starting at -0.5, the first slice's biome is collected.
        // More than one distinct first biome shows the order depends on the entry's other axes.
        for (float h = -0.5F; h < 0.5F; h += 0.1F) {
            firsts.add(plan(new Climate.ParameterPoint(forest.f_186863_(), Climate.Parameter.m_186822_(h, h + 0.1F),
                    forest.f_186865_(), forest.f_186866_(), forest.f_186867_(), forest.f_186868_(), 0L),
                    vanilla("forest"), noBamboo).get(0).getSecond());
        }
        assertTrue(firsts.size() > 1, "the order turns with the entry's other axes");
        // other namespaces, hosts without guests and entries without width pass whole
        ResourceKey<Biome> other = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("other", "forest"));
        // A key outside the minecraft namespace passes unchanged, even though its path is forest.
        assertEquals(List.of(Pair.of(forest, other)), plan(forest, other, LivingWorldPlan.defaults()));
        // A first axis from 0.1 to 0.1 has no width to share, so it comes out as a single entry.
        Climate.ParameterPoint flat = point(0.1F, 0.1F, 0.3F, 1.0F, -1.0F);
        assertEquals(1, plan(flat, vanilla("forest"), LivingWorldPlan.defaults()).size());
    }

    @Test
    void theLongShoresTakeBeachesAndOnlyFlatCoastStartsUpToTheirReach() {
        // A third axis starting at -0.19 with the fourth's low end at -0.2225 reaches the shore,
        // and so does a start at -0.11 with the fourth from 0. A start of -0.15, a fourth low end
        // of -0.3, or a third axis with no width does not.
        assertTrue(LivingWorldPlan.reachesShore(point(0F, 1F, -0.19F, 0.3F, -0.2225F)));
        assertTrue(LivingWorldPlan.reachesShore(point(0F, 1F, -0.11F, 0.0F, 0.0F)));
        assertFalse(LivingWorldPlan.reachesShore(point(0F, 1F, -0.15F, 0.3F, 0.0F)), "starts between the coast values");
        assertFalse(LivingWorldPlan.reachesShore(point(0F, 1F, -0.11F, 0.3F, -0.3F)), "too eroded");
        assertFalse(LivingWorldPlan.reachesShore(point(0F, 1F, -0.11F, -0.11F, 0.0F)), "no width inland");
        // a coastal plain: the slice to 0.03 is shared with the shores, the rest inland as usual
        var out = plan(point(0F, 1F, -0.11F, 0.3F, 0.0F), vanilla("savanna"), LivingWorldPlan.defaults());
        long shore = Climate.m_186779_(0.03F);
        // Every piece must have 0.03 as one of its ends, and every long shores piece must end
        // there.
        for (var p : out) {
            Climate.Parameter c = p.getFirst().f_186865_();
            if (p.getSecond() == LivingBiome.LONG_SHORES.key) assertEquals(shore, c.f_186814_());
            assertTrue(c.f_186814_() == shore || c.f_186813_() == shore);
        }
        // 50 weight against 100 parts takes a third of the beach, from the top; 0 takes nothing
        var beach = plan(point(0F, 0.3F, -0.19F, -0.11F, 0F), vanilla("beach"),
                b -> b == LivingBiome.LONG_SHORES ? 50 : b.defaultWeight);
        assertEquals(List.of(vanilla("beach"), LivingBiome.LONG_SHORES.key), beach.stream().map(Pair::getSecond).toList());
        assertEquals(Climate.m_186779_(0.2F), beach.get(1).getFirst().f_186863_().f_186813_());
        // A shores weight of 0 leaves the beach as one entry.
        assertEquals(1, plan(point(0F, 0.3F, -0.19F, -0.11F, 0F), vanilla("beach"),
                b -> b == LivingBiome.LONG_SHORES ? 0 : b.defaultWeight).size());
    }
}
