package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidLands;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The sky of the space dimension: the stars, the bodies of the solar system
 * and the air of a nearby landmass, or the sky of the body a level belongs to.
 *
 * <p>The sun dimension's sky is {@link SunSky}; the seam sky that fades in
 * by height is {@link SeamSky}.</p>
 */
public final class SpaceSky extends DimensionSpecialEffects
{
    /**
     * Built by the first drawStarsAt call and kept for every later one.
     */
    private static VertexBuffer stars;

    public SpaceSky()
    {
        // A NaN cloud height and sky type NONE keep the game from drawing its own clouds and sky
        // here, so everything above comes from renderSky.
        super(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 colour, float brightness)
    {
        // The colour passed in is not used; the fog comes from the landmass at this brightness.
        return FailSoft.get("The sky of space", "colouring the fog over a landmass",
                () -> LandSky.fog(brightness), Vec3.f_82478_);
    }

    @Override
    public boolean m_5781_(int x, int z)
    {
        // The answer is the same for every x and z.
        return FailSoft.get("The sky of space", "thickening the fog over a landmass",
                LandSky::hazy, Boolean.FALSE);
    }

    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick,
                                PoseStack pose, double x, double y, double z, Matrix4f projection)
    {
        // Returning true marks the clouds as handled, so none are drawn here.
        return true;
    }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick,
                                     LightTexture light, double x, double y, double z)
    {
        // Returning true marks rain and snow as handled, so none are drawn here.
        return true;
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack pose, Camera camera, Matrix4f projection,
                             boolean foggy, Runnable setupFog)
    {
        // Both the drawn result and the value given for failure are true, which tells the game its
        // own sky is not to be drawn.
        return FailSoft.get("The sky of space", "drawing the sky of space", () ->
        {
            try
            {
                return drawSky(level, partialTick, pose, camera, projection);
            }
            finally
            {
                // Leave the render state as it was found, however the drawing ended.
                RenderSystem.setShaderColor(1, 1, 1, 1);
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
            }
        }, Boolean.TRUE);
    }

    private boolean drawSky(ClientLevel level, float partialTick,
                            PoseStack pose, Camera camera, Matrix4f projection)
    {
        // Depth writes stay off while the sky draws, so nothing laid at sky distance hides the
        // terrain drawn after it.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1, 1, 1, 1);

        boolean space = VoidSpaceWorlds.isSpace(level);
        SolarSystem.Body home = VoidSpaceWorlds.bodyOf(level);

        // How much of the seam sky shows at the eye's height; the rest is
        // this sky's own.
        float seam = SeamSky.share(level, camera.m_90583_().f_82480_);
        // The two shares always add to one. At a seam share of 1 nothing of this sky is drawn, but
        // the seam sky still is.
        float own  = 1f - seam;

        if (own > 0f)
        {
        // Both a home body and a non-space level are needed here. A level with no home falls to
        // the other branch with no air, showing only stars and bodies.
        if (!space && home != null)
        {
            // On a body's ground: its airless sky, then the given sky over it.
            double minute = Rules.minute(level.m_46467_(), partialTick);
            GroundSky.drawAirless(pose.m_85850_().m_252922_(), projection, home,
                    minute, level.m_46942_(partialTick), own);
            float given = Rules.givenSky(WorldAirsClient.given(home),
                    level.m_46942_(partialTick)) * own;
            if (given > 0f) drawAir(pose.m_85850_().m_252922_(), projection,
                    Rules.GIVEN_SKY, given);
        }
        else
        {
            // In space the air of a landmass around the eye covers the stars.
            LandSky.Air air = space ? LandSky.at(level, camera.m_90583_(), partialTick)
                    : LandSky.Air.NONE;
            // Stars and air split the own share by the cover: with own 1 and cover 0.25, the stars
            // draw at 0.75 and the air at 0.25.
            drawStarsAt(pose.m_85850_().m_252922_(), projection, own * (1f - air.cover()));
            if (air.cover() > 0f) drawAir(pose.m_85850_().m_252922_(), projection,
                    air.sky(), own * air.cover());
            // The bodies show through the air by what its cover and haze let through.
            float through = own * LandSky.Rules.through(air.cover(), air.haze());
            if (through > 0f) drawBodies(
                    pose.m_85850_().m_252922_(), projection,
                    eye(camera.m_90583_(), null, 0), 0.0,
                    Set.of(), through, space);
        }
        }

        // This is drawn last and outside the own check, so the seam sky lies over whatever this
        // sky drew.
        SeamSky.draw(pose.m_85850_().m_252922_(), projection, camera.m_90583_(),
                home, seam, false);

        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        return true;
    }

    /** Where the eye stands in the solar system's own frame. */
    public static double[] eye(Vec3 camera, SolarSystem.Body home, double minute)
    {
        return Rules.eye(camera.f_82479_, camera.f_82480_, camera.f_82481_,
                home, minute);
    }

    /** Draws the bodies of the sky, with no landmass flattened. */
    public static void drawBodies(Matrix4f m, Matrix4f projection, double[] eye,
                                  double minute, Set<String> skip, float share)
    {
        drawBodies(m, projection, eye, minute, skip, share, false);
    }

    /** Cached sphere meshes: lit or glowing, fine or light. */
    private static final class Meshes
    {
        private static VertexBuffer litFine;
        private static VertexBuffer litLight;
        private static VertexBuffer glowFine;
        private static VertexBuffer glowLight;

        static VertexBuffer get(boolean glow, boolean fine)
        {
            if (glow)
            {
                // Each mesh is built on first use and then kept. A fine one lays 4,800 corners, a
                // light one 1,200.
                if (fine) return glowFine != null ? glowFine
                        : (glowFine = make(Rules.STACKS, Rules.SLICES, true));
                return glowLight != null ? glowLight
                        : (glowLight = make(Rules.LIGHT_STACKS, Rules.LIGHT_SLICES, true));
            }
            if (fine) return litFine != null ? litFine
                    : (litFine = make(Rules.STACKS, Rules.SLICES, false));
            return litLight != null ? litLight
                    : (litLight = make(Rules.LIGHT_STACKS, Rules.LIGHT_SLICES, false));
        }

        private static VertexBuffer make(int stacks, int slices, boolean glow)
        {
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            for (int i = 0; i < stacks; i++)
            {
                // Theta runs pole to pole from +y, and phi once around. The unit normal doubles as
                // the position, so every mesh has radius 1 and is scaled where drawn.
                double t0 = Math.PI * i / stacks, t1 = Math.PI * (i + 1) / stacks;
                for (int j = 0; j < slices; j++)
                {
                    double p0 = Math.PI * 2 * j / slices, p1 = Math.PI * 2 * (j + 1) / slices;
                    float[] na = normal(t0, p0), nb = normal(t1, p0);
                    float[] nc = normal(t1, p1), nd = normal(t0, p1);
                    // The shading is baked into the vertex colour: a lit sphere is
                    // lit from +x, a glowing one evenly.
                    for (float[] n : new float[][] { na, nd, nc, na, nc, nb })
                    {
                        // The grey is floored at NIGHT percent: 26 on the side facing away from
                        // +x, 255 facing straight along it.
                        int g = Math.round(255 * (glow ? 1.0f : Rules.lit(n[0])));
                        b.m_5483_(n[0], n[1], n[2]).m_6122_(g, g, g, 255).m_5752_();
                    }
                }
            }
            VertexBuffer mesh = new VertexBuffer(VertexBuffer.Usage.STATIC);
            mesh.m_85921_();
            mesh.m_231221_(b.m_231175_());
            VertexBuffer.m_85931_();
            return mesh;
        }
    }

    /** A dark sphere around the view, as opaque as the given share. */
    static void drawVeil(Matrix4f m, Matrix4f projection, float share)
    {
        VertexBuffer mesh = Meshes.get(true, false);
        Matrix4f at = new Matrix4f(m).scale(30f);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Culling is off because the eye sits inside the sphere.
        RenderSystem.disableCull();
        // The share is clamped to 0..1 before it becomes the alpha.
        RenderSystem.setShaderColor(0f, 0f, 0f, Math.max(0f, Math.min(1f, share)));
        mesh.m_85921_();
        mesh.m_253207_(at, projection, GameRenderer.m_172811_());
        VertexBuffer.m_85931_();
        RenderSystem.enableCull();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * Draws the bodies of the sky, far to near; with {@code lands}, a landmass
     * close by is flattened into a lens.
     */
    public static void drawBodies(Matrix4f m, Matrix4f projection, double[] eye,
                                  double minute, Set<String> skip, float share,
                                  boolean lands)
    {
        List<Rules.Drawn> plan = Rules.plan(eye, minute, skip, share, lands);

        // Bodies are culled against the view around the origin.
        Frustum view = new Frustum(m, projection);
        view.m_113002_(0, 0, 0);

        RenderSystem.setShader(GameRenderer::m_172811_);
        ShaderInstance shader = GameRenderer.m_172811_();
        for (Rules.Drawn d : plan)
        {
            // Bands are handled before culling. Their x, y, z and reach are all 0, and their
            // corners are laid in eye-relative sky coordinates, so the box test would not fit
            // them.
            if (d.band())
            {
                // Belts and rings carry their colour in the vertices.
                RenderSystem.setShaderColor(1, 1, 1, 1);
                BufferBuilder b = Tesselator.m_85913_().m_85915_();
                RenderSystem.disableCull();
                b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
                // The band's alpha is that of its one planned layer, already scaled by the share.
                ring(b, m, eye, d, d.layers().get(0).alpha());
                BufferUploader.m_231202_(b.m_231175_());
                RenderSystem.enableCull();
                continue;
            }

            // Whole or not at all: a body is culled by its widest layer.
            float reach = d.reach();
            // The test box is a cube of side twice the reach around the drawn centre.
            if (!view.m_113029_(new AABB(
                    d.x() - reach, d.y() - reach, d.z() - reach,
                    d.x() + reach, d.y() + reach, d.z() + reach))) continue;

            // A flattened landmass is drawn as a lens.
            if (d.flat() > 0f)
            {
                drawLens(m, projection, shader, d);
                continue;
            }

            for (Rules.Layer layer : d.layers()) draw(m, projection, shader, d, layer);
        }
        VertexBuffer.m_85931_();
        RenderSystem.setShaderColor(1, 1, 1, 1);

    }

    /** Draws one layer of a planned body. */
    static void drawLayer(Matrix4f m, Matrix4f projection, ShaderInstance shader,
                          Rules.Drawn d, Rules.Layer layer)
    {
        draw(m, projection, shader, d, layer);
    }

    // ── laying the sky on the screen ───────────────────────────────────────────

    private static void drawLens(Matrix4f m, Matrix4f projection,
                                 ShaderInstance shader, Rules.Drawn d)
    {
        float flat = d.flat();
        for (int i = 0; i < d.layers().size(); i++)
        {
            Rules.Layer l = d.layers().get(i);
            // The body's own layers fade as it flattens.
            Rules.Layer fading = new Rules.Layer(l.radius(), l.rgb(),
                    Math.round(l.alpha() * (1 - flat)), l.glow(), l.fine());
            if (fading.alpha() > 0) draw(m, projection, shader, d, fading);

            // The first layer comes back as a glow, drawn toward the fog colour
            // and stronger the flatter the body is.
            if (i == 0)
            {
                float[] fog = RenderSystem.getShaderFogColor();
                int lit = Rules.lensColour(l.rgb(), fog[0], fog[1], fog[2], flat);
                // The glow takes the flat share of the first layer's alpha, 102 in that example,
                // so the two still add up to 255.
                draw(m, projection, shader, d,
                        new Rules.Layer(l.radius(), lit,
                                Math.round(l.alpha() * flat), true, true));
            }
        }
    }

    private static void draw(Matrix4f m, Matrix4f projection,
                             ShaderInstance shader, Rules.Drawn d, Rules.Layer layer)
    {
        VertexBuffer mesh = Meshes.get(layer.glow(), layer.fine());

        // At the body's place on the sky, squashed vertically as much as it is flattened.
        Matrix4f at = new Matrix4f(m).translate(d.x(), d.y(), d.z()).scale(1f, d.squash(), 1f);

        // A lit sphere is turned so its lit side faces the sun; a glowing one is not.
        if (!layer.glow())
        {
            float[] sun = d.light();
            // The mesh is lit from +x, so turning +x onto the body's sun direction puts its bright
            // side toward the sun.
            at.rotate(new Quaternionf().rotationTo(1f, 0f, 0f, sun[0], sun[1], sun[2]));
        }
        // The radius is applied last because the mesh has radius 1.
        at.scale(layer.radius());

        // The layer's colour and alpha go in the shader colour.
        int rgb = layer.rgb();
        // rgb is 0xRRGGBB; the alpha runs 0..255 and becomes 0..1.
        RenderSystem.setShaderColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
                (rgb & 0xFF) / 255f, layer.alpha() / 255f);
        mesh.m_85921_();
        mesh.m_253207_(at, projection, shader);
    }

    /** A sphere of the given sky colour around the view, as opaque as the given share. */
    static void drawAir(Matrix4f m, Matrix4f projection, Vec3 sky, float share)
    {
        VertexBuffer mesh = Meshes.get(true, false);
        Matrix4f at = new Matrix4f(m).scale(30f);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Culling is off because the eye sits inside the sphere.
        RenderSystem.disableCull();
        RenderSystem.setShaderColor((float) sky.f_82479_, (float) sky.f_82480_,
                (float) sky.f_82481_, Math.max(0f, Math.min(1f, share)));
        mesh.m_85921_();
        mesh.m_253207_(at, projection, GameRenderer.m_172811_());
        VertexBuffer.m_85931_();
        RenderSystem.enableCull();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /** The fixed starfield, built once from a set seed, faded by the given share. */
    static void drawStarsAt(Matrix4f m, Matrix4f projection, float share)
    {
        // The field is built once and shared by every level. The seed and the order of the random
        // draws fix it, so reordering the draws changes every star.
        if (stars == null)
        {
            stars = new VertexBuffer(VertexBuffer.Usage.STATIC);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            RandomSource random = RandomSource.m_216335_(Rules.STAR_SEED);
            for (int i = 0; i < Rules.STARS; i++)
            {
                double x = random.m_188501_() * 2 - 1, y = random.m_188501_() * 2 - 1,
                       z = random.m_188501_() * 2 - 1;
                double size = 0.06 + random.m_188501_() * 0.10;
                double len = x * x + y * y + z * z;
                // Only points inside the unit sphere, and not at its centre, so the
                // directions spread evenly.
                if (len < 0.01 || len > 1) continue;
                len = Math.sqrt(len);
                x /= len; y /= len; z /= len;
                int bright = 150 + random.m_188503_(106);

                // Each star is a small quad at sky distance, facing the centre and
                // turned by a random spin.
                double px = x * Rules.SKY_DISTANCE, py = y * Rules.SKY_DISTANCE, pz = z * Rules.SKY_DISTANCE;
                double yaw = Math.atan2(x, z);
                double pitch = Math.atan2(Math.sqrt(x * x + z * z), y);
                double spin = random.m_188500_() * Math.PI * 2;
                for (int corner = 0; corner < 4; corner++)
                {
                    // Corners 0 to 3 take (a, c) as (-1,-1), (-1,1), (1,1), (1,-1) times size,
                    // going once around the quad.
                    double a = ((corner & 2) - 1) * size, c = (((corner + 1) & 2) - 1) * size;
                    double u = a * Math.cos(spin) - c * Math.sin(spin);
                    double v = c * Math.cos(spin) + a * Math.sin(spin);
                    // Spin turns the square in its own plane; pitch and yaw then stand it on the
                    // sphere, facing the centre.
                    double up = u * Math.sin(pitch), out = -u * Math.cos(pitch);
                    double sx = out * Math.sin(yaw) - v * Math.cos(yaw);
                    double sz = v * Math.sin(yaw) + out * Math.cos(yaw);
                    b.m_5483_(px + sx, py + up, pz + sz)
                     .m_6122_(bright, bright, bright, 255)
                     .m_5752_();
                }
            }
            stars.m_85921_();
            stars.m_231221_(b.m_231175_());
            VertexBuffer.m_85931_();
        }

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1, 1, 1, Math.max(0f, Math.min(1f, share)));
        stars.m_85921_();
        stars.m_253207_(m, projection, GameRenderer.m_172811_());
        VertexBuffer.m_85931_();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    // ── making the meshes ──────────────────────────────────────────────────────

    private static float[] normal(double theta, double phi)
    {
        return new float[]
        {
                (float)(Math.sin(theta) * Math.cos(phi)),
                (float)Math.cos(theta),
                (float)(Math.sin(theta) * Math.sin(phi))
        };
    }

    /**
     * A belt or ring as a flat annulus around its centre, each corner
     * projected onto the sky from the eye.
     */
    private static void ring(BufferBuilder b, Matrix4f m, double[] eye, Rules.Drawn s, int alpha)
    {
        int rgb = s.body().colour();
        int red = (rgb >> 16) & 0xFF, green = (rgb >> 8) & 0xFF, blue = rgb & 0xFF;

        // A band's distance is its middle radius, and its radius is half its width: distance 100
        // and radius 10 give an annulus from 90 to 110.
        double inner = s.body().distance() - s.body().radius();
        double outer = s.body().distance() + s.body().radius();
        // 120 segments of two triangles lay 720 corners, the count cornersLaidOut gives for each
        // band.
        for (int j = 0; j < Rules.RING_SEGMENTS; j++)
        {
            double a0 = Math.PI * 2 * j / Rules.RING_SEGMENTS;
            double a1 = Math.PI * 2 * (j + 1) / Rules.RING_SEGMENTS;
            float[][] quad =
            {
                    toSky(eye, s.at(), inner * Math.cos(a0), inner * Math.sin(a0)),
                    toSky(eye, s.at(), outer * Math.cos(a0), outer * Math.sin(a0)),
                    toSky(eye, s.at(), outer * Math.cos(a1), outer * Math.sin(a1)),
                    toSky(eye, s.at(), inner * Math.cos(a1), inner * Math.sin(a1)),
            };
            for (int k : new int[] { 0, 1, 2, 0, 2, 3 })
            {
                b.m_252986_(m, quad[k][0], quad[k][1], quad[k][2]).m_6122_(red, green, blue, alpha).m_5752_();
            }
        }
    }

    /**
     * A point in the plane of a band, offset from its centre, seen from the
     * eye and put at sky distance; never nearer than one unit.
     */
    static float[] toSky(double[] eye, double[] centre, double x, double z)
    {
        // The band lies flat at its centre's height; only x and z are offset.
        double dx = centre[0] + x - eye[0], dy = centre[1] - eye[1], dz = centre[2] + z - eye[2];
        // The floor of one unit keeps a corner at or beside the eye from dividing by zero.
        double d = Math.max(1.0, Math.sqrt(dx * dx + dy * dy + dz * dz));
        double scale = Rules.SKY_DISTANCE / d;
        return new float[] { (float)(dx * scale), (float)(dy * scale), (float)(dz * scale) };
    }

    public static final class Rules
    {
        /** The colour of the given sky over a body's ground. */
        public static final Vec3 GIVEN_SKY = new Vec3(0.47058823529411764, 0.6666666666666666, 0.9803921568627451);

        /** The given pressure, in pascals, at which the given sky is drawn full. */
        public static final int GIVEN_SKY_FULL = 50_000;

        /** The distance at which the sky is drawn. */
        public static final double SKY_DISTANCE = 60.0;
        public static final double LEAST_ARC = 0.002;
        public static final int STARS = 2000;
        public static final long STAR_SEED = 10840;
        public static final int STACKS = 20;
        public static final int SLICES = 40;
        public static final int LIGHT_STACKS = 10;
        public static final int LIGHT_SLICES = 20;
        public static final int FINE_ARC_THOUSANDTHS = 20;
        public static final int RING_SEGMENTS = 120;
        public static final int NIGHT = 10;
        public static final int HALO = 160;
        public static final int HALO_ALPHA = 60;
        public static final int RING_ALPHA = 170;
        public static final int BELT_ALPHA = 30;
        public static final int TICKS_A_MINUTE = 20 * 60;
        public static final int AIR_LEAST = 30;
        public static final int AIR_MOST = 120;
        public static final int AIR_STEP = 2000;
        public static final int LENS = 10;
        public static final int LENS_LIGHT = 90;
        public static final int LENS_FOG = 80;

        /** How much of the given sky shows: by its pressure, and by day only. */
        public static float givenSky(int givenPascals, float timeOfDay)
        {
            if (givenPascals <= 0) return 0f;
            float air = Math.min(1f, givenPascals / (float)GIVEN_SKY_FULL);
            // The day factor is cos(2πt)·2 + 0.5, clamped to 0..1. It is full at time 0, 0.5 at a
            // quarter, and zero wherever the cosine is below -0.25. Pressure scales it linearly,
            // so 25,000 pascals show half.
            float day = (float)Math.cos(timeOfDay * Math.PI * 2.0) * 2.0f + 0.5f;
            return air * Math.max(0f, Math.min(1f, day));
        }

        private Rules() {}

        /** The alpha of a body's air shell, from its pressure. */
        public static int airAlpha(int pressure)
        {
            // Thirty plus one per 2,000 pascals, held to 30..120. 100,000 gives 80, 180,000 and
            // above give 120, and zero or negative gives 30.
            return Math.max(AIR_LEAST, Math.min(AIR_MOST,
                    AIR_LEAST + pressure / AIR_STEP));
        }

        /** The colour of an air shell: the body's colour halfway to a pale blue. */
        public static int airColour(int rgb)
        {
            // Each channel is averaged with C0, DC and FF, so black becomes 0x606E7F.
            int r = (((rgb >> 16) & 0xFF) + 0xC0) / 2;
            int g = (((rgb >> 8) & 0xFF) + 0xDC) / 2;
            int b = ((rgb & 0xFF) + 0xFF) / 2;
            return (r << 16) | (g << 8) | b;
        }

        /**
         * The direction from the eye to a point, put at sky distance; the
         * origin when the two coincide.
         */
        public static float[] drawn(double[] eye, double[] at)
        {
            double dx = at[0] - eye[0], dy = at[1] - eye[1], dz = at[2] - eye[2];
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Below 1e-9 the direction is undefined, so the point goes to the origin instead.
            double k = d < 1e-9 ? 0.0 : SKY_DISTANCE / d;
            return new float[] { (float)(dx * k), (float)(dy * k), (float)(dz * k) };
        }

        /**
         * Where the eye stands in the solar system's own frame: the camera
         * itself without a home body, else on the home body's surface, raised
         * by however far the camera is above a height of 100.
         */
        public static double[] eye(double x, double y, double z, SolarSystem.Body home, double minute)
        {
            if (home == null) return new double[] { x, y, z };
            double[] at = SolarSystem.seen(home.id(), minute);
            // The eye sits on top of the home body, along +y from its centre, at its place at this
            // minute.
            return new double[] { at[0], at[1] + home.radius() + Math.max(0.0, y - 100.0), at[2] };
        }

        /** One sphere drawn for a body. */
        public record Layer(float radius, int rgb, int alpha, boolean glow, boolean fine)
        {
            public int corners() { return fine ? Rules.corners(STACKS, SLICES)
                    : Rules.corners(LIGHT_STACKS, LIGHT_SLICES); }
        }
        public record Drawn(SolarSystem.Body body, double[] at, double distance,
                            float x, float y, float z, float[] light,
                            List<Layer> layers, float flat)
        {
            public Drawn(SolarSystem.Body body, double[] at, double distance,
                         float x, float y, float z, float[] light, List<Layer> layers)
            {
                this(body, at, distance, x, y, z, light, layers, 0f);
            }

            /** How tall the body is drawn, from how flattened it is. */
            public float squash() { return 1f - flat * LENS_LIGHT / 100f; }
            public boolean band() { return body.kind() == SolarSystem.Kind.BELT
                    || body.kind() == SolarSystem.Kind.RINGS; }
            /** The radius of the widest layer, for culling. */
            public float reach()
            {
                float most = 0f;
                // An empty layer list gives a reach of 0.
                for (Layer l : layers) most = Math.max(most, l.radius());
                return most;
            }
        }

        public static List<Drawn> plan(double[] eye, double minute,
                                       Set<String> skip, float share)
        {
            return plan(eye, minute, skip, share, false);
        }

        /**
         * The bodies of the solar system to draw, far to near, each with its
         * layers; with {@code lands}, a landmass close by is flattened.
         */
        public static List<Drawn> plan(double[] eye, double minute,
                                       Set<String> skip, float share, boolean lands)
        {
            // Everything is lit by the sun.
            double[] sun = SolarSystem.seen("sun", minute);

            List<Drawn> drawn = new ArrayList<>();
            for (SolarSystem.Body b : SolarSystem.bodies())
            {
                if (skip.contains(b.id())) continue;
                double[] at = SolarSystem.seen(b.id(), minute);
                double dx = at[0] - eye[0], dy = at[1] - eye[1], dz = at[2] - eye[2];
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                SolarSystem.Kind kind = b.kind();

                if (kind == SolarSystem.Kind.BELT || kind == SolarSystem.Kind.RINGS)
                {
                    // A band is drawn whole, with a single layer carrying its alpha.
                    int alpha = Math.round((kind == SolarSystem.Kind.BELT
                            ? BELT_ALPHA : RING_ALPHA) * share);
                    // ring() lays a band from at, so its drawn centre stays at zero.
                    drawn.add(new Drawn(b, at, d, 0, 0, 0, new float[] { 0, 1, 0 },
                            List.of(new Layer(0, b.colour(), alpha, true, false))));
                    continue;
                }

                float flat = 0f;
                if (lands && VoidLands.isLand(b))
                {
                    // A landmass close by is flattened and lowered by as much,
                    // and everything after is measured from where it now is.
                    flat = flat(d, b.radius());
                    float tall = 1f - flat * LENS_LIGHT / 100f;
                    // At flat 1 the body stands 0.1 tall and is lowered by 0.1 of its radius. Tall
                    // is never below 0.1 here, so inside() never divides by zero.
                    at = new double[] { at[0], at[1] - flat * b.radius() * tall, at[2] };
                    dx = at[0] - eye[0]; dy = at[1] - eye[1]; dz = at[2] - eye[2];
                    d = Math.sqrt(dx * dx + dy * dy + dz * dz);

                    // Nothing is drawn of a body the eye is inside.
                    if (inside(dx, dy, dz, b.radius(), tall)) continue;
                } else if (d <= b.radius()) {
                    continue;
                }

                // Scaled so the body lies within sky distance, its centre drawn
                // a little nearer for a body close by.
                double scale = SKY_DISTANCE / Math.max(d, (d + b.radius()) / 2.0);
                float[] centre = drawn(eye, at);
                float nearer = (float)(scale * d / SKY_DISTANCE);
                for (int i = 0; i < 3; i++) centre[i] *= nearer;

                // A body too small to draw by its size is floored, and glows.
                float r = (float)Math.max(b.radius() * scale, 0.12);
                boolean glow = kind == SolarSystem.Kind.STAR || b.radius() * scale < 0.12;

                // The direction from the body to the sun; straight up when they coincide.
                double[] toSun = new double[] { sun[0] - at[0], sun[1] - at[1], sun[2] - at[2] };
                double len = Math.sqrt(toSun[0] * toSun[0] + toSun[1] * toSun[1] + toSun[2] * toSun[2]);
                float[] light = len < 1e-6 ? new float[] { 0, 1, 0 }
                        : new float[] { (float)(toSun[0] / len), (float)(toSun[1] / len), (float)(toSun[2] / len) };

                List<Layer> layers = new ArrayList<>();
                // The main layer is always first; lens glow and band alpha both read index 0.
                layers.add(new Layer(r, b.colour(), Math.round(255 * share), glow, fine(r)));

                if (kind == SolarSystem.Kind.STAR)
                {
                    // The halo is 1.6 times the star's radius.
                    float halo = r * HALO / 100f;
                    layers.add(new Layer(halo, b.colour(), Math.round(HALO_ALPHA * share),
                            true, fine(halo)));

                // A body with air gets a shell for it, unless it is only a glowing dot.
                } else if (WorldAirsClient.hasAir(b) && !glow) {
                    float shell = (float)((b.radius() + SolarSystem.band(b)) * scale);
                    layers.add(new Layer(shell, airColour(b.colour()),
                            Math.round(airAlpha(WorldAirsClient.pressure(b)) * share),
                            false, fine(shell)));
                }

                drawn.add(new Drawn(b, at, d, centre[0], centre[1], centre[2], light, layers, flat));
            }

            // Far to near, so nearer bodies draw over farther ones.
            drawn.sort((p, q) -> Double.compare(q.distance(), p.distance()));
            return drawn;
        }

        /**
         * The colour a lens glows: the body's colour dimmed, drawn toward the
         * fog colour the flatter the body is; a fog channel that is not finite
         * leaves the body's own.
         */
        public static int lensColour(int rgb, float fogRed, float fogGreen, float fogBlue, float flat)
        {
            // The blend runs 0..0.8, and own is the channel at 90%. Channel 200, fog 0.5 and flat
            // 1 give 180 + (127.5 - 180) × 0.8 = 138.
            float into = Math.max(0f, Math.min(1f, flat)) * LENS_FOG / 100f;
            float[] fog = { fogRed, fogGreen, fogBlue };
            int out = 0;
            for (int i = 0; i < 3; i++)
            {
                int channel = (rgb >> (16 - 8 * i)) & 0xFF;
                float own = channel * LENS_LIGHT / 100f;
                float f = Float.isFinite(fog[i])
                        ? Math.max(0f, Math.min(1f, fog[i])) * 255f : own;
                out = out << 8 | Math.max(0, Math.min(255, Math.round(own + (f - own) * into)));
            }
            return out;
        }

        /**
         * How flat a landmass is drawn at this distance: fully within its air
         * radius, not at all from twice that, smoothly between.
         */
        public static float flat(double distance, int radius)
        {
            double near = VoidLands.Rules.airRadius(radius);
            double far  = 2.0 * near;
            // Not finite covers NaN as well as infinity.
            if (!Double.isFinite(distance) || distance >= far) return 0f;
            if (distance <= near) return 1f;
            double t = (far - distance) / (far - near);
            // This is a smoothstep. With near 100, far 200 and distance 150, t is 0.5 and so is
            // the result; the slope is zero at both ends.
            return (float)(t * t * (3.0 - 2.0 * t));
        }

        /**
         * Whether an offset from a body's centre lies inside the body as drawn:
         * a spheroid of {@code radius}, its height scaled by {@code tall}.
         */
        public static boolean inside(double dx, double dy, double dz, int radius, float tall)
        {
            double r = radius;
            double h = (double)radius * tall;
            return (dx * dx + dz * dz) / (r * r) + (dy * dy) / (h * h) < 1.0;
        }

        
        /** How many corners a sphere mesh of this many stacks and slices lays. */
        public static int corners(int stacks, int slices)
        {
            return stacks * slices * 6;
        }

        /** The corners laid for the belts and rings. */
        public static int cornersLaidOut(List<Drawn> plan)
        {
            int n = 0;
            for (Drawn d : plan) if (d.band()) n += RING_SEGMENTS * 6;
            return n;
        }

        /** The corners drawn for the whole plan. */
        public static int cornersDrawn(List<Drawn> plan)
        {
            int n = cornersLaidOut(plan);
            for (Drawn d : plan) if (!d.band())
                for (Layer l : d.layers()) n += l.corners();
            return n;
        }

        public static boolean fine(double radius)
        {
            // A radius counts as fine from 1.2 up: 1,200 against 20 × 60.
            return radius * 1000.0 >= FINE_ARC_THOUSANDTHS * SKY_DISTANCE;
        }
        public static double minute(long gameTime, float partialTick)
        {
            // 1,200 ticks make a minute, so 24,000 ticks are minute 20.
            return (gameTime + partialTick) / (float)TICKS_A_MINUTE;
        }

        /** The shade of a surface facing the light by this much, never below NIGHT percent. */
        public static float lit(float facing)
        {
            float day = Math.max(0f, facing);
            // Facing -1 to 0 gives 0.1, facing 0.5 gives 0.55, and facing 1 gives 1.
            return NIGHT / 100f + (1f - NIGHT / 100f) * day;
        }
    }

    /** Registers the space and sun skies. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Register
    {
        private Register() {}

        @SubscribeEvent
        public static void onRegisterSpaceSky(RegisterDimensionSpecialEffectsEvent event)
        {
            // These ids are what a dimension type names to get these skies; registration runs on
            // the mod bus, on the client only.
            event.register(
                    new ResourceLocation("teldavo_void_incursion", "space"),
                    new SpaceSky()
            );
            event.register(
                    new ResourceLocation("teldavo_void_incursion", "sun"),
                    new SunSky()
            );
        }
    }
}
