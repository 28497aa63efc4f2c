package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidLands;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

/**
 * The air of a land floating in the void, as seen from inside or near it: how much it covers
 * the view, the sky colour it brings, and its fog.
 */
public final class LandSky {

    private LandSky() {}

    /** The air around the eye: the land it belongs to, how much it covers, its sky and whether it is haze. */
    public record Air(SolarSystem.Body land, float cover, Vec3 sky, boolean haze) {
        public static final Air NONE = new Air(null, 0f, Vec3.f_82478_, false);
    }

    /** The air at {@code eye}, or {@link Air#NONE} where there is none. */
    public static Air at(ClientLevel level, Vec3 eye, float partialTick) {
        // A null or airless land gives NONE, whose cover is 0.
        SolarSystem.Body land = VoidLands.airAt(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        if (land == null || !WorldAirsClient.hasAir(land)) {
            return Air.NONE;
        }
        // airShare is read in thousandths: 500 becomes 0.5.
        float share = VoidLands.airShare(land, eye.f_82479_, eye.f_82480_, eye.f_82481_) / 1000f;
        Biome biome = biome(level, land);
        // Without a biome under the land's id, the sky falls back to the value NONE uses.
        Vec3 sky = biome == null ? Vec3.f_82478_ : level.m_171660_(eye, partialTick);
        boolean haze = WorldAirsClient.pressure(land) >= HomeSky.Rules.HAZE_HIDES;
        return new Air(land, Rules.cover(share, haze), sky, haze);
    }

    /**
     * The fog colour at the camera in space: a land's own colour where it has no air, its
     * biome's fog colour dimmed by the day where it has.
     */
    static Vec3 fog(float brightness) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !VoidSpaceWorlds.isSpace(level)) {
            return Vec3.f_82478_;
        }
        Vec3 eye = mc.f_91063_.m_109153_().m_90583_();
        SolarSystem.Body land = VoidLands.airAt(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        if (land == null) {
            return Vec3.f_82478_;
        }
        float share = VoidLands.airShare(land, eye.f_82479_, eye.f_82480_, eye.f_82481_) / 1000f;

        if (!WorldAirsClient.hasAir(land)) {
            int rgb = land.colour();
            // An airless land fogs in its own colour at up to 90 percent, scaled by share.
            float k = 0.9f * share;
            return new Vec3(
                    ((rgb >> 16) & 0xFF) / 255.0 * k,
                    ((rgb >> 8) & 0xFF) / 255.0 * k,
                    (rgb & 0xFF) / 255.0 * k);
        }

        Biome biome = biome(level, land);
        if (biome == null) {
            return Vec3.f_82478_;
        }
        int rgb = biome.m_47539_();
        float day = Rules.day(brightness);
        return new Vec3(
                ((rgb >> 16) & 0xFF) / 255.0 * day * share,
                ((rgb >> 8) & 0xFF) / 255.0 * day * share,
                (rgb & 0xFF) / 255.0 * day * share);
    }

    /** Whether the camera is at least halfway into a land's haze. */
    static boolean hazy() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !VoidSpaceWorlds.isSpace(level)) {
            return false;
        }
        Vec3 eye = mc.f_91063_.m_109153_().m_90583_();
        SolarSystem.Body land = VoidLands.airAt(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        // Halfway is compared in whole thousandths: an airShare of 500 or more counts.
        return land != null && WorldAirsClient.pressure(land) >= HomeSky.Rules.HAZE_HIDES
                && VoidLands.airShare(land, eye.f_82479_, eye.f_82480_, eye.f_82481_) * 2
                        >= 1000;
    }

    /**
     * The biome registered under this mod's namespace and the land's id, or null when there is
     * none.
     */
    private static Biome biome(ClientLevel level, SolarSystem.Body land) {
        return level.m_9598_().m_175515_(Registries.f_256952_)
                .m_6612_(new ResourceLocation("teldavo_void_incursion", land.id()))
                .orElse(null);
    }

    public static final class Rules {

        /** Percent of the view a land's air covers at most, unless it is haze. */
        public static final int COVER = 90;

        /** Percent of the fog colour left at full darkness. */
        public static final int NIGHT_FOG = 6;

        private Rules() {}

        /** How much of the view the air covers at the given share. */
        public static float cover(float share, boolean haze) {
            float s = Math.max(0f, Math.min(1f, share));
            // At share 1, thin air covers 0.9 of the view and haze covers all of it.
            return haze ? s : s * COVER / 100f;
        }

        /** How much of what lies behind the air still shows through it. */
        public static float through(float cover, boolean haze) {
            if (haze) {
                return Math.max(0f, 1f - cover);
            }
            // Thin air at its full cover of 0.9 lets through 1 − 0.9 × 40 / 90 = 0.6. What it
            // blocks grows linearly with cover.
            return 1f - cover * 40f / 100f * 100f / COVER;
        }

        /** How bright the fog is, from {@link #NIGHT_FOG} percent at night to all of it by day. */
        public static float day(float brightness) {
            float b = Math.max(0f, Math.min(1f, brightness));
            // Brightness 0 gives 0.06, 0.5 gives 0.53, and 1 gives 1.
            return b * (100f - Rules.NIGHT_FOG) / 100f + Rules.NIGHT_FOG / 100f;
        }
    }
}
