package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipDeck;
import com.teldavo.voidincursion.ships.ShipHull;
import com.teldavo.voidincursion.ships.ShipPlane;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Draws a living being standing on a turned ship's deck as the deck stands: its pose is
 * turned about its middle for the length of its own drawing and put back afterwards. Once it
 * has left the deck, it is eased back upright over a few ticks.
 */
public final class ShipPlaneClient {

    private static final String FEATURE = "Void ships' plane";
    private ShipPlaneClient() {}

    /** The angles and camera facing a turned being had before it was turned, to be put back. */
    private record Drawn(LivingEntity who, float body, float bodyO, float head, float headO,
                         float pitch, float pitchO, Quaternionf facing) {}

    /**
     * Before and after nest: a being may draw others between its own before and after (riders,
     * passengers), so what each before turned is kept on a stack and taken back innermost first.
     */
    private static final ArrayDeque<Object> DRAWING = new ArrayDeque<>();
    /**
     * Marks a before that turned nothing. Every before pushes one entry, so each after pops its
     * own match even when no turn was made.
     */
    private static final Object NONE = new Object();
    /**
     * For each turned being: its body yaw, the deck's up vector (x, y, z) and the time it was
     * last drawn turned ({body, upX, upY, upZ, time}).
     */
    private static final Map<LivingEntity, float[]> BODIES = new WeakHashMap<>();
    /** Where the player stood at the start of the tick {@code steppedTick} ({@code stepping}). */
    private static double[] steppedFrom;
    /**
     * No tick count equals Integer.MIN_VALUE, so the first stepping call always records.
     */
    private static int steppedTick = Integer.MIN_VALUE;

    public static void before(Entity entity, float partial, PoseStack pose) {
        Drawn drawn = null;
        // Only beings that ShipSeen.weighs are tried. If stand fails or finds nothing to turn,
        // drawn stays null and the being is drawn unchanged.
        if (entity instanceof LivingEntity living && ShipSeen.weighs(entity)) drawn = FailSoft.get(
                FEATURE, "standing one aboard as the deck stands", () -> stand(living, partial, pose), null);
        // Pushed even when nothing was turned, so nested before and after calls stay paired.
        DRAWING.push(drawn == null ? NONE : drawn);
    }

    /** Puts back what the matching {@code before} turned, if anything. */
    public static void after(PoseStack pose) {
        // On an empty stack poll gives null, so an after without a before does nothing.
        Object kept = DRAWING.poll();
        if (kept instanceof Drawn d) {
            LivingEntity e = d.who();
            e.f_20883_ = d.body();
            e.f_20884_ = d.bodyO();
            e.f_20885_ = d.head();
            e.f_20886_ = d.headO();
            e.m_146926_(d.pitch());
            e.f_19860_ = d.pitchO();
            Minecraft.m_91087_().m_91290_().m_252923_(d.facing());
            // Pops the pose pushed by stand or standingRight. Only a Drawn comes with a pushed
            // pose, so NONE must never reach this.
            pose.m_85849_();
        }
    }

