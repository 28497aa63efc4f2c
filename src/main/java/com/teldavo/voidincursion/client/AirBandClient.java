package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.AirBand;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The client end of the air band. The shared rules decide the strength; this counts the ticks,
 *  draws the motes, shakes the view, tints the edge of the screen, and holds the roaring. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class AirBandClient {

    private static final String FEATURE = "The fall through a world's air";

    /** How fast the strength moves each tick: a tenth of the whole way, in either direction, so
     *  the roaring rises and falls like a wind dying down. */
    static final int EASE = 100;

    /** A step per tick longer than this leaves the band silent. */
    static final int MOST_STEP = 50;

    /** How many rings the glow at the edge of the screen is drawn in. */
    static final int RINGS = 10;

    /** How wide each ring of the glow is. */
    static final int RING_WIDTH = 10;

    /** How many of the motes running past you there are at most, at full strength. */
    static final int MOTES_MOST = 10;

    /** The heat from which the motes are flames rather than clouds. */
    static final int SPARKS = 500;

    private static ClientLevel lastLevel;
    private static Vec3 last;
    private static int strength;

    /** The body whose air we are in, or null in space or on no body at all. */
    private static SolarSystem.Body body;

    private static Roar roar;

    private AirBandClient() {
    }

    /** The strength the band is at now, for the glow and the shake. */
    static int strength() {
        return strength;
    }

    @SubscribeEvent
    public static void onAirBandTick(TickEvent.ClientTickEvent event) {
        // Only the end phase, so the band moves once per game tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        FailSoft.run(FEATURE, "feeling the air on the way down", AirBandClient::tick);
    }

    private static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        Entity eye = mc.m_91288_();
        // A missing camera or a pause keeps the state as it is; only leaving the level clears it.
        if (level == null || eye == null || mc.m_91104_()) {
            if (level == null) {
                reset();
            }
            return;
        }

        Vec3 at = eye.m_20182_();
        // The first tick in a level only takes the position, so arriving from another level never
        // counts as a fall.
        if (level != lastLevel || last == null) {
            lastLevel = level;
            last = at;
            strength = 0;
            return;
        }

        Vec3 moved = at.m_82546_(last);
        last = at;
        // Blocks moved this tick. Times 20 ticks a second it gives the speed, so a step of 2.5 is
        // 50 a second.
        double step = moved.m_82553_();

        int target = 0;
        body = VoidSpaceWorlds.isSpace(level) ? null : VoidSpaceWorlds.bodyOf(level);
        if (body != null && WorldAirsClient.hasAir(body) && step <= MOST_STEP) {
            target = AirBand.strength(at.f_82480_, 550,
                    WorldAirsClient.pressure(body), step * 20, moved.f_82480_ < 0);
        }

        // The strength moves at most EASE a tick. Heading from 0 towards 730 it reads 100, 200 ...
        // 700, then reaches 730 on the eighth tick.
        strength += Math.max(-EASE, Math.min(EASE, target - strength));

        // The strength never stays below zero. With none left, no roar is started and no motes are
        // drawn.
        if (strength <= 0) {
            strength = 0;
            return;
        }

        // A fresh roar starts when there is none, when the last one stopped itself, or when the
        // sound manager no longer plays it.
        if (roar == null || roar.m_7801_() || !mc.m_91106_().m_120403_(roar)) {
            roar = new Roar();
            mc.m_91106_().m_120367_(roar);
        }
        motes(level, at, moved);
    }

    /** The motes running past you against your fall, thinned out with the strength, and flames in
     *  hot enough air. */
    private static void motes(ClientLevel level, Vec3 at, Vec3 moved) {
        // Ten motes at 1000, in whole numbers only: 250 gives two, and anything under 100 gives
        // none.
        int count = MOTES_MOST * strength / 1000;
        boolean hot = body != null && AirBand.heat(WorldAirsClient.pressure(body)) >= SPARKS;
        Vec3 ahead = moved.m_82541_();

        for (int i = 0; i < count; i++) {
            // Motes start about three blocks ahead along the motion, spread a block and a half
            // either way in x and z and up to a block above. They run back at half the speed of
            // the movement.
            double aside = (level.f_46441_.m_188500_() - .5) * 3;
            double high = (level.f_46441_.m_188500_() - .5) * 3;
            double x = at.f_82479_ + ahead.f_82479_ * 3 + aside;
            double y = at.f_82480_ + ahead.f_82480_ * 3 + level.f_46441_.m_188500_();
            double z = at.f_82481_ + ahead.f_82481_ * 3 + high;
            level.m_7106_(hot ? ParticleTypes.f_123744_ : ParticleTypes.f_123796_,
                    x, y, z, -moved.f_82479_ * .5, -moved.f_82480_ * .5, -moved.f_82481_ * .5);
        }
    }

    /**
     * The roar is kept here; it stops itself once the strength is zero.
     */
    private static void reset() {
        lastLevel = null;
        last = null;
        strength = 0;
        body = null;
    }

    /** Shake the view with the strength, scaled by the player's own screen-effect scale and
     *  dropped to nothing when it is zero. */
    @SubscribeEvent
    public static void onAirBandShake(ViewportEvent.ComputeCameraAngles event) {
        if (strength <= 0) {
            return;
        }

        FailSoft.run(FEATURE, "shaking the view in the air", () -> {
            // The body is read once, so the check and the use see the same one.
            SolarSystem.Body home = body;
            if (home == null) {
                return;
            }

            double distortion = Minecraft.m_91087_().f_91066_.m_231924_().m_231551_();
            float degrees = (float) (AirBand.shakeNow(home.gravity(), strength)
                    / 10.0 * distortion);
            // This also turns away NaN.
            if (!(degrees > 0)) {
                return;
            }

            // Game time plus the partial tick keeps the shake smooth between ticks.
            double t = (Minecraft.m_91087_().f_91073_ == null ? 0
                    : Minecraft.m_91087_().f_91073_.m_46467_()) + event.getPartialTick();
            // Each axis has its own rate and offset, so pitch, yaw and roll never swing together.
            event.setPitch(event.getPitch() + degrees * (float) Math.sin(t * 2.3));
            event.setYaw(event.getYaw() + degrees * (float) Math.sin(t * 1.7 + 1));
            event.setRoll(event.getRoll() + degrees * (float) Math.sin(t * 3.1 + 2));
        });
    }

    /** An edge in the colour of the air creeping in over the screen as the strength rises. Hidden
     *  along with the GUI. */
    @SubscribeEvent
    public static void onAirBandGlow(RenderGuiEvent.Pre event) {
        if (strength <= 0) {
            return;
        }

        FailSoft.run(FEATURE, "drawing the glow of the air", () -> {
            SolarSystem.Body home = body;
            if (home == null || Minecraft.m_91087_().f_91066_.f_92062_) {
                return;
            }

            int rgb = AirBand.glow(home.colour(), WorldAirsClient.pressure(home));
            // A glow of 1000 gives the full alpha of 255.
            int alphaMost = 255 * AirBand.glowNow(strength) / 1000;
            GuiGraphics g = event.getGuiGraphics();
            int w = g.m_280182_();
            int h = g.m_280206_();
            int rings = RINGS;
            int ringWidth = RING_WIDTH;
            for (int ring = 0; ring < rings; ring++) {
                // The outer ring gets half the most, thinning inwards. With a most of 200, ring 0
                // gets 100 and ring 9 gets 10.
                int alpha = alphaMost * (rings - ring) / rings / 2;
                if (alpha <= 0) {
                    continue;
                }

                int c = (alpha << 24) | rgb;
                int in = ring * ringWidth;
                int out = in + ringWidth;
                // Drawing stops before the rings meet across the shorter side. On a screen 150
                // high, rings 0 to 6 are drawn.
                if (out * 2 >= Math.min(w, h)) {
                    return;
                }

                // Full-width bands go at the top and bottom, then side strips between them, so no
                // corner is painted twice.
                g.m_280509_(in, in, w - in, out, c);
                g.m_280509_(in, h - out, w - in, h - in, c);
                g.m_280509_(in, out, out, h - out, c);
                g.m_280509_(w - out, out, w - in, h - out, c);
            }
        });
    }

    /** A looping roar, as loud as the strength, that stops once the strength is gone. */
    static final class Roar extends AbstractTickableSoundInstance {

        private static final float HIGH_PITCH = 1.0F;
        private static final float LOW_PITCH = 0.5F;

        Roar() {
            super(SoundEvents.f_11886_, SoundSource.AMBIENT, SoundInstance.m_235150_());
            // The roar loops, starts silent and at the high pitch, and is relative with no
            // attenuation, so it sounds the same wherever the player is.
            f_119578_ = true;
            f_119579_ = 0;
            f_119573_ = 0;
            f_119574_ = HIGH_PITCH;
            f_119582_ = true;
            f_119580_ = Attenuation.NONE;
        }

        @Override
        public void m_7788_() {
            if (strength <= 0) {
                m_119609_();
                return;
            }

            // The share is capped at full. A strength of 500 plays at half volume with a pitch of
            // 0.75.
            float share = Math.min(1F, strength / 1000F);
            f_119573_ = share;
            f_119574_ = HIGH_PITCH - (HIGH_PITCH - LOW_PITCH) * share;
        }

        @Override
        public boolean m_7784_() {
            // Lets the roar start while its volume is still zero.
            return true;
        }
    }
}
