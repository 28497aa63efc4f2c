package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The other worlds over a world's own sky, drawn after the vanilla sky through
 * {@link GroundSky} and {@link SeamSky}.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class HomeSky {

    private HomeSky() {}

    @SubscribeEvent
    public static void onHomeSky(RenderLevelStageEvent event) {
        // Only the AFTER_SKY stage draws; every other stage returns at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        FailSoft.run("The other worlds in the sky", "drawing the worlds over a world's own sky",
                () -> draw(event));
    }

    private static void draw(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Space levels draw nothing here, nor do worlds without a body, without air, or under a
        // haze at HAZE_HIDES.
        if (level == null || VoidSpaceWorlds.isSpace(level)) return;
        SolarSystem.Body home = VoidSpaceWorlds.bodyOf(level);
        if (home == null || !Rules.drawnHere(WorldAirsClient.hasAir(home), WorldAirsClient.pressure(home)))
            return;

        float partial = event.getPartialTick();
        double minute = SpaceSky.Rules.minute(level.m_46467_(), partial);
        float seam = SeamSky.share(level, event.getCamera().m_90583_().f_82480_);
        // share sets how strongly discs are drawn and night sets the far points. Both fall to 0 as
        // seam reaches 1.
        float share = Rules.share(level.m_104811_(partial), level.m_46722_(partial)) * (1f - seam);
        float night = GroundSky.Rules.night(level.m_104811_(partial), level.m_46722_(partial)) * (1f - seam);

        if (share > 0f || night > 0f) {
            // the bodies the vanilla sky already draws, and the world itself, are left out
            Set<String> skip = new HashSet<>(Rules.lamps("earth".equals(home.id())));
            skip.add(home.id());
            GroundSky.draw(event.getPoseStack().m_85850_().m_252922_(), event.getProjectionMatrix(),
                    home, minute, level.m_46942_(partial), skip, share, night, true);
        }
        // Drawn even when both shares are 0, so the seam still shows.
        SeamSky.draw(event.getPoseStack().m_85850_().m_252922_(), event.getProjectionMatrix(),
                event.getCamera().m_90583_(), home, seam, true);
    }

    public static final class Rules {

        /** Air pressure at and above which the haze hides the other worlds. */
        public static final int HAZE_HIDES = 1_000_000;

        /** Percent of their night strength the bodies keep by day. */
        public static final int DAY = 60;

        private Rules() {}

        /** Whether the other worlds are drawn over a world with or without air. */
        public static boolean drawnHere(boolean air) {
            return air;
        }

        /** As {@link #drawnHere(boolean)}, and not under a haze thick enough to hide them. */
        public static boolean drawnHere(boolean air, int pressure) {
            // Pressure must stay below HAZE_HIDES; exactly 1,000,000 already hides the bodies.
            return drawnHere(air) && pressure < HAZE_HIDES;
        }

        /**
         * How strongly the bodies are drawn: {@link #DAY} percent by day, all of it at night,
         * less under rain.
         */
        public static float share(float starBrightness, float rain) {
            float night = Math.max(0f, Math.min(1f, starBrightness * 2f));
            float day = DAY / 100f;
            // starBrightness 0 gives 0.6, starBrightness 0.5 or more gives 1, and full rain gives
            // 0 at any brightness.
            return (day + (1f - day) * night) * (1f - Math.max(0f, Math.min(1f, rain)));
        }

        /** The bodies the vanilla sky draws itself: the sun, and on the overworld the moon too. */
        public static Set<String> lamps(boolean overworld) {
            return overworld ? Set.of("sun", "moon") : Set.of("sun");
        }
    }
}
