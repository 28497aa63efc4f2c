/*
 * Draws the sky over the Sun each frame, with the game's own clouds, rain and snow suppressed.
 * renderSky wraps draw and restores the render state afterwards. draw lays down a fan-shaped
 * corona and a ring of turning triangle streamers, all faded by the share the seam's sky does not
 * take. It then hands off to GroundSky for the other worlds and to SeamSky for the seam. Rules
 * keeps the geometry constants and the two small functions, turn and reach, that place and size
 * the streamers.
 */
package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;

import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The Sun's sky: a corona overhead with turning streamers, the other worlds drawn faintly over
 * it, and the seam's sky faded in as the seam's share grows. No clouds, rain or snow.
 */
public final class SunSky extends DimensionSpecialEffects {
    /** The corona's shape and timing. */
    public static final class Rules {
        private Rules() {
        }

        /** Segments around the corona's rim. */
        public static final int SEGMENTS = 60;

        /** The rim's radius. */
        public static final float WIDE = 120;

        /** The corona's centre height. */
        public static final float HIGH = 100;

        /** The rim's height, below the horizon. */
        public static final float LOW = -10;

        /** The rim's alpha. */
        public static final int RIM_ALPHA = 60;

        /** The number of streamers. */
        public static final int STREAMERS = 20;

        /** Half a streamer's width, in tenths of a degree. */
        public static final int STREAMER_HALF_TENTHS = 20;

        /** A streamer's alpha at the centre. */
        public static final int STREAMER_ALPHA = 90;

        /** The shorter streamers' reach. */
        public static final int REACH_SHORT = 140;

        /** The longer streamers' reach. */
        public static final int REACH_LONG = 220;

        /** Minutes for the streamers to turn once around. */
        public static final int TURN_MINUTES = 60;

        /** How faint the other worlds are drawn, in hundredths. */
        public static final int FAINT = 30;

        /** The streamers' turn at a minute, in degrees. */
        public static double turn(double minute) {
            // Example: minute 90 leaves 30, which is 180 degrees. Minute -15 leaves -15 because
            // Java's % keeps the dividend's sign; it is raised to 45, which is 270 degrees.
            double t = minute % TURN_MINUTES;
            return 360 * (t < 0 ? t + TURN_MINUTES : t) / TURN_MINUTES;
        }

        /** Even streamers reach long, odd ones short. */
        public static float reach(int streamer) {
            // Streamer 0 reaches 220 and streamer 1 reaches 140, alternating round the ring.
            return streamer % 2 == 0 ? REACH_LONG : REACH_SHORT;
        }
    }

    public SunSky() {
        super(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 colour, float brightness) {
        return colour;
    }

    @Override
    public boolean m_5781_(int x, int z) {
        return false;
    }

    /**
     * Returning true tells Forge the clouds were handled; drawing nothing leaves the sky without
     * them.
     */
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack pose, double x, double y, double z, Matrix4f projection) {
        return true;
    }

