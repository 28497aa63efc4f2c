package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Moves the altimeter overlay to the place and size the client config asks for, and puts the
 *  pose back once it has been drawn.
 *
 *  <p>Everything about where it goes is {@link Rules}; the two handlers only push, move and pop
 *  the pose around the altimeter's own drawing. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class AltimeterPlace {

    private static final String FEATURE = "The altimeter's place";

    private AltimeterPlace() {
    }

    /**
     * Matched against each overlay's id; only this one is moved.
     */
    public static final ResourceLocation ALTIMETER =
            new ResourceLocation("teldavo_realm_expansion", Rules.NAME);

    /** Whether the pose was pushed for the altimeter and still has to be popped. */
    private static boolean moved;

    /** Runs after the other listeners, just before the altimeter is drawn. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAltimeterPlaced(RenderGuiOverlayEvent.Pre event) {
        if (!ALTIMETER.equals(event.getOverlay().id())) {
            return;
        }

        // Cleared first, so a failure before the push leaves nothing for the Post handler to pop.
        moved = false;
        FailSoft.run(FEATURE, "moving the altimeter to its place", () -> {
            int width = event.getWindow().m_85445_();
            int height = event.getWindow().m_85446_();
            float[] t = Rules.place(height, VoidIncursionClientConfig.altimeterAcross(),
                    VoidIncursionClientConfig.altimeterTop(), VoidIncursionClientConfig.altimeterSize());

            /* No room on the screen, or a place off it: the altimeter is left where it draws
             * itself. */
            if (t == null || !Rules.onScreen(t, width, height)) {
                return;
            }

            PoseStack pose = event.getGuiGraphics().m_280168_();
            pose.m_85836_();
            // Set just after the push, so a failure in the steps below still gets the pose popped.
            moved = true;
            // Translate, scale, then shift. A point (x, y) of the altimeter lands at x0 + (x - 10)
            // * scale, y0 + (y - own top) * scale, the same sum as Rules.moved.
            pose.m_252880_(t[0], t[1], 0);
            pose.m_85841_(t[2], t[2], 1);

            /* Shift the altimeter's own left edge and top onto the place. */
            pose.m_252880_(-10, -t[3], 0);
        });
    }

    /** Pops the pose pushed before the altimeter was drawn; nothing to undo if it was not moved. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAltimeterDrawn(RenderGuiOverlayEvent.Post event) {
        // HIGHEST priority, so the pose is popped before other listeners draw after the altimeter.
        if (!moved || !ALTIMETER.equals(event.getOverlay().id())) {
            return;
        }

        // Cleared before the pop, so a failing pop is never tried twice.
        moved = false;
        FailSoft.run(FEATURE, "putting the screen back after the altimeter",
                () -> event.getGuiGraphics().m_280168_().m_85849_());
    }

    /** Where the altimeter goes, in numbers and nothing else. */
    public static final class Rules {

        private Rules() {
        }

        /** The altimeter overlay's name. */
        public static final String NAME = "altimeter";

        /** The left edge the altimeter draws itself from, and the base of the sideways offset. */
        public static final int LEFT = 10;

        /** The most room the altimeter takes up on the screen, top to bottom. */
        public static final int HEIGHT = 120;

        public static final int MARGIN = 20;

        public static final int TOP = 10;

        /** The size, in per cent, at which the altimeter is drawn unscaled. */
        public static final int SIZE = 100;

        /** The least and most size, in per cent. */
        public static final int SIZE_LEAST = 50;

        public static final int SIZE_MOST = 200;

        /** How far the altimeter may be moved sideways, either way. */
        public static final int ACROSS_MOST = 1000;

        /** Room kept off the screen's height, and the share of the screen, in per cent, that a
         *  configured top is fitted against. */
        public static final int CLEAR_ABOVE = 40;

        /** The room the altimeter uses on a screen that tall, or 0 when there is none. */
        public static int tall(int height) {
            // A screen 240 high gives 120, one 100 high gives 60, and one 40 high or less gives
            // none.
            return Math.max(0, Math.min(HEIGHT, height - CLEAR_ABOVE));
        }

        /** The place of the altimeter on a screen {@code height} tall with the config given: its
         *  x, y, scale and its own top, or null when there is no room at all. A configured top
         *  within the cleared share of the screen shrinks the scale to fit, to no less than the
         *  least size. */
        public static float[] place(int height, int across, int top, int size) {
            int tall = tall(height);
            if (tall <= 0) {
                return null;
            }

            // The altimeter's own top centres it: a screen 240 high gives 60.
            int own = (height - tall) / 2;
            // The size is clamped to 50 to 200 per cent, a scale of 0.5 to 2.
            float scale = Math.max(SIZE_LEAST, Math.min(SIZE_MOST, size)) / 100F;

            /* A negative top keeps the altimeter's own place. */
            int y = top < 0 ? own : top;
            // On a screen 240 high the cleared share is 96, so a top of 36 gives a fit of (96 -
            // 36) / 120 = 0.5.
            float clear = height * CLEAR_ABOVE / 100F;
            if (top >= 0 && y < clear) {
                float fit = (clear - y) / tall;
                if (fit < scale) {
                    scale = Math.max(SIZE_LEAST / 100F, fit);
                }
            }

            // The offset is clamped before LEFT is added, so x runs from -990 to 1010.
            int x = LEFT + Math.max(-ACROSS_MOST, Math.min(ACROSS_MOST, across));
            // The order is fixed as x, y, scale, own top; the handlers and moved read it by
            // position.
            return new float[] { x, y, scale, own };
        }

        /** Whether the corner of a place lands on the screen. */
        public static boolean onScreen(float[] t, int width, int height) {
            // Only the corner is checked, so a large scale may still run past the edges.
            return t[0] >= 0 && t[0] < width && t[1] >= 0 && t[1] < height;
        }

        /** A point of the altimeter's own drawing, moved to where it lands with the place given. */
        public static float[] moved(float[] t, float x, float y) {
            return new float[] { t[0] + (x - LEFT) * t[2], t[1] + (y - t[3]) * t[2] };
        }
    }
}
