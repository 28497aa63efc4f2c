package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.SpaceDoors;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Blends space's sky over a world's sky as the viewer climbs toward the top of the world, and turns
 * the fog toward the colour of the planet below.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class SeamSky {

    private static final String FEATURE = "One sky across the line";

    private SeamSky() {}

    /**
     * How much of space's sky shows, from 0 to 1, for a viewer at this height over this world.
     * Zero with no level, in space itself, and in worlds that are no body.
     */
    public static float share(ClientLevel level, double y) {
        // With no body there is no planet to blend toward, so nothing shows. onSeamFog relies on
        // this when it reads bodyOf after a positive share.
        if (level == null || VoidSpaceWorlds.isSpace(level) || VoidSpaceWorlds.bodyOf(level) == null) {
            return 0.0F;
        }
        return Rules.share(y);
    }

    /**
     * Draws space's stars and bodies over the world's sky, turned so that up at the viewer's spot
     * points out from the planet, and optionally a veil under them.
     *
     * @param camera the viewer's position in the world.
     */
    public static void draw(Matrix4f pose, Matrix4f projection, Vec3 camera, SolarSystem.Body home,
                            float share, boolean veil) {
        // This returns before any render state is touched.
        if (home == null || share <= 0.0F) {
            return;
        }
        FailSoft.run(FEATURE, "drawing space's sky over a world's", () -> {
            // The frame at the viewer's spot on the world.
            double[] frame = SpaceDoors.Rules.frame(camera.f_82479_, camera.f_82481_, home.radius());

            // Only the copy is turned. pose stays as given, so the veil is drawn unturned.
            Matrix4f turned = new Matrix4f(pose).mul(Rules.matrix(Rules.turn(frame)));
            // Where the viewer stands in space, from the spot and height over the world.
            double[] eye = Rules.eye(home, camera.f_82479_, camera.f_82480_, camera.f_82481_);
            // A non-finite eye draws nothing. Returning here, before the state changes below,
            // leaves nothing to restore.
            if (!SpaceDoors.Rules.finite(eye[0], eye[1], eye[2])) {
                return;
            }

            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The state is set before the try so that the finally restores it even when a draw
            // throws.
            try {
                if (veil) {
                    SpaceSky.drawVeil(pose, projection, share);
                }
                SpaceSky.drawStarsAt(turned, projection, share);
                SpaceSky.drawBodies(turned, projection, eye, 0.0, Set.of(), share);
            } finally {
                // Put the shader colour, blending and depth writes back for the rest of the frame.
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
            }
        });
    }

    /** Mixes the fog colour toward the colour of the planet below, by the same share as the sky. */
    @SubscribeEvent
    public static void onSeamFog(ViewportEvent.ComputeFogColor event) {
        FailSoft.run(FEATURE, "turning the haze to the planet below", () -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            Vec3 at = event.getCamera().m_90583_();
            float share = share(level, at.f_82480_);
            if (share <= 0.0F) return;

            // home is not null here, because share returns zero whenever bodyOf is null.
            SolarSystem.Body home = VoidSpaceWorlds.bodyOf(level);
            double[] eye = Rules.eye(home, at.f_82479_, at.f_82480_, at.f_82481_);
            int below = Rules.below(home, eye);

            // below is packed as 0xRRGGBB. For 0x336699, red is 0x33 / 255 = 0.2, and that is
            // mixed in by share.
            event.setRed(Rules.mix(event.getRed(), ((below >> 16) & 0xFF) / 255.0F, share));
            event.setGreen(Rules.mix(event.getGreen(), ((below >> 8) & 0xFF) / 255.0F, share));
            event.setBlue(Rules.mix(event.getBlue(), (below & 0xFF) / 255.0F, share));
        });
    }

    /** Pure rules for the seam sky. */
    public static final class Rules {

        private Rules() {}

        /** Blocks below the top over which space's sky blends in. */
        public static final int BLEND = 200;

        /** How much of space's sky shows, from 0 to 1. */
        public static float share(double y) {
            double top = 550.0;
            double start = top - BLEND;
            // start is 350. A NaN or infinite y gives 0. For example, y = 450 gives (450 - 350) /
            // 200 = 0.5.
            if (!Double.isFinite(y) || y <= start) return 0.0F;
            if (y >= top) return 1.0F;
            return (float) ((y - start) / BLEND);
        }

        /**
         * How far from the planet's centre the eye is placed: the radius on the ground, growing
         * out to the radius plus the band by height 550, then up to ten more by height 600.
         */
        public static double eyeDistance(int radius, int band, double y) {
            double start = 100.0;
            double top = 550.0;
            double end = 600.0;
            // This is continuous at 100 and 550 and flat from 600 up. With radius 100 and band 20,
            // y = 325 gives 110, y = 575 gives 125, and y ≥ 600 gives 130.
            if (y <= start) return radius;
            if (y <= top) return radius + band * (y - start) / (top - start);
            double past = Math.min(1.0, (y - top) / (end - top));
            return radius + band + 10.0 * past;
        }

        /** The viewer's position in space, out from the home body's place along the viewer's direction. */
        public static double[] eye(SolarSystem.Body home, double x, double y, double z) {
            double[] n = SpaceDoors.Rules.direction(x, z, home.radius());
            double[] c = SolarSystem.place(home.id());
            double d = eyeDistance(home.radius(), SolarSystem.band(home), y);
            return new double[]{ c[0] + n[0] * d, c[1] + n[1] * d, c[2] + n[2] * d };
        }

        /** The 3x3 turn, row by row, from a frame's two angles. */
        public static float[] turn(double[] f) {
            // Each row mixes v and h by p and keeps u as the middle row. At t = 0 and p = 0 the
            // rows are (1,0,0), (0,1,0) and (0,0,1), the identity.
            double t = f[0];
            double p = f[1];
            double[] v = {Math.cos(t) * Math.cos(p), -Math.sin(t), Math.cos(t) * Math.sin(p)};
            double[] h = {-Math.sin(p), 0, Math.cos(p)};
            double[] u = {Math.sin(t) * Math.cos(p), Math.cos(t), Math.sin(t) * Math.sin(p)};
            float[] r = new float[9];
            for (int i = 0; i < 3; i++) {
                r[i] = (float) (v[i] * Math.cos(p) - h[i] * Math.sin(p));
                r[3 + i] = (float) u[i];
                r[6 + i] = (float) (v[i] * Math.sin(p) + h[i] * Math.cos(p));
            }
            return r;
        }

        /** The turn as a 4x4 matrix. */
        public static org.joml.Matrix4f matrix(float[] r) {
            // JOML's constructor takes the matrix column by column. Passing r[0], r[3], r[6] first
            // therefore makes each row of turn a row of the matrix.
            return new org.joml.Matrix4f(
                    r[0], r[3], r[6], 0.0F,
                    r[1], r[4], r[7], 0.0F,
                    r[2], r[5], r[8], 0.0F,
                    0.0F, 0.0F, 0.0F, 1.0F);
        }

        /**
         * The colour of the planet below the eye: its own colour lit by how far the spot faces the
         * sun, then mixed toward its air's colour if it has air.
         */
        public static int below(SolarSystem.Body home, double[] eye) {
            double[] c = SolarSystem.place(home.id());
            double[] s = SolarSystem.place("sun");
            double vx = eye[0] - c[0], vy = eye[1] - c[1], vz = eye[2] - c[2];
            double tx = s[0] - c[0], ty = s[1] - c[1], tz = s[2] - c[2];
            double vl = Math.sqrt(vx * vx + vy * vy + vz * vz);
            double tl = Math.sqrt(tx * tx + ty * ty + tz * tz);
            // With no direction to speak of, count the spot as facing the sun.
            float facing = (vl < 1e-9 || tl < 1e-9) ? 1.0F
                    : (float) ((vx * tx + vy * ty + vz * tz) / (vl * tl));
            float lit = SpaceSky.Rules.lit(facing);
            int c0 = home.colour();
            int r = Math.round(((c0 >> 16) & 0xFF) * lit);
            int g = Math.round(((c0 >> 8) & 0xFF) * lit);
            int b = Math.round((c0 & 0xFF) * lit);
            if (WorldAirsClient.hasAir(home)) {
                int air = SpaceSky.Rules.airColour(c0);
                // airAlpha is on a 0 to 255 scale, so dividing by 255 brings it to 0 to 1.
                float blend = SpaceSky.Rules.airAlpha(WorldAirsClient.pressure(home)) / 255.0F;
                r = Math.round(mix(r, (air >> 16) & 0xFF, blend));
                g = Math.round(mix(g, (air >> 8) & 0xFF, blend));
                b = Math.round(mix(b, air & 0xFF, blend));
            }
            // Each channel is clamped to 0 to 255 before packing, so a lit above 1 cannot spill
            // into the next channel.
            return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
        }

        private static int clamp(int v) {
            return Math.max(0, Math.min(255, v));
        }

        public static float mix(float a, float b, float t) {
            // t is clamped, so mixing 0.2 toward 0.6 gives 0.3 at t = 0.25 and 0.6 for any t above
            // 1.
            t = Math.max(0.0F, Math.min(1.0F, t));
            return a + (b - a) * t;
        }
    }
}