    private static Drawn stand(LivingEntity e, float partial, PoseStack pose) {
        VoidShip ship = deckOf(e, partial);
        double[] q = ship == null ? null : ship.attitude(partial);
        if (q != null && ShipPlane.Rules.turned(q)) {
            // The player's own look on the deck, else the drawn angles turned into the deck's frame.
            float[] before = BODIES.get(e);
            // NaN when no yaw has been kept yet, on the first turned drawing.
            double was = before == null ? Double.NaN : before[0];
            double[] own = e == Minecraft.m_91087_().f_91074_
                    ? ShipLookClient.own(ship) : null;
            double[] s = own != null ? ShipPlane.Rules.stanceOf(was, own)
                    : ShipPlane.Rules.stance(q, was, Mth.m_14189_(partial, e.f_20886_, e.f_20885_),
                            Mth.m_14179_(partial, e.f_19860_, e.m_146909_()));
            double[] up = ShipAttitude.up(q);
            // Ticks plus the partial tick, the same clock that standingRight measures the easing
            // against.
            float now = e.f_19797_ + partial;
            // Layout: {body, upX, upY, upZ, time}. The existing array is updated in place rather
            // than replaced.
            if (before == null) BODIES.put(e, new float[] {(float) s[0], (float) up[0],
                    (float) up[1], (float) up[2], now});
            else {
                before[0] = (float) s[0]; before[1] = (float) up[0]; before[2] = (float) up[1];
                before[3] = (float) up[2]; before[4] = now;
            }
            var dispatcher = Minecraft.m_91087_().m_91290_();
            // Taken before any angle below is overwritten, so after can restore the drawn values
            // exactly.
            Drawn kept = new Drawn(e, e.f_20883_, e.f_20884_, e.f_20885_, e.f_20886_,
                    e.m_146909_(), e.f_19860_, dispatcher.m_253208_());
            // Turned about the being's middle height (ShipPlane.Rules.pivot).
            float middle = (float) ShipPlane.Rules.pivot(e.m_20206_(), false);
            // q is stored as (w, x, y, z), while JOML's constructor takes (x, y, z, w), hence the
            // reordering.
            Quaternionf turn = new Quaternionf((float) q[1], (float) q[2], (float) q[3], (float) q[0]);
            // Move to the middle, turn, move back: the turn pivots on the being's middle height,
            // not its feet.
            pose.m_85836_();
            pose.m_252880_(0, middle, 0);
            pose.m_252781_(turn);
            pose.m_252880_(0, -middle, 0);
            // Current and old values are set equal, so any interpolation within this frame yields
            // exactly the deck stance.
            e.f_20883_ = (float) s[0]; e.f_20884_ = (float) s[0];
            e.f_20885_ = (float) s[1]; e.f_20886_ = (float) s[1];
            e.m_146926_((float) s[2]);
            e.f_19860_ = (float) s[2];
            // The camera facing is turned back the same way, so name tags and the like face the viewer.
            if (kept.facing() != null)
                dispatcher.m_252923_(new Quaternionf(turn).conjugate().mul(kept.facing()));
            return kept;
        }
        // Not on a turned deck: a being that was turned a moment ago is eased back upright.
        return standingRight(e, partial, pose);
    }

    /**
     * A being that has left a turned deck is drawn tilted from the deck's last up vector back
     * to upright over {@code ShipPlaneClientSettings.ticks()} ticks, then forgotten. Mounted
     * beings are not tilted.
     */
    private static Drawn standingRight(LivingEntity e, float partial, PoseStack pose) {
        float[] was = BODIES.get(e);
        // The length check guards the five-slot layout that stand writes.
        if (was == null || was.length < 5 || e.m_20159_()) return null;
        double share = ShipPlane.Rules.standRightShare(
                e.f_19797_ + partial - was[4], ShipPlaneClientSettings.ticks());
        // Once the share reaches 1 the easing is over. Dropping the entry stops further tilting
        // until the being is next drawn turned.
        if (share >= 1) {
            BODIES.remove(e);
            return null;
        }
        double[] up = ShipPlane.Rules.upBetween(new double[] {was[1], was[2], was[3]}, share);
        double[] t = ShipPlane.Rules.tiltTo(up);
        var dispatcher = Minecraft.m_91087_().m_91290_();
        Drawn kept = new Drawn(e, e.f_20883_, e.f_20884_, e.f_20885_, e.f_20886_,
                e.m_146909_(), e.f_19860_, dispatcher.m_253208_());
        float middle = (float) ShipPlane.Rules.pivot(e.m_20206_(), false);
        // t uses the same (w, x, y, z) order as q.
        Quaternionf turn = new Quaternionf((float) t[1], (float) t[2], (float) t[3], (float) t[0]);
        pose.m_85836_();
        pose.m_252880_(0, middle, 0);
        pose.m_252781_(turn);
        pose.m_252880_(0, -middle, 0);
        if (kept.facing() != null)
            dispatcher.m_252923_(new Quaternionf(turn).conjugate().mul(kept.facing()));
        return kept;
    }