    /**
     * Likewise for rain and snow: handled, and nothing drawn.
     */
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture light, double x, double y, double z) {
        return true;
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack pose, Camera camera, Matrix4f projection, boolean foggy, Runnable setupFog) {
        // The finally block puts back the shader colour, blending and depth writes even when draw
        // throws, so the rest of the frame is not drawn faded or without depth.
        return FailSoft.get("The Sun's sky", "drawing the corona and the worlds over the Sun", () -> {
            try {
                return draw(level, partialTick, pose, camera, projection);
            } finally {
                RenderSystem.setShaderColor(1, 1, 1, 1);
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
            }
        }, Boolean.TRUE);
    }

    private boolean draw(ClientLevel level, float partialTick, PoseStack pose, Camera camera, Matrix4f projection) {
        // Depth writes are off, so the sky leaves no depth behind that the world would have to
        // pass.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Position and colour only: these vertices carry no normals or texture.
        RenderSystem.setShader(GameRenderer::m_172811_);

        BufferBuilder unused = null;
        var sun = SolarSystem.get("sun");
        // The Sun's own sky fades out as the seam's share grows.
        float seam = SeamSky.share(level, camera.m_90583_().f_82480_);
        float own = 1 - seam;
        // Alpha own scales every vertex until it is reset: with seam 0.25, the corona and
        // streamers draw at 0.75 of their alpha.
        RenderSystem.setShaderColor(1, 1, 1, own);

        // minute comes from the game time and partial tick. It drives both the streamers' turn and
        // GroundSky.
        double minute = SpaceSky.Rules.minute(level.m_46467_(), partialTick);
        var m = pose.m_85850_().m_252922_();

        var fan = Tesselator.m_85913_().m_85915_();
        fan.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        // The fan's first vertex is the opaque centre overhead; the rim sits below the horizon at
        // alpha 60, so the colour grades out toward the edge.
        fan.m_252986_(m, 0, Rules.HIGH, 0).m_6122_(255, 250, 225, 255).m_5752_();
        // The rim, closed back onto its first vertex.
        for (int i = 0; i <= Rules.SEGMENTS; i++) {
            // i runs to SEGMENTS inclusive, giving 61 rim vertices; the last one, at 2π, lands on
            // the first.
            double a = Math.PI * 2 * i / Rules.SEGMENTS;
            fan.m_252986_(m, (float) (Math.sin(a) * Rules.WIDE), Rules.LOW,
                            (float) (Math.cos(a) * Rules.WIDE))
               .m_6122_(255, 154, 48, Rules.RIM_ALPHA).m_5752_();
        }
        BufferUploader.m_231202_(fan.m_231175_());

        // Streamers are seen from both sides.
        RenderSystem.disableCull();
        var streamers = Tesselator.m_85913_().m_85915_();
        streamers.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        double turn = Math.toRadians(Rules.turn(minute));
        for (int i = 0; i < Rules.STREAMERS; i++) {
            // Streamers are spaced 360 / 20 = 18 degrees apart, and all are shifted by the same
            // turn.
            double a = turn + Math.PI * 2 * i / Rules.STREAMERS;
            float reach = Rules.reach(i);
            // 20 tenths is 2 degrees each side, so each streamer is a 4-degree wedge.
            float half = (float) Math.toRadians(Rules.STREAMER_HALF_TENTHS / 10.0);
            // The centre, then the two outer corners.
            streamers.m_252986_(m, 0, Rules.HIGH, 0)
                     .m_6122_(255, 240, 200, Rules.STREAMER_ALPHA).m_5752_();
            // The outer corners have alpha 0, so each streamer fades to nothing at its reach.
            streamers.m_252986_(m, (float) (Math.sin(a - half) * reach), Rules.LOW,
                            (float) (Math.cos(a - half) * reach))
                     .m_6122_(255, 170, 70, 0).m_5752_();
            streamers.m_252986_(m, (float) (Math.sin(a + half) * reach), Rules.LOW,
                            (float) (Math.cos(a + half) * reach))
                     .m_6122_(255, 170, 70, 0).m_5752_();
        }
        BufferUploader.m_231202_(streamers.m_231175_());
        RenderSystem.enableCull();
        // Reset to full before the worlds are drawn; their fading is passed in as faint instead.
        RenderSystem.setShaderColor(1, 1, 1, 1);

        // The other worlds, faintly, as far as the Sun's own sky still shows.
        if (sun != null && own > 0) {
            // Example: seam 0.5 gives own 0.5 and faint 0.30 × 0.5 = 0.15.
            float faint = SunSky.Rules.FAINT / 100f * own;
            // The Sun itself is left out of what is drawn.
            var burns = Set.of(sun.id());
            GroundSky.draw(m, projection, sun, minute, level.m_46942_(partialTick), burns,
                           faint, faint, true);
        }

        // And the seam's sky, at the seam's share.
        SeamSky.draw(m, projection, camera.m_90583_(), sun, seam, true);
        return true;
    }
}
