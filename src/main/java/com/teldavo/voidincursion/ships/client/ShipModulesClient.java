package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.ShipAirFilm;
import com.teldavo.voidincursion.ships.ShipAtmosphere;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipModules;
import com.teldavo.voidincursion.ships.ShipShield;
import com.teldavo.voidincursion.ships.ShipSkin;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The ship modules on the client: the systems panel on the screen, and the
 * qi shields and air films drawn around void ships.
 */
public final class ShipModulesClient {

    /** The feature name FailSoft reports under. */
    static final String FEATURE = "Void ships' modules";

    /** The screen hook the ship's systems paint on. */
    public static final String OVERLAY = "ship_systems";

    private ShipModulesClient() {}

    /** Registers the screen hook — client side and on the mod bus. */
    @Mod.EventBusSubscriber(
            modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class ModulesSetup {

        private ModulesSetup() {}

        @SubscribeEvent
        public static void onShipSystemsOverlay(RegisterGuiOverlaysEvent event) {
            FailSoft.run(FEATURE, "putting a ship's systems on the screen",
                    () -> event.registerAboveAll(OVERLAY, ShipModulesClient::render));
        }
    }

    /** Draws the shields in the world. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
    public static final class ModulesPlay {

        private ModulesPlay() {}

        @SubscribeEvent
        public static void onShipShieldDraw(RenderLevelStageEvent event) {
            // The event fires at every stage. Drawing only after particles keeps each shell from
            // being drawn once per stage.
            if (event.getStage()
                    != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
            FailSoft.run(FEATURE, "drawing the ships' qi shields",
                    () -> shields(event));
        }
    }

    /** How far off a ship's shield is still drawn, in blocks. */
    private static final double SHIELD_SEEN = 160.0;

    /** Each ship's air film and qi shield in view. */
    private static void shields(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = null;
        PoseStack pose = event.getPoseStack();
        // The air film can be hidden in the client config.
        boolean filmSeen = VoidIncursionClientConfig.airFilmShown();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof VoidShip ship)) continue;
            // Compared squared, so the 160 block reach is a squared distance of 25600.
            if (e.m_20238_(cam) > SHIELD_SEEN * SHIELD_SEEN) continue;
            // The air film draws before the shield check: a ship without a
            // shield still shows it.
            if (ShipAirFilm.Rules.up(ship.qi())) {
                if (vc == null) {
                    vc = buffers.m_6299_(RenderType.m_110502_());
                }
                if (filmSeen) {
                    film(pose, vc, ship,
                            ship.m_20318_(event.getPartialTick()).m_82546_(cam),
                            event.getPartialTick());
                }
            }
            CompoundTag t = ship.systemsTag();
            if (t.m_128451_("Shield") <= 0) continue;
            // A hidden shield only shows while it flares or ripples from a hit.
            float flare = flare(ship, t, event.getPartialTick());
            // Bit 0x80 of the settings marks a hidden shell. The shape and the shell scale come
            // from the same word.
            int set = t.m_128451_("Set");
            boolean unseen = (set & 0x80) != 0;
            // Looked up only after flare() has run for this ship, since flare() adds a new hit's
            // ring and drops expired ones, so this frame sees the current list.
            List<float[]> rings = RIPPLES.get(ship.m_19879_());
            boolean rippling = rings != null && !rings.isEmpty();
            // A hidden shell draws nothing unless a hit is still flaring or a ring is still alive.
            // flare() has already run above, so its hits are still counted.
            if (unseen && flare <= 0.0F && !rippling) continue;
            if (vc == null) {
                vc = buffers.m_6299_(RenderType.m_110502_());
            }
            Vec3 at = ship.m_20318_(event.getPartialTick()).m_82546_(cam);
            double[] q = ship.attitude(event.getPartialTick());
            ShipModules.Settings.Shape form = ShipModules.Settings.shape(set);
            // The shell-scale setting, in percent.
            float scale =
                    ShipModules.Settings.shellScale(set) / 100.0F;
            // Every skip in this loop body comes before this push, so each push meets the pop at
            // the end. A continue placed after it would leave the pose stack unbalanced.
            pose.m_85836_();
            pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            // JOML takes x, y, z, w, so the attitude array holds w at index 0.
            pose.m_252781_(new Quaternionf(
                    (float) q[1], (float) q[2], (float) q[3], (float) q[0]));
            ShipShield.Shell told = shellTold(t);
            // With the skin form chosen, or no measured shell, the shield hugs the hull instead,
            // and runes and ripple rings are not drawn.
            if (form == ShipModules.Settings.Shape.SKIN || told == null) {
                skin(pose.m_85850_().m_252922_(), vc, ship.kind, flare, scale, unseen);
            } else {
                // Move to the measured shell's centre.
                pose.m_85837_(-told.x(), told.y(), told.z());
                float along = (float) told.along();
                float across = (float) told.across();
                float up = (float) told.up();
                float time = ship.f_19797_ + event.getPartialTick();
                shell(pose.m_85850_().m_252922_(), vc, form, along, across, up, flare,
                        unseen);
                // Runes show only on a visible shell. The ripple rings below show on a hidden one
                // too.
                if (!unseen && VoidIncursionClientConfig.shieldRunes()) {
                    runes(pose.m_85850_().m_252922_(), vc, form, along, across, up, flare,
                            time);
                }
                if (rippling && VoidIncursionClientConfig.shieldRipples()) {
                    ripples(pose.m_85850_().m_252922_(), vc, form, along, across, up,
                            rings, time);
                }
            }
            pose.m_85849_();
        }
        // The buffer is fetched only when some ship first needs it, so the batch is ended only in
        // that case.
        if (vc != null) buffers.m_109912_(RenderType.m_110502_());
    }

    /** The shell a sensor measured — read back from the systems tag.
     *  @param t the ship's systems tag.
     *  @return the aimed shell, or {@code null} when nothing is told yet. */
    private static ShipShield.Shell shellTold(CompoundTag t) {
        // 5: a list of float tags.
        ListTag s = t.m_128437_("Shell", 5);
        // Needs exactly six floats and three positive half-axes. The negated comparisons also turn
        // away NaN, and a missing list fails the size check.
        if (s.size() != 6
                || !(s.m_128775_(3) > 0.0F)
                || !(s.m_128775_(4) > 0.0F)
                || !(s.m_128775_(5) > 0.0F)) return null;
        return new ShipShield.Shell(s.m_128775_(0), s.m_128775_(1), s.m_128775_(2),
                s.m_128775_(3), s.m_128775_(4), s.m_128775_(5));
    }

    /** Each ship's shield-hit count last frame and the tick it changed. */
    private static final Map<Integer, int[]> FLARES = new HashMap<>();

    /** Each ship's ripple rings — hit point and tick — started when its hit count changes. */
    private static final Map<Integer, List<float[]>> RIPPLES = new HashMap<>();

    /** The most waves kept alive per ship. */
    private static final int RIPPLES_MOST = 10;

    /** How bright the hit flare still is, from one just after a hit down to zero ten ticks on. */
    private static float flare(VoidShip ship, CompoundTag t, float partial) {
        int hits = t.m_128451_("Hits");
        // A ship seen for the first time starts with its current hit count and a change tick of
        // -10, so it neither flares nor starts a ring on arrival. At tick 0 the flare is already 1
        // - 10/10 = 0.
        int[] seen = FLARES.computeIfAbsent(ship.m_19879_(), k -> new int[] {hits, -10});
        List<float[]> rings = RIPPLES.get(ship.m_19879_());
        // Any change in the count, up or down, counts as one hit. Several hits between two frames
        // make a single ring.
        if (seen[0] != hits) {
            seen[0] = hits;
            seen[1] = ship.f_19797_;
            if (rings == null) {
                rings = new ArrayList<>();
                RIPPLES.put(ship.m_19879_(), rings);
            }
            // x mirrored, as the shell's offset is.
            rings.add(new float[] {
                    -t.m_128457_("HitX"),
                    t.m_128457_("HitY"),
                    t.m_128457_("HitZ"),
                    ship.f_19797_});
            while (rings.size() > RIPPLES_MOST) rings.remove(0);
        }
        if (rings != null) {
            // Rings live 20 ticks, and at most ten are kept, oldest dropped first. A ring stamped
            // later than the ship's current tick is dropped too. An emptied list is removed, so
            // shields() treats the ship as not rippling.
            rings.removeIf(r -> ship.f_19797_ - r[3] >= 20.0F
                    || ship.f_19797_ < r[3]);
            if (rings.isEmpty()) RIPPLES.remove(ship.m_19879_());
        }
        float since = ship.f_19797_ - seen[1] + partial;
        // Worked: a hit at tick 100, seen at tick 105 with partial 0.5, gives since 5.5 and a
        // flare of 0.45. From tick 110 on the flare is 0.
        return Mth.m_14036_(1.0F - since / 10.0F, 0.0F, 1.0F);
    }

    /**
     * film() spells this colour out again as r, g, b, so change both together.
     */
    static final int FILM        = 0xDCF0FA;   // a cold pale blue
    static final int FILM_ALPHA  = 20;          // faint, so the view carries through

    private static void film(PoseStack pose, VertexConsumer vc, VoidShip ship,
            Vec3 at, float partial) {
        ShipShield.Shell film = ship.film();
        float along = (float) film.along();
        float across = (float) film.across();
        float up = (float) film.up();
        int r = 0xDC, g = 0xF0, b = 0xFA;
        double[] q = ship.attitude(partial);
        pose.m_85836_();
        pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        pose.m_252781_(new org.joml.Quaternionf(
                (float) q[1], (float) q[2], (float) q[3], (float) q[0]));
        pose.m_85837_(-film.x(), film.y(), film.z());
        Matrix4f m = pose.m_85850_().m_252922_();
        // The film is always an ellipsoid, whatever shape the shield is set to.
        ShipModules.Settings.Shape form = ShipModules.Settings.Shape.ELLIPSE;
        for (int i = 0; i < AROUND; i++) {
            for (int j = 0; j < DOWN; j++) {
                quad(m, vc,
                        at(form, i, j, along, across, up),
                        at(form, i + 1, j, along, across, up),
                        at(form, i + 1, j + 1, along, across, up),
                        at(form, i, j + 1, along, across, up), r, g, b,
                        FILM_ALPHA);
            }
        }
        pose.m_85849_();
    }

    /** A point of the shell's grid: longitude i of AROUND, latitude j of
     *  DOWN from the crown.
     *  @return the position on the shell.
     *  @param form the shell's form.
     *  @param i longitude index (0..AROUND).
     *  @param j latitude index (0..DOWN).
     *  @param along the along half-axis.
     *  @param across the across half-axis.
     *  @param up the up half-axis. */
    private static float[] at(ShipModules.Settings.Shape form, int i, int j, float along,
                              float across, float up) {
        // i runs to AROUND inclusive. theta at AROUND equals theta at 0, which closes the seam.
        double theta = 2.0 * Math.PI * i / AROUND;
        double cosP, sinP;
        if (form == ShipModules.Settings.Shape.BOX
                || form == ShipModules.Settings.Shape.PYRAMID) {
            // Square forms walk the square's edge instead of a circle.
            double s = 8.0 * (i % AROUND) / AROUND;
            // s runs 0 to 8 around a square with corners at ±1, starting mid-edge on +x. s = 0
            // gives (1, 0), 2 gives (0, 1), 4 gives (-1, 0) and 6 gives (0, -1), so the corners
            // reach √2 times the half-axes. i % AROUND folds the closing index back to 0.
            if (s < 1.0)      { cosP = 1.0;   sinP = s; }
            else if (s < 3.0) { cosP = 2 - s; sinP = 1.0; }
            else if (s < 5.0) { cosP = -1.0; sinP = 4 - s; }
            else if (s < 7.0) { cosP = s - 6; sinP = -1.0; }
            else              { cosP = 1.0;  sinP = s - 8; }
        } else {
            cosP = Math.cos(theta);
            sinP = Math.sin(theta);
        }
        // Rows 0 to rim are the top, rim to foot the side, and foot to DOWN the floor. These
        // values assume DOWN is 10.
        final int rim = 2;
        final int foot = 8;
        double rc;
        double y;
        double wide = 1.0;
        // across spans x and along spans z, here and in every call that passes the half-axes.
        double sx = across, sz = along;
        switch (form) {
            case BOX -> {
                if (j <= rim) {
                    rc = (double) j / rim;
                    y = up;
                } else if (j < foot) {
                    rc = 1.0;
                    // Worked with up 4: row 2 sits at 4, row 5 at 0 and row 8 at -4.
                    y = up - 2.0 * up * (j - rim) / (foot - rim);
                } else {
                    rc = 1.0 - (double) (j - foot) / (DOWN - foot);
                    y = -up;
                }
            }
            case PYRAMID -> {
                // The apex stands twice the half-height above the centre.
                double tip = up * 200.0F / 100.0;
                // Only the pyramid widens its base, by half again past the half-axes. Its sides
                // run from the apex, rc 0 at twice up, to the base edge at -up. Worked with up 4:
                // row 4 has rc 0.5 at height 2.
                wide = 1.5;
                if (j <= foot) {
                    rc = (double) j / foot;
                    y = tip - (tip + up) * j / foot;
                } else {
                    rc = 1.0 - (double) (j - foot) / (DOWN - foot);
                    y = -up;
                }
            }
            default -> {
                // Row 0 is the crown (0, up, 0) and row DOWN the foot.
                double phi = Math.PI * j / DOWN;
                rc = Math.sin(phi);
                y = Math.cos(phi) * up;
            }
        }
        double px = cosP * rc * sx * wide, pz = sinP * rc * sz * wide;
        return new float[] {(float) px, (float) y, (float) pz};
    }

    /** The shield's shell: a faint gauze with lines and a star on the crown,
     *  brightening with the hit flare; hidden, only the flare's wave shows. */
    private static void shell(Matrix4f m, VertexConsumer vc, ShipModules.Settings.Shape form, float along,
            float across, float up, float flare, boolean unseen) {
        int r = 0x78, g = 0xC8, b = 0xF0;
        if (unseen) {
            ripple(m, vc, form, along, across, up, flare, r, g, b);
            return;
        }
        // Gauze alpha is 30 at rest and 120 at full flare. Line alpha goes from 90 to 255.
        int a = (int) (SHELL_ALPHA + 90.0F * flare);
        for (int i = 0; i < AROUND; i++) {
            for (int j = 0; j < DOWN; j++) {
                float[] p0 = at(form, i, j, along, across, up);
                float[] p1 = at(form, i + 1, j, along, across, up);
                float[] p2 = at(form, i + 1, j + 1, along, across, up);
                float[] p3 = at(form, i, j + 1, along, across, up);
                quad(m, vc, p0, p1, p2, p3, r, g, b, a);
            }
        }
        int la = (int) (LINE_ALPHA + 165.0F * flare);
        // Lines are a hundredth of the along half-axis wide, never under 0.05.
        float w = Math.max(0.05F, along / 100.0F);
        // Three rings of latitude.
        for (int ring : new int[] {2, 5, 8}) {
            // Rows 2, 5 and 8 assume DOWN is 10. On a box they are the top's edge, mid-wall and
            // the floor's edge.
            for (int i = 0; i < AROUND; i++) {
                band(m, vc, at(form, i, ring, along, across, up), at(form, i + 1, ring, along, across, up), w,
                        r, g, b, la);
            }
        }
        // Spokes every fifth meridian, crown to waist.
        for (int spoke = 0; spoke < AROUND; spoke += 5) {
            for (int j = 0; j < 5; j++) {
                band(m, vc, at(form, spoke, j, along, across, up), at(form, spoke, j + 1, along, across, up), w,
                        r, g, b, la);
            }
        }
        // An eight-pointed star on the crown.
        float[] widest = at(form, 0, 5, along, across, up);
        // Index 10 is a quarter of AROUND = 40, so this reads the waist on the z axis. The star
        // takes 45% of the smaller of the two waist reaches. Worked: across 4 and along 6 on an
        // ellipsoid give a star radius of 1.8.
        float[] side = at(form, 10, 5, along, across, up);
        boolean flat = form == ShipModules.Settings.Shape.BOX || form == ShipModules.Settings.Shape.PYRAMID;
        // Curved forms set the star at 98% of the crown's height. Flat-topped forms set it exactly
        // at the top.
        float crown = at(form, 0, 0, along, across, up)[1] * (flat ? 1.0F : 0.98F);
        float star = Math.min(Math.abs(widest[0]), Math.abs(side[2])) * 0.45F;
        for (int k = 0; k < 8; k++) {
            double a0 = 2.0 * Math.PI * k / 8.0;
            // Joining each of eight points to the one three places on draws the eight-pointed
            // star.
            double a1 = 2.0 * Math.PI * (k + 3) / 8.0;
            band(m, vc, new float[] {(float) Math.cos(a0) * star, crown, (float) Math.sin(a0) * star},
                    new float[] {(float) Math.cos(a1) * star, crown, (float) Math.sin(a1) * star}, w, r, g, b, la);
        }
    }

    /** A hidden shell's flare: a bright ring running from crown to foot as it fades. */
    private static void ripple(Matrix4f m, VertexConsumer vc, ShipModules.Settings.Shape form, float along,
            float across, float up, float flare, int r, int g, int b) {
        int a = (int) (FLARE_ALPHA * flare * flare);
        // The bright row runs from the crown at full flare down to row 9 as the flare nears zero.
        // It draws at 255·flare, its neighbours at 120·flare². Worked: flare 0.5 puts it on row 5
        // at alpha 127, with rows 4 and 6 at 30.
        int ring = Math.min(DOWN - 1, (int) ((1.0F - flare) * DOWN));
        for (int i = 0; i < AROUND; i++) {
            for (int j = Math.max(0, ring - 1); j <= Math.min(DOWN - 1, ring + 1); j++) {
                quad(m, vc, at(form, i, j, along, across, up), at(form, i + 1, j, along, across, up),
                        at(form, i + 1, j + 1, along, across, up), at(form, i, j + 1, along, across, up), r, g, b,
                        j == ring ? (int) (255.0F * flare) : a);
            }
        }
    }

    /** A shield that hugs the hull: the ship's skin, blown up to the set scale. */
    private static void skin(Matrix4f m, VertexConsumer vc, ShipFleet.Kind kind, float flare, float scale,
            boolean unseen) {
        ShipSkin skin = ShipSkin.of(kind, ShipSkin.sixteenths(Math.round(80.0F * scale)), ShipSkin.sixteenths(300));
        int r = 0x78, g = 0xC8, b = 0xF0;
        float k = (float) ShipFleet.Rules.size(1.0);
        if (!unseen) {
            int a = (int) (SHELL_ALPHA + 90.0F * flare);
            for (int[] f : skin.faces) {
                // Upright faces take f[2] and f[3] as their height span. Flat faces ignore these
                // two arguments.
                face(m, vc, f, f[2], f[3], k, r, g, b, a, a);
            }
            return;
        }
        // Hidden: a bright band sweeps down the skin as the flare fades.
        float span = skin.top - skin.bottom;
        // The band's middle moves from the skin's top at full flare to its bottom at zero. Its
        // half-height is a tenth of the span, at least 1.
        float mid = skin.top - span * (1.0F - flare);
        float half = Math.max(1.0F, span / 10.0F);
        int peak = (int) (255.0F * flare);
        int edge = (int) (FLARE_ALPHA * flare * flare);
        for (int[] f : skin.faces) {
            // A flat face sits at one height, f[1]. It is drawn whole while within half of the
            // middle, alpha falling linearly from peak to edge.
            if (f[0] == 0) {
                float off = Math.abs(f[1] - mid);
                if (off >= half) continue;
                int a = (int) (peak + (edge - peak) * off / half);
                face(m, vc, f, 0.0F, 0.0F, k, r, g, b, a, a);
                continue;
            }
            // Upright faces are clipped to the band within their own span f[2]..f[3].
            float lo = Math.max(f[2], mid - half);
            float hi = Math.min(f[3], mid + half);
            if (lo >= hi) continue;
            // Split at the band's middle so the light peaks there.
            float cut = Mth.m_14036_(mid, lo, hi);
            int aLo = (int) (peak + (edge - peak) * Math.abs(lo - mid) / half);
            int aCut = (int) (peak + (edge - peak) * Math.abs(cut - mid) / half);
            int aHi = (int) (peak + (edge - peak) * Math.abs(hi - mid) / half);
            if (cut > lo) {
                face(m, vc, f, lo, cut, k, r, g, b, aLo, aCut);
            }
            if (hi > cut) {
                face(m, vc, f, cut, hi, k, r, g, b, aCut, aHi);
            }
        }
    }

    /** One face of the skin, drawn from both sides: f[0] picks the plane
     *  (0 flat, 1 facing sideways, else facing fore and aft), f[1] its place,
     *  f[2..5] its extent; upright faces run from y0 to y1, all scaled by k. */
    private static void face(Matrix4f m, VertexConsumer vc, int[] f, float y0, float y1, float k, int r, int g,
            int b, int aLow, int aHigh) {
        float[][] p;
        // Every face negates x, the same mirror as the shell's offset.
        if (f[0] == 0) {
            float y = f[1] * k;
            p = new float[][] {{-f[2] * k, y, f[4] * k}, {-f[3] * k, y, f[4] * k}, {-f[3] * k, y, f[5] * k},
                    {-f[2] * k, y, f[5] * k}};
        } else if (f[0] == 1) {
            float x = -f[1] * k;
            p = new float[][] {{x, y0 * k, f[4] * k}, {x, y0 * k, f[5] * k}, {x, y1 * k, f[5] * k},
                    {x, y1 * k, f[4] * k}};
        } else {
            float z = f[1] * k;
            p = new float[][] {{-f[4] * k, y0 * k, z}, {-f[5] * k, y0 * k, z}, {-f[5] * k, y1 * k, z},
                    {-f[4] * k, y1 * k, z}};
        }
        // aLow goes on the y0 edge and aHigh on the y1 edge of an upright face, which gives the
        // band its vertical fade.
        int[] a = {aLow, aLow, aHigh, aHigh};
        for (int i = 0; i < 4; i++) {
            vc.m_252986_(m, p[i][0], p[i][1], p[i][2]).m_6122_(r, g, b, a[i]).m_5752_();
        }
        // Sent again in reverse order so the face shows from both sides.
        for (int i = 3; i >= 0; i--) {
            vc.m_252986_(m, p[i][0], p[i][1], p[i][2]).m_6122_(r, g, b, a[i]).m_5752_();
        }
    }

    /** The shell's colour. */
    static final int SHELL       = 0x78C8F0;

    /** The shell's alpha at rest. */
    static final int SHELL_ALPHA = 30;

    /** The shell's alpha at a hit's full flare. */
    static final int FLARE_ALPHA = 120;

    /** The shell lines' alpha at rest. */
    static final int LINE_ALPHA  = 90;

    /** The runes' colour. */
    static final int RUNE        = 0xC8F0FA;

    /** The runes' own light atop the gauze. */
    static final int RUNE_ALPHA = 110;

    /** Symbol size, in thousandths of the shield's largest half-axis. */
    static final int RUNE_SIZE = 50;

    /** The runes' stroke weight, in thousandths of the same axis. */
    static final int STROKE = 10;

    /** The upper rune band's height above the equator, in degrees. */
    static final int BAND_UPPER = 30;

    /** The lower rune band's depth below the equator, in degrees. */
    static final int BAND_LOWER = 20;

    /** The inner ripple ring's share of the outer's reach, in hundredths. */
    static final int RIPPLE_INNER = 60;

    /** The ripple strokes' width, in thousandths of the largest half-axis. */
    static final int RIPPLE_BROAD = 20;

    /** The segments around one ripple ring. */
    static final int RIPPLE_AROUND = 30;

    /** How far the runes stand proud of the shell, as a scale. */
    private static final double PROUD = 1.01;

    /** The rune glyphs, each a list of strokes {x0, y0, x1, y1} on a unit square. */
    private static final float[][][] GLYPHS = {
            {{-1, 1, 1, 1}, {-1, -1, 1, -1}, {-1, 1, -1, -1},
             {1, 1, 1, -1}, {0, 1, 0, -1}},
            {{-1, 1, 1, 1}, {-0.7f, 0, 0.7f, 0},
             {-1, -1, 1, -1}, {0, 1, 0, -1}},
            {{-0.8f, 0.5f, 0.8f, 0.5f}, {-0.8f, -0.5f, 0.8f, -0.5f},
             {-0.8f, 0.5f, -0.8f, -0.5f}, {0.8f, 0.5f, 0.8f, -0.5f},
             {0, 1, 0, -1}},
            {{-1, -1, 1, -1}, {-1, -1, -1, 0.4f},
             {0, -1, 0, 1}, {1, -1, 1, 0.4f}},
            {{-1, 0, 1, 0}, {0, 1, 0, -1},
             {-0.8f, 0.8f, -0.3f, 0.3f}, {0.8f, -0.8f, 0.3f, -0.3f}},
            {{-1, 0.6f, 1, 0.6f}, {-0.7f, 0, 0.7f, 0},
             {0, 0.6f, -1, -1}, {0, 0.6f, 1, -1}},
            {{0, 1, -1, -1}, {0, 1, 1, -1},
             {-0.5f, 0, 0.5f, 0}, {-1, 1, -0.6f, 0.5f}, {1, 1, 0.6f, 0.5f}},
            {{-1, 1, 1, 1}, {1, 1, -1, -1}, {-1, -1, 1, -1},
             {0, 0.3f, 0, -0.3f}}};

    /** Two bands of runes drifting around the shell in opposite ways. */
    private static void runes(Matrix4f m, VertexConsumer vc,
                              ShipModules.Settings.Shape form, float along, float across,
                              float up, float flare, float time) {
        int r = 0xC8, g = 0xF0, b = 0xFA;
        // Rune alpha is 110 at rest and 255 at full flare. Size is 5% of the largest half-axis and
        // the stroke 1%, at least 0.03.
        int a = (int) (RUNE_ALPHA + 145.0F * flare);
        float most = Math.max(along, Math.max(across, up));
        float size = most * RUNE_SIZE / 1000.0F;
        float broad = Math.max(0.03F,
                most * STROKE / 1000.0F);
        // One full turn every 1200 ticks.
        double turn = 2.0 * Math.PI * time / 1200.0;
        // Ten runes per band, 36° apart. The bands sit 30° above and 20° below the equator.
        int keep = 10;
        for (int band = 0; band < 2; band++) {
            double high = Math.toRadians(band == 0 ? BAND_UPPER : -BAND_LOWER);
            double way = band == 0 ? turn : -turn;
            for (int k = 0; k < keep; k++) {
                double round = way + 2.0 * Math.PI * k / keep;
                // The band's sigil, on the shell — then stood up edge-first.
                double[] out = {Math.cos(high) * Math.cos(round),
                        Math.sin(high),
                        Math.cos(high) * Math.sin(round)};
                // side and rise are unit tangents at that point: side points east, rise toward the
                // crown.
                double[] side = {-Math.sin(round), 0, Math.cos(round)};
                double[] rise = {-Math.sin(high) * Math.cos(round), Math.cos(high),
                        -Math.sin(high) * Math.sin(round)};
                // The unit direction is stretched by the half-axes, x by across and z by along,
                // and put onto the form's face.
                double[] mid = ShipShield.Rules.onFace(
                        form, out[0] * across, out[1] * up, out[2] * along,
                        across, up, along);
                // The lower band starts three glyphs on, so the two bands do not show the same
                // glyphs side by side.
                for (float[] s : GLYPHS[(k + band * 3) % GLYPHS.length]) {
                    float[] p0 = laid(form, mid, side, rise,
                            s[0] * size, s[1] * size,
                            across, up, along);
                    float[] p1 = laid(form, mid, side, rise,
                            s[2] * size, s[3] * size,
                            across, up, along);
                    stroke(m, vc, p0, p1, broad, r, g, b, a);
                }
            }
        }
    }

    /** A point of a drawn figure, standing on the face beneath it.
     *  @param form the shell's form; @param across its across half-axis;
     *  @param up its up half-axis; @param along its along half-axis.
     *  @return the position on the shell, lifted proud of it.
     *  @param mid a point on the rune's plane.
     *  @param side the plane's one axis, unit length.
     *  @param rise the plane's other axis.
     *  @param x a figure point's side coordinate, already scaled.
     *  @param y a figure point's rise coordinate, already scaled. */
    private static float[] laid(ShipModules.Settings.Shape form, double[] mid,
                                double[] side, double[] rise, float x, float y,
                                float across, float up, float along) {
        // Each point is put onto the face on its own, so a stroke bends only at its ends.
        double px = mid[0] + side[0] * x + rise[0] * y;
        double py = mid[1] + side[1] * x + rise[1] * y;
        double pz = mid[2] + side[2] * x + rise[2] * y;
        double[] on = ShipShield.Rules.onFace(form, px, py, pz, across, up, along);
        // Lifted 1% out from the shell's centre so the figure does not share depth with the gauze
        // beneath.
        return new float[] {(float) (on[0] * PROUD), (float) (on[1] * PROUD),
                (float) (on[2] * PROUD)};
    }

    /** A stroke between two points: a strip of the given width, laid across
     *  the radius so it lies along the shell.
     *  @param m the pose matrix; @param vc the lightning consumer;
     *  @param a stroke end; @param b stroke end; @param broad its width;
     *  @param r red; @param g green; @param bl blue; @param al alpha. */
    private static void stroke(Matrix4f m, VertexConsumer vc, float[] a, float[] b,
                               float broad, int r, int g, int bl, int al) {
        float dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
        float ox = (a[0] + b[0]) / 2, oy = (a[1] + b[1]) / 2,
                oz = (a[2] + b[2]) / 2;
        // Crossing the stroke's direction with its midpoint's radius gives a width direction
        // tangent to the shell. A stroke of no length, or one lying along the radius, has no such
        // direction and is skipped.
        float sx = dy * oz - dz * oy, sy = dz * ox - dx * oz,
                sz = dx * oy - dy * ox;
        float len = Mth.m_14116_(sx * sx + sy * sy + sz * sz);
        if (len < 1.0e-6F) return;
        // Half the width goes each side: broad 0.1 puts the edges 0.05 either way.
        float k = broad / 2 / len;
        sx *= k;
        sy *= k;
        sz *= k;
        quad(m, vc, new float[] {a[0] - sx, a[1] - sy, a[2] - sz},
                new float[] {b[0] - sx, b[1] - sy, b[2] - sz},
                new float[] {b[0] + sx, b[1] + sy, b[2] + sz},
                new float[] {a[0] + sx, a[1] + sy, a[2] + sz}, r, g, bl, al);
    }

    /** Every hit's expanding ring: a band racing out from the strike's
     *  point and fading. */
    private static void ripples(Matrix4f m, VertexConsumer vc,
                                ShipModules.Settings.Shape form, float along, float across,
                                float up, List<float[]> rings, float time) {
        int r = 0xC8, g = 0xF0, b = 0xFA;
        float most = Math.max(along, Math.max(across, up));
        // Ring strokes are 2% of the largest half-axis, at least 0.05.
        float broad = Math.max(0.05F,
                most * RIPPLE_BROAD / 1000.0F);
        for (float[] ring : rings) {
            double since = time - ring[3];
            double reach = ShipShield.Rules.rippleReach(since, most);
            // The rule's light is scaled by 255. A ring at or below zero is skipped.
            int light = (int) (255 * ShipShield.Rules.rippleLight(since));
            if (light <= 0) continue;
            // The ring's plane is tangent to the radius through the hit. Near the poles the
            // sideways axis is taken as x, because the horizontal tangent shrinks toward zero
            // there.
            double[] out = unit(ring[0], ring[1], ring[2]);
            double[] side = Math.abs(out[1]) > 0.9
                    ? unit(1, 0, 0) : unit(-out[2], 0, out[0]);
            double[] rise = {
                    out[1] * side[2] - out[2] * side[1],
                    out[2] * side[0] - out[0] * side[2],
                    out[0] * side[1] - out[1] * side[0]};
            double[] mid = {ring[0], ring[1], ring[2]};
            // Two rings: the wave's front, and a dimmer one at six tenths of
            // its reach.
            for (double share : new double[] {1.0, 0.6}) {
                // Worked: at a reach of 3 the rings lie 3 and 1.8 from the hit, and the inner one
                // has half the light.
                double far = reach * share;
                if (far <= 0) continue;
                float[] last = null;
                // RIPPLE_AROUND + 1 points, the last equal to the first, close the ring in
                // RIPPLE_AROUND strokes.
                for (int i = 0; i <= RIPPLE_AROUND; i++) {
                    double round = 2.0 * Math.PI * i / RIPPLE_AROUND;
                    float[] p = laid(form, mid, side, rise,
                            (float) (Math.cos(round) * far),
                            (float) (Math.sin(round) * far), across, up, along);
                    if (last != null) {
                        stroke(m, vc, last, p, broad, r, g, b,
                                share == 1.0 ? light : light / 2);
                    }
                    last = p;
                }
            }
        }
    }

    /** A vector made unit length; straight up if it has none.
     *  @return the unit direction. */
    private static double[] unit(double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        // A zero vector comes back as straight up instead of dividing by zero.
        return len < 1.0e-9 ? new double[] {0, 1, 0}
                : new double[] {x / len, y / len, z / len};
    }

    /** The bars' width and the ring's side, in pixels. */
    static final int WIDTH = 100, RING = 80;

    /** A bar's height and the panel's margin from the screen's corner. */
    static final int LINE = 10, EDGE = 10;

    /** The marks' colours: ships, players, hostile mobs, other creatures. */
    static final int SHIP = 0xFAC850, PLAYER = 0x78DCF0,
            HUNTER = 0xE63C3C, CREATURE = 0x64DCA0;

    /** The ring's frame and its dim ground. */
    static final int RING_EDGE = 0xA078C8F0, RING_GROUND = 0x80000000;

    /** The shield bar's colour. */
    static final int SHIELD_BAR  = 0x78C8F0;
    /** The charge bar's colour. */
    static final int CHARGE_BAR  = 0xF0C850;
    /** The core bar's colour. */
    static final int CORE_BAR    = 0x64DCA0;
    /** The text colour. */
    static final int WORDS = 0xF0F0F0;

    /** The oxygen bar's sky blue. */
    static final int LOX_BAR = 0x8CC8F0;
    /** The CO₂ bar's grey. */
    static final int CO2_BAR = 0xA0A0A0;
    /** The stale band's muted warning. */
    static final int STALE_BAR = 0xD2B450;
    /** The foul band's warning red. */
    static final int FOUL_BAR = 0xE63C3C;

    /** The shell grid: slices around, stacks from crown to foot. */
    private static final int AROUND = 40, DOWN = 10;

    /** One quad of lightning, counter-wound to both faces. */
    private static void quad(Matrix4f m, VertexConsumer vc, float[] p0, float[] p1, float[] p2, float[] p3, int r,
            int g, int b, int a) {
        vc.m_252986_(m, p0[0], p0[1], p0[2]).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p1[0], p1[1], p1[2]).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p2[0], p2[1], p2[2]).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p3[0], p3[1], p3[2]).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p3[0], p3[1], p3[2]).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p2[0], p2[1], p2[2]).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p1[0], p1[1], p1[2]).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p0[0], p0[1], p0[2]).m_6122_(r, g, b, a).m_5752_();
    }

    /**
     * A thin band from {@code a} to {@code b}, lifted {@code w} upward: a quad
     * that reads as a line on the shell.
     */
    private static void band(Matrix4f m, VertexConsumer vc, float[] a, float[] b, float w, int r, int g, int bl, int al) {
        // The band is widened along y only, whatever the surface's slope.
        float[] a1 = { a[0], a[1] + w, a[2] };
        float[] b1 = { b[0], b[1] + w, b[2] };
        quad(m, vc, a, b, b1, a1, r, g, bl, al);
    }

    /** The ship the player rides, or stands on the deck of; {@code null} if none. */
    static VoidShip aboard(LocalPlayer player) {
        // Riding is checked first. Otherwise the first ship in deck reach (compared squared) whose
        // deck holds the player is returned.
        if (player.m_20202_() instanceof VoidShip ship) return ship;
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        for (Entity e : Minecraft.m_91087_().f_91073_.m_104735_()) {
            if (e instanceof VoidShip ship
                    && e.m_20280_(player)
                    < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)
                    && ship.aboardDeck(player)) {
                return ship;
            }
        }
        return null;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        FailSoft.run(FEATURE, "drawing a ship's systems", () -> draw(g, width, height));
    }

    /** The systems panel in the screen's corner, rows stacking upward from the core's bar. */
    private static void draw(GuiGraphics g, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91066_.f_92062_ || mc.f_91073_ == null) return;
        VoidShip ship = aboard(player);
        if (ship == null) return;
        // A seated passenger who isn't the pilot sees no panel.
        if (player.m_20202_() == ship && ship.pilot() != player) return;
        CompoundTag t = ship.systemsTag();
        int fit = t.m_128451_("Fit");
        int set = t.m_128451_("Set");
        Font font = mc.f_91062_;
        // The panel is WIDTH wide and EDGE from the right and bottom. Each row steps y up by LINE
        // before drawing, so rows stack upward from the core bar. From the bottom: core, ring,
        // nearest body, charge, shield, oxygen, held CO₂, cabin air.
        int x = width - WIDTH - EDGE;
        int y = height - EDGE;
        y -= LINE;
        // Must run before barShown, because it creates the CORES entry that barShown eases.
        // Without the entry the bar shows the raw share.
        double qi = coreShown(ship, mc.m_91296_());
        int drawn = ship.draw() + ship.warded();
        bar(g, x, y, (int) Math.round(barShown(ship, ShipFleet.Rules.share((long) qi, ship.coreMost()))),
                CORE_BAR);
        Component core = ship.keptFull()
                ? Component.m_237110_(KEY + "core_kept", ShipModules.Rules.shortFigure((long) qi))
                : drawn > 0
                        ? Component.m_237110_(KEY + "core_draw", ShipModules.Rules.shortFigure((long) qi),
                                tenths(drawn))
                        : Component.m_237110_(KEY + "core_rest", ShipModules.Rules.shortFigure((long) qi));
        g.m_280430_(font, core, x + 2, y + 1, WORDS);
        // The ring takes RING pixels plus a 5 pixel gap above it.
        if ((fit & ShipModules.Kind.DETECTION.bit()) != 0) {
            y -= RING;
            // Centred over the bars.
            ring(g, ship, player, x + (WIDTH - RING) / 2, y, set);
            y -= 5;
        }
        // The nearest body needs the map module, settings bit 0x10 clear, and a space world.
        if ((fit & ShipModules.Kind.MAP.bit()) != 0 && (set & 0x10) == 0 && VoidSpaceWorlds.isSpace(mc.f_91073_)) {
            String[] near = nearest(ship.m_20182_());
            if (near != null) {
                y -= LINE;
                g.m_280430_(font, Component.m_237110_(KEY + "nearest",
                        Component.m_237115_("body.teldavo_void_incursion." + near[0]), near[1]), x, y, WORDS);
            }
        }
        long charge = t.m_128454_("Charge");
        long chargeMost = t.m_128454_("ChargeMost");
        if (ShipModules.Rules.batteryShown(chargeMost, charge)) {
            y -= LINE;
            bar(g, x, y, ShipFleet.Rules.share(charge, chargeMost), CHARGE_BAR);
            g.m_280430_(font, Component.m_237110_(KEY + "charge", ShipModules.Rules.shortFigure(charge)),
                    x + 2, y + 1, WORDS);
        }
        long shieldMost = t.m_128454_("ShieldMost");
        // A ship with no shield capacity shows no shield row at all. A downed shield shows an
        // empty bar with its own text.
        if (shieldMost > 0L) {
            y -= LINE;
            int shield = t.m_128451_("Shield");
            bar(g, x, y, ShipFleet.Rules.share(shield, shieldMost), SHIELD_BAR);
            g.m_280430_(font, Component.m_237110_(KEY + (shield > 0 ? "shield" : "shield_down"), shield,
                    shieldMost), x + 2, y + 1, WORDS);
        }
        long loxMost = t.m_128454_("LoxMost");
        if (loxMost > 0L) {
            y -= LINE;
            long lox = t.m_128454_("Lox");
            bar(g, x, y, ShipFleet.Rules.share(lox, loxMost), LOX_BAR);
            g.m_280430_(font, Component.m_237110_(KEY + "lox", ShipModules.Rules.shortFigure(lox)),
                    x + 2, y + 1, WORDS);
        }
        long co2HeldMost = t.m_128454_("Co2HeldMost");
        if (co2HeldMost > 0L) {
            y -= LINE;
            int held = ShipFleet.Rules.share(t.m_128454_("Co2Held"), co2HeldMost);
            bar(g, x, y, held, CO2_BAR);
            g.m_280430_(font, Component.m_237110_(KEY + "co2_held", held), x + 2, y + 1, WORDS);
        }
        int co2 = ship.co2();
        if (co2 > 0) {
            y -= LINE;
            int state = ShipAtmosphere.Rules.state(co2, ship.co2Most());
            int share = ShipFleet.Rules.share(co2, ship.co2Most());
            // State 2 is foul and 1 is stale. Anything else draws as fresh in the CO₂ grey.
            bar(g, x, y, share, state == 2 ? FOUL_BAR : state == 1 ? STALE_BAR : CO2_BAR);
            g.m_280430_(font, Component.m_237110_(KEY + "cabin_air."
                    + (state == 2 ? "foul" : state == 1 ? "stale" : "fresh"), share), x + 2, y + 1, WORDS);
        }
    }

    /** Each ship's shown core: {qi last told, qi drawn since, time then, eased bar share}. */
    private static final Map<Integer, double[]> CORES = new HashMap<>();

    /** Forget the shown cores past this many ships. */
    private static final int CORES_KEPT = 60;

    /** How far the core bar eases toward its share each frame, in percent. */
    private static final int BAR_EASE = 20;

    private static final String KEY = "hud.teldavo_void_incursion.ship.";

    /** The core's qi as shown: the last told figure, run down smoothly by the
     *  ship's draw until the next one comes, for at most a minute. */
    static double coreShown(VoidShip ship, float partial) {
        // Past 60 ships the whole map is dropped at once, and every shown value restarts from its
        // told figure.
        if (CORES.size() > CORES_KEPT) CORES.clear();
        double now = ship.f_19797_ + partial;
        double[] c = CORES.computeIfAbsent(ship.m_19879_(), k -> new double[] {ship.qi(), 0.0, now, -1.0});
        // A new told figure, or time running backwards, restarts the run-down from now.
        if (c[0] != ship.qi() || now < c[2]) {
            c[0] = ship.qi();
            c[1] = 0.0;
            c[2] = now;
        }
        // The draw is in tenths a second.
        double perTick = ship.draw() / 10.0 / 20.0;
        // Worked: a draw of 50 tenths is 5 qi a second, or 0.25 a tick, so 40 ticks on the figure
        // shows 10 less. The run-down stops at one minute's draw (1200 ticks), here 300.
        c[1] = Math.min(c[1] + (now - c[2]) * perTick, perTick * 20.0 * 60.0);
        c[2] = now;
        return Math.max(0.0, c[0] - c[1]);
    }

    /** The core bar's share, eased toward the true one. */
    static double barShown(VoidShip ship, int share) {
        double[] c = CORES.get(ship.m_19879_());
        if (c == null) return share;
        // The first call snaps to the share. After that each frame closes a fifth of the gap, so
        // the easing speed follows the frame rate. From 0 toward 100 it reads 20, 36, 48.8.
        c[3] = c[3] < 0.0 ? share : c[3] + (share - c[3]) * BAR_EASE / 100.0;
        return c[3];
    }

    /** A figure in tenths, written with its decimal point. */
    static String tenths(int t) {
        // Only positive counts reach here (drawn > 0): 37 becomes 3.7.
        return t / 10 + "." + t % 10;
    }

    /** A bar on a dark ground, filled to {@code share} percent. */
    private static void bar(GuiGraphics g, int x, int y, int share, int colour) {
        g.m_280509_(x, y, x + WIDTH, y + LINE - 1, 0x50282828);
        // The fill is WIDTH·share/100 pixels wide, so a share of 45 fills 45, with the colour
        // given alpha 0x96. Bars are LINE - 1 high, leaving a one-pixel gap between rows.
        g.m_280509_(x, y, x + WIDTH * share / 100, y + LINE - 1, 0x96000000 | colour);
    }

    /** The detection ring: nearby things marked around the ship, ahead up. */
    private static void ring(GuiGraphics g, VoidShip ship, LocalPlayer player, int x, int y, int set) {
        int half = RING / 2;
        int cx = x + half, cy = y + half;
        g.m_280509_(x, y, x + RING, y + RING, RING_GROUND);
        g.m_280509_(x, y, x + RING, y + 1, RING_EDGE);
        g.m_280509_(x, y + RING - 1, x + RING, y + RING, RING_EDGE);
        g.m_280509_(x, y, x + 1, y + RING, RING_EDGE);
        g.m_280509_(x + RING - 1, y, x + RING, y + RING, RING_EDGE);
        // The guide wires across the ground.
        g.m_280509_(cx, y + 2, cx + 1, y + RING - 2, 0x40FFFFFF);
        g.m_280509_(x + 2, cy, x + RING - 2, cy + 1, 0x40FFFFFF);
        // The ring's reach, in blocks.
        double reach = 100.0;
        float yaw = ship.m_146908_() * 0.017453292F;
        int shown = 0;
        for (Entity e : Minecraft.m_91087_().f_91073_.m_104735_()) {
            // At most sixty marks.
            if (shown >= 60)
                break;
            if (e == ship || e == player || ship.m_20363_(e) || !e.m_6084_()) continue;
            int colour = mark(e, set);
            if (colour == 0) continue;
            double dx = e.m_20185_() - ship.m_20185_(), dz = e.m_20189_() - ship.m_20189_();
            // Only horizontal distance counts, and height is ignored. The sixty-mark limit counts
            // only marks actually drawn.
            if (dx * dx + dz * dz > reach * reach) continue;
            // Turn into the ship's frame: ahead is up, starboard right.
            double aheadOf = -dx * Mth.m_14031_(yaw) + dz * Mth.m_14089_(yaw);
            double starboard = -dx * Mth.m_14089_(yaw) - dz * Mth.m_14031_(yaw);
            // Full reach maps to half - 2 = 38 pixels from the centre, inside the frame. Worked at
            // yaw 0: a thing 50 blocks along +z is ahead and draws 19 pixels above the centre. One
            // 50 blocks along -x draws 19 pixels to the right.
            int px = cx + (int) Math.round(starboard / reach * (half - 2));
            int py = cy - (int) Math.round(aheadOf / reach * (half - 2));
            // Ships get a larger mark.
            int size = e instanceof VoidShip ? 2 : 1;
            // A ship's mark is 5 by 5 pixels, any other 3 by 3.
            g.m_280509_(px - size, py - size, px + size + 1, py + size + 1, 0xFF000000 | colour);
            shown++;
        }
        // The ship itself, white at the centre.
        g.m_280509_(cx - 1, cy - 2, cx + 2, cy + 3, 0xFFFFFFFF);
    }

    /** What colour a thing is marked on the ring; the settings' bits hide
     *  ships (2), creatures (4) and players (8).
     *  @return its marking, or zero meaning not on this ring.
     *  @param e the thing on the sweep.
     *  @param set the ship's settings. */
    private static int mark(Entity e, int set) {
        // Ships and players are tested before the living check, since players are living too. Zero
        // means unmarked, so no mark colour may be zero.
        if (e instanceof VoidShip) return (set & 2) != 0 ? 0 : SHIP;
        if (e instanceof Player) return (set & 8) != 0 ? 0 : PLAYER;
        if (e instanceof LivingEntity) {
            if ((set & 4) != 0) return 0;
            return e instanceof Enemy ? HUNTER : CREATURE;
        }
        return 0;
    }

    /** The nearest body's id and its distance from its surface, in blocks. */
    private static String[] nearest(Vec3 at) {
        SolarSystem.Body best = null;
        double far = Double.MAX_VALUE;
        for (SolarSystem.Body b : SolarSystem.bodies()) {
            // Belts, rings and the star are skipped.
            if (b.kind() == SolarSystem.Kind.BELT || b.kind() == SolarSystem.Kind.RINGS
                    || b.kind() == SolarSystem.Kind.STAR) continue;
            double[] p = SolarSystem.place(b.id());
            // Distance to the surface is the centre distance less the radius. Inside a body it
            // goes negative and shows as 0.
            double d = Math.sqrt((p[0] - at.f_82479_) * (p[0] - at.f_82479_)
                    + (p[1] - at.f_82480_) * (p[1] - at.f_82480_)
                    + (p[2] - at.f_82481_) * (p[2] - at.f_82481_)) - b.radius();
            if (d < far) { far = d; best = b; }
        }
        // Returns null when every body is skipped. Ties keep the earlier body, and the figure is
        // truncated to whole blocks.
        return best == null ? null : new String[] { best.id(), Long.toString(Math.max(0, (long) far)) };
    }
}