    /**
     * The turned ship whose deck carries the being, or null where there is none, or where the
     * being is mounted or a spectator.
     */
    static VoidShip deckOf(LivingEntity e, float partial) {
        if (e.m_20159_() || e.m_5833_()) return null;
        // The local player: the ship its look is held by, else the ship it was last walking on.
        if (e == Minecraft.m_91087_().f_91074_) {
            var held = ShipLookClient.heldShip();
            if (held != null) return held;
            // A negative id means no ship was walked on. The id is used only if it still resolves
            // to a VoidShip.
            return VoidShip.walkedByThisScreen >= 0
                    && e.m_9236_().m_6815_(VoidShip.walkedByThisScreen) instanceof VoidShip v ? v : null;
        }
        // Anyone else: tested against every turned ship's hull and deck at the drawn position.
        double x = Mth.m_14139_(partial, e.f_19854_, e.m_20185_());
        double y = Mth.m_14139_(partial, e.f_19855_, e.m_20186_());
        double z = Mth.m_14139_(partial, e.f_19856_, e.m_20189_());
        double tall = e.m_20206_();
        for (VoidShip s : ShipPlane.shipsOf(e.m_9236_())) {
            if (s.m_213877_()) continue;
            double[] q = s.attitude(partial);
            if (!ShipPlane.Rules.turned(q)) continue;
            double[] frame = s.frameAt(partial);
            // The hull test uses the being's middle height, offset from the ship's frame origin.
            // Ships it rules out never reach the deck test.
            if (ShipHull.beyond(x - frame[0], y + tall / 2 - frame[1], z - frame[2],
                    s.bodyAround(), e.m_20205_(), tall, 0))
                continue;
            if (!ShipDeck.carriedAt(s.shape(), x, y, z, tall, frame, false, s.deckTop()))
                continue;
            // The first matching ship wins, so where ships overlap the order of shipsOf decides.
            return s;
        }
        return null;
    }

    /**
     * Where the local player's eye is while it stands on or rides a turned ship, or is still
     * being eased upright; null otherwise.
     */
    public static Vec3 eye(Entity entity, float partial, double height) {
        if (!(entity instanceof LocalPlayer p) || p != Minecraft.m_91087_().f_91074_)
            return null;
        boolean seated = p.m_20202_() instanceof VoidShip;
        VoidShip ship = seated ? (VoidShip) p.m_20202_() : deckOf(p, partial);
        if (ship == null) {
            // Still being eased upright after leaving the deck.
            double[] up = seated ? null : ShipStandRightClient.upNow(p, partial);
            if (up == null) return null;
            double[] at = ShipPlane.Rules.bodyPoint(up,
                    Mth.m_14139_(partial, p.f_19854_, p.m_20185_()),
                    Mth.m_14139_(partial, p.f_19855_, p.m_20186_()),
                    Mth.m_14139_(partial, p.f_19856_, p.m_20189_()),
                    ShipPlane.Rules.pivot(p.m_20206_(), false), height);
            return new Vec3(at[0], at[1], at[2]);
        }
        double[] q = ship.attitude(partial);
        // On a level ship, null is returned here too.
        if (!ShipPlane.Rules.turned(q)) return null;
        double[] at = ShipPlane.Rules.bodyPoint(ShipAttitude.up(q),
                Mth.m_14139_(partial, p.f_19854_, p.m_20185_()),
                Mth.m_14139_(partial, p.f_19855_, p.m_20186_()),
                Mth.m_14139_(partial, p.f_19856_, p.m_20189_()),
                ShipPlane.Rules.pivot(p.m_20206_(), seated), height);
        return new Vec3(at[0], at[1], at[2]);
    }

    /** Whether the local player rides, walks on, is held by, or is being eased off a ship. */
    public static boolean aboard() {
        var p = Minecraft.m_91087_().f_91074_;
        // Still true while ShipStandRightClient.turning, so the player counts as aboard during
        // easing.
        return p != null && (p.m_20202_() instanceof VoidShip || ShipLookClient.holding()
                || VoidShip.walkedByThisScreen >= 0 || ShipStandRightClient.turning());
    }

    /** Records where the player stood, once per tick. */
    static void stepping(LocalPlayer p) {
        // Only the first call in a tick records, so later calls keep that tick's starting
        // position.
        if (steppedTick == p.f_19797_) return;
        steppedTick = p.f_19797_;
        steppedFrom = new double[] {p.m_20185_(), p.m_20186_(), p.m_20189_()};
    }

    /** The way walked on the deck since this tick's {@code stepping}, or null if none was recorded. */
    static double[] wayOnDeck(LocalPlayer p, double[] met, double[] feet, boolean standing) {
        // A record from an earlier tick is never used.
        if (steppedFrom == null || steppedTick != p.f_19797_) return null;
        double[] was = ShipDeck.footOf(met, steppedFrom[0], steppedFrom[1], steppedFrom[2], p.m_20206_());
        // the recorded feet, in the ship's frame
        double[] from = ShipDeck.frameToShip(met, was[0] - met[0], was[1] - met[1], was[2] - met[2]);
        return ShipPlane.Rules.wayOnDeck(feet[0] - from[0], feet[1] - from[1], feet[2] - from[2], standing);
    }

}
