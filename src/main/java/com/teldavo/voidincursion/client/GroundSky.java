package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The sky seen from a world's ground: the other bodies of the solar system, turned with
 * the world's day and clipped at the horizon.
 */
public final class GroundSky {

    private static final String FEATURE = "The sky from a world's ground";

    private GroundSky() {}

    /**
     * Draws the bodies over {@code home}'s ground.
     *
     * @param pose         the sky's pose
     * @param projection   the projection, used for culling
     * @param home         the world stood on
     * @param minute       the solar-system time
     * @param dayTurn      the world's day, one full turn per day
     * @param skip         ids of bodies not to draw
     * @param discShare    how strongly discs are drawn
     * @param pointShare   how strongly far bodies are drawn as points
     * @param air          whether the horizon is hazed by air
     */
    public static void draw(Matrix4f pose, Matrix4f projection, SolarSystem.Body home, double minute,
            float dayTurn, Set<String> skip, float discShare, float pointShare, boolean air) {
        // Written as a negated "greater than" so that NaN shares count as zero and nothing is
        // drawn. A null home also draws nothing.
        if (home == null || !(discShare > 0f || pointShare > 0f)) return;
        FailSoft.run(FEATURE, "drawing the bodies over a world's ground", () -> {
            // The rows map flight-sky coordinates onto this world's sky. The frustum and the
            // flight sky's layers use the turned pose, while the clipped meshes take world-space
            // vertices under the plain pose.
            float[] rows = Rules.turn(home, minute, dayTurn);
            Matrix4f turn = SeamSky.Rules.matrix(rows);
            Matrix4f turned = new Matrix4f(pose).mul(turn);
            // With haze 0, cut reports CLEAR as soon as a layer's lower edge reaches the horizon,
            // so every layer that clears it goes to the flight sky's drawing.
            int haze = air ? Rules.HAZE_DEGREES : 0;

            List<SpaceSky.Rules.Drawn> plan = Rules.plan(home, minute, skip, discShare, pointShare);
            // Depth writes stay off while the bodies are drawn. The finally block restores depth,
            // blend and shader colour even when a draw throws.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            try {
                Frustum view = new Frustum(turned, projection);
                view.m_113002_(0, 0, 0);
                RenderSystem.setShader(GameRenderer::m_172811_);
                ShaderInstance shader = GameRenderer.m_172811_();
                double[] eye = SolarSystem.seen(home.id(), minute);
                for (SpaceSky.Rules.Drawn d : plan) {
                    // Belts skip the frustum test. They are always built as a ring clipped at the
                    // horizon.
                    if (d.band()) {
                        band(pose, rows, eye, d, haze);
                        continue;
                    }
                    float reach = d.reach();
                    // A cube of half-size reach around the body, in flight-sky coordinates. Bodies
                    // wholly outside the view are skipped.
                    if (!view.m_113029_(new AABB(d.x() - reach, d.y() - reach, d.z() - reach,
                            d.x() + reach, d.y() + reach, d.z() + reach))) continue;
                    // Only the height c[1] is used, to place each layer against the horizon.
                    double[] c = Rules.toWorld(rows, d.x(), d.y(), d.z());
                    for (SpaceSky.Rules.Layer layer : d.layers()) {
                        // Height and radius are divided by the same 60 because cut reads them as
                        // sines; values past ±1 are clamped there.
                        int cut = Rules.cut(c[1] / 60.0, layer.radius() / 60.0, haze);
                        if (cut == Rules.BELOW) continue;
                        // wholly above the haze: the flight sky's layer; otherwise a mesh clipped at the horizon
                        if (cut == Rules.CLEAR) SpaceSky.drawLayer(turned, projection, shader, d, layer);
                        else sphere(pose, turn, d, layer, haze);
                    }
                }
            } finally {
                VertexBuffer.m_85931_();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
            }
        });
    }

    /**
     * The sky of a world without air: the stars, a dark ground under the horizon, and the
     * bodies without haze.
     *
     * @param minute     the solar-system time
     * @param dayTurn    the world's day, one full turn per day
     */
    public static void drawAirless(Matrix4f pose, Matrix4f projection, SolarSystem.Body home,
            double minute, float dayTurn, float share) {
        if (home == null || !(share > 0f)) return;
        FailSoft.run(FEATURE, "drawing an airless world's stars", () -> {
            // The stars follow the same day turn as the bodies drawn below.
            Matrix4f turned = new Matrix4f(pose).mul(SeamSky.Rules.matrix(Rules.turn(home, minute, dayTurn)));
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            try {
                SpaceSky.drawStarsAt(turned, projection, share);
                // Drawn after the stars with depth writes off, so the cone paints over the stars
                // below the horizon.
                ground(pose, share);
            } finally {
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
            }
        });
        // A separate call with its own FailSoft. Only the world itself is skipped, so the sun is
        // drawn too, and air is false, so nothing is hazed.
        draw(pose, projection, home, minute, dayTurn, Set.of(home.id()), share, share, false);
    }

    /**
     * A black cone under the horizon, hiding the stars below the ground.
     */
    private static void ground(Matrix4f pose, float share) {
        // The apex is 30 below the eye, and the rim has radius 30 on the horizon plane.
        final float r = 30f;
        // share is clamped to 0..1 before it becomes an alpha of 0..255.
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, share)));
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The cone is seen from inside, so culling is off while it is drawn and back on
        // afterwards.
        RenderSystem.disableCull();
        b.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        b.m_252986_(pose, 0f, -r, 0f).m_6122_(0, 0, 0, alpha).m_5752_();
        // 41 rim vertices for 40 segments: the last repeats the first and closes the fan.
        for (int i = 0; i <= 40; i++) {
            double a = 2 * Math.PI * i / 40;
            b.m_252986_(pose, (float) (Math.cos(a) * r), 0f, (float) (Math.sin(a) * r))
                    .m_6122_(0, 0, 0, alpha).m_5752_();
        }
        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.enableCull();
    }

    /**
     * A layer as a sphere mesh in world space, so it can be clipped at the horizon and hazed.
     * Unlit layers are turned so their lit side faces the light.
     */
    private static void sphere(Matrix4f pose, Matrix4f turn, SpaceSky.Rules.Drawn d, SpaceSky.Rules.Layer layer, int haze) {
        // The turn, then the body's place, then rotation and scale. Vertices come out in the
        // turned frame, where clip and the haze read y as height above the horizon.
        Matrix4f at = new Matrix4f(turn).translate(d.x(), d.y(), d.z());
        // Brightness comes from the unrotated normal's x. Turning model +x onto the light
        // direction therefore puts the lit side towards it. Glowing layers are lit evenly and are
        // not turned.
        if (!layer.glow()) {
            float[] sun = d.light();
            at.rotate(new Quaternionf().rotationTo(1f, 0f, 0f, sun[0], sun[1], sun[2]));
        }
        at.scale(layer.radius());

        // Fine layers have 20 × 40 = 800 quads (1600 triangles); others have 10 × 20 = 200 quads
        // (400 triangles).
        int stacks = layer.fine() ? 20 : 10;
        int slices = layer.fine() ? 40 : 20;
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        Vector3f p = new Vector3f();
        for (int i = 0; i < stacks; i++) {
            double t0 = Math.PI * i / stacks;
            double t1 = Math.PI * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                double phi0 = 2 * Math.PI * j / slices;
                double phi1 = 2 * Math.PI * (j + 1) / slices;
                double[][] n = {
                        normal(t0, phi0), normal(t1, phi0), normal(t1, phi1), normal(t0, phi1),
                };
                // Corners 0 and 1 share phi0, and corners 3 and 2 share phi1. At the poles two
                // corners coincide, so one triangle of the pair has zero area.
                for (int[] tri : new int[][]{{0, 3, 2}, {0, 2, 1}}) {
                    // each vertex carries its position and its brightness
                    double[][] v = new double[3][];
                    for (int k = 0; k < 3; k++) {
                        double[] nv = n[tri[k]];
                        at.transformPosition((float) nv[0], (float) nv[1], (float) nv[2], p);
                        v[k] = new double[]{p.x, p.y, p.z, layer.glow() ? 1.0 : SpaceSky.Rules.lit((float) nv[0])};
                    }
                    // Clipping can turn a triangle into a quad or into nothing; lay fans whatever
                    // is left.
                    lay(b, pose, Rules.clip(v), layer.rgb(), layer.alpha(), haze);
                }
            }
        }
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        BufferUploader.m_231202_(b.m_231175_());
    }

    /**
     * A belt as a flat ring around its centre, placed in the world's sky and clipped at the horizon.
     */
    private static void band(Matrix4f pose, float[] rows, double[] eye, SpaceSky.Rules.Drawn s, int haze) {
        // A belt uses its first layer's alpha and its body's colour. A zero or negative alpha
        // draws nothing.
        int alpha = s.layers().get(0).alpha();
        if (alpha <= 0) return;
        SolarSystem.Body body = s.body();
        // The belt's radius is its half-width: the ring runs from distance − radius to distance +
        // radius around its centre.
        double inner = body.distance() - body.radius();
        double outer = body.distance() + body.radius();

        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Culling is off so the flat ring shows from either face.
        RenderSystem.disableCull();
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // 120 steps of 3° each. Each step is a quad split into two triangles, clipped separately.
        final int steps = 120;
        for (int j = 0; j < steps; j++) {
            double p0 = 2 * Math.PI * j / steps;
            double p1 = 2 * Math.PI * (j + 1) / steps;
            double[][] quad = {
                    corner(rows, eye, s.at(), inner * Math.cos(p0), inner * Math.sin(p0)),
                    corner(rows, eye, s.at(), outer * Math.cos(p0), outer * Math.sin(p0)),
                    corner(rows, eye, s.at(), outer * Math.cos(p1), outer * Math.sin(p1)),
                    corner(rows, eye, s.at(), inner * Math.cos(p1), inner * Math.sin(p1)),
            };
            lay(b, pose, Rules.clip(new double[][]{quad[0], quad[1], quad[2]}), body.colour(), alpha, haze);
            lay(b, pose, Rules.clip(new double[][]{quad[0], quad[2], quad[3]}), body.colour(), alpha, haze);
        }
        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.enableCull();
    }

    /**
     * A ring point placed relative to the eye and turned into this world's sky. Its brightness of
     * 1 leaves belts unshaded.
     */
    private static double[] corner(float[] rows, double[] eye, double[] centre, double x, double z) {
        float[] sky = SpaceSky.toSky(eye, centre, x, z);
        double[] w = Rules.toWorld(rows, sky[0], sky[1], sky[2]);
        return new double[]{w[0], w[1], w[2], 1.0};
    }

    /** Fans a clipped polygon into triangles, fading each vertex by its height above the horizon. */
    private static void lay(BufferBuilder b, Matrix4f pose, List<double[]> poly, int rgb, int alpha, int haze) {
        // Fans from vertex 0: n vertices give n − 2 triangles, and fewer than 3 give none.
        for (int k = 1; k + 1 < poly.size(); k++) {
            for (double[] v : new double[][]{poly.get(0), poly.get(k), poly.get(k + 1)}) {
                // The eye sits at the origin, so v[1] / len is the sine of the vertex's height. A
                // point at the origin counts as on the horizon.
                double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
                float thin = Rules.haze(len < 1e-9 ? 0 : v[1] / len, haze);
                // v[3] scales the 0xRRGGBB channels: 0 gives black, 1 the layer's own colour.
                // Alpha fades only with the haze.
                float lit = (float) v[3];
                b.m_252986_(pose, (float) v[0], (float) v[1], (float) v[2])
                        .m_6122_(Math.round(((rgb >> 16) & 0xFF) * lit),
                                Math.round(((rgb >> 8) & 0xFF) * lit),
                                Math.round((rgb & 0xFF) * lit),
                                Math.round(alpha * thin)).m_5752_();
            }
        }
    }

    private static double[] normal(double theta, double phi) {
        return new double[]{
                Math.sin(theta) * Math.cos(phi), Math.cos(theta), Math.sin(theta) * Math.sin(phi),
        };
    }

    public static final class Rules {

        /** Degrees above the horizon over which air fades the bodies in. */
        public static final int HAZE_DEGREES = 10;

        /** Segments of the ground cone under an airless sky. */
        public static final int GROUND_SEGMENTS = 40;

        /** Results of {@link #cut}. */
        public static final int BELOW = 0;
        public static final int CLEAR = 1;
        public static final int CUT = 2;

        private Rules() {}

        /**
         * Whether a body is near enough to {@code home} to be drawn as a disc: its moons, and for
         * a moon also its planet and that planet's other moons. Stars are never companions.
         */
        public static boolean companion(SolarSystem.Body home, SolarSystem.Body b) {
            // A body is never its own companion, and a null on either side means none.
            if (home == null || b == null || b.id().equals(home.id())) return false;
            if (b.kind() == SolarSystem.Kind.STAR || home.kind() == SolarSystem.Kind.STAR) return false;
            if (home.id().equals(b.parent())) return true;
            // From a moon: its planet, and every body with that planet as parent.
            if (home.kind() == SolarSystem.Kind.MOON && home.parent() != null)
                return home.parent().equals(b.id()) || home.parent().equals(b.parent());
            return false;
        }

        /** The ids of {@code home}'s companions. */
        public static List<String> companions(SolarSystem.Body home) {
            List<String> out = new ArrayList<>();
            for (SolarSystem.Body b : SolarSystem.bodies()) if (companion(home, b)) out.add(b.id());
            return out;
        }

        /**
         * The flight sky's plan, seen from {@code home}: stars and companions keep their layers,
         * every other body except belts becomes a single small point.
         */
        public static List<SpaceSky.Rules.Drawn> plan(SolarSystem.Body home, double minute,
                Set<String> skip, float discShare, float pointShare) {
            // Copied so the caller's set is left unchanged; the home is always shut out.
            Set<String> shut = new HashSet<>(skip);
            shut.add(home.id());
            double[] eye = SolarSystem.seen(home.id(), minute);
            List<SpaceSky.Rules.Drawn> out = new ArrayList<>();
            float point = 0.12f;
            // Far bodies share one alpha, from pointShare clamped to 0..1 and scaled to 0..255. An
            // alpha of 0 drops them all.
            int pointAlpha = Math.round(255 * Math.max(0f, Math.min(1f, pointShare)));
            for (SpaceSky.Rules.Drawn d : SpaceSky.Rules.plan(eye, minute, shut, discShare)) {
                SolarSystem.Body b = d.body();
                // Far belts are dropped outright. Other far bodies keep their place and light but
                // become a single point layer in their colour at pointAlpha.
                if (b.kind() != SolarSystem.Kind.STAR && !companion(home, b)) {
                    if (d.band() || pointAlpha <= 0) continue;
                    out.add(new SpaceSky.Rules.Drawn(b, d.at(), d.distance(), d.x(), d.y(), d.z(), d.light(),
                            List.of(new SpaceSky.Rules.Layer(point, b.colour(), pointAlpha, true, false))));
                    continue;
                }
                // Stars and companions stay only while discShare is above 0; NaN drops them.
                if (!(discShare > 0f)) continue;
                out.add(d);
            }
            return out;
        }

        /** Whether a planned body is drawn as a disc rather than a point. */
        public static boolean disc(SolarSystem.Body home, SpaceSky.Rules.Drawn d) {
            return d.body().kind() == SolarSystem.Kind.STAR || companion(home, d.body());
        }

        /**
         * The rotation from the flight sky onto this world's sky, as three rows, turning about
         * the world's up with {@code dayTurn} and set from the sun's direction.
         */
        public static float[] turn(SolarSystem.Body home, double minute, float dayTurn) {
            double[] c = SolarSystem.seen(home.id(), minute);
            double[] s = SolarSystem.seen("sun", minute);
            double sx = s[0] - c[0];
            double sz = s[2] - c[2];
            double len = Math.sqrt(sx * sx + sz * sz);
            // e1 is the sun's direction flattened onto the flight sky's x–z plane. With no
            // horizontal offset, as when home is the sun, it falls back to +x.
            double[] e1 = len < 1e-9 ? new double[]{1, 0, 0} : new double[]{sx / len, 0, sz / len};
            // e2 is e1 turned a quarter about y, so e1 and e2 span that plane.
            double[] e2 = new double[]{e1[2], 0, -e1[0]};
            double t = 2 * Math.PI * dayTurn;
            double sin = Math.sin(t);
            double cos = Math.cos(t);
            float[] r = new float[9];
            for (int i = 0; i < 3; i++) {
                // Row 1 is the world's height. At dayTurn 0 it is the component towards the sun,
                // so the sun stands overhead; at 0.25 it is −e2, and at 0.5 the sun is straight
                // below.
                r[i] = (float) (-sin * e1[i] - cos * e2[i]);
                r[3 + i] = (float) (cos * e1[i] - sin * e2[i]);
            }
            // Row 2 carries the flight sky's y, the axis the day turns about, into the world's z.
            // The three rows stay orthonormal.
            r[6] = 0;
            r[7] = 1;
            r[8] = 0;
            return r;
        }

        public static double[] toWorld(float[] rows, double x, double y, double z) {
            return new double[]{
                    rows[0] * x + rows[1] * y + rows[2] * z,
                    rows[3] * x + rows[4] * y + rows[5] * z,
                    rows[6] * x + rows[7] * y + rows[8] * z,
            };
        }

        /**
         * Where a body of angular half-size {@code asin(sinRadius)} sits against the horizon:
         * wholly below it, wholly above the haze band, or across one of them.
         */
        public static int cut(double sinUp, double sinRadius, int hazeDegrees) {
            // With haze 10: up 20° and half 5° is CLEAR; up 3° and half 5° is CUT; up −6° and half
            // 5° is BELOW.
            double up = Math.asin(Math.max(-1, Math.min(1, sinUp)));
            double half = Math.asin(Math.max(0, Math.min(1, sinRadius)));
            if (up + half <= 0) return BELOW;
            if (up - half >= Math.toRadians(hazeDegrees)) return CLEAR;
            return CUT;
        }

        /**
         * How much of a point at height {@code asin(sinUp)} shows through the haze: nothing at
         * or below the horizon, rising to all of it at {@code hazeDegrees}.
         */
        public static float haze(double sinUp, int hazeDegrees) {
            // With haze 10, 5° up gives 0.5, and 10° and above give 1. A point at or below the
            // horizon gives 0 even with haze 0, so clipped edges are fully transparent.
            if (!(sinUp > 0)) return 0f;
            if (hazeDegrees <= 0) return 1f;
            double up = Math.asin(Math.min(1, sinUp));
            return (float) Math.min(1, up / Math.toRadians(hazeDegrees));
        }

        /**
         * The part of a polygon at or above the horizon ({@code y >= 0}), with new vertices
         * where its edges cross it.
         */
        public static List<double[]> clip(double[][] tri) {
            // One pass against y = 0 over every edge, wrapping from the last vertex to the first.
            // Every column, brightness included, is interpolated at a crossing. A polygon wholly
            // below gives an empty list.
            List<double[]> out = new ArrayList<>();
            for (int i = 0; i < tri.length; i++) {
                double[] a = tri[i];
                double[] b = tri[(i + 1) % tri.length];
                boolean aIn = a[1] >= 0;
                boolean bIn = b[1] >= 0;
                if (aIn) out.add(a);
                if (aIn != bIn) {
                    double t = a[1] / (a[1] - b[1]);
                    double[] m = new double[a.length];
                    for (int k = 0; k < a.length; k++) m[k] = a[k] + (b[k] - a[k]) * t;
                    // Set exactly to 0 so rounding cannot leave a crossing point just below the
                    // horizon.
                    m[1] = 0;
                    out.add(m);
                }
            }
            return out;
        }

        /** How dark the sky is for far bodies, from the star brightness and the rain. */
        public static float night(float starBrightness, float rain) {
            // starBrightness is doubled and clamped: 0.25 gives 0.5, and 0.5 or more gives 1. Rain
            // 0.5 then halves it.
            float dark = Math.max(0f, Math.min(1f, starBrightness * 2f));
            return dark * (1f - Math.max(0f, Math.min(1f, rain)));
        }
    }
}
