package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.SpaceCrossingPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the loading screen down while the player crosses into another world, and carries the
 * player's state and speed across.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class SpaceCrossingClient {

    private static final String FEATURE = "No screen at a crossing";

    /** When we stop believing the crossing is in progress, absent news otherwise. */
    private static volatile long until;

    /** When the new world's loading screen was first kept down, or 0 if it has not been yet. */
    private static volatile long entered;

    /**
     * The world the crossing goes to. The screen is only kept down on the way into that world.
     *
     * volatile: read and written from more than one thread.
     */
    private static volatile ResourceLocation world;

    private SpaceCrossingClient() {}

    /** Stage 0 opens a crossing, stage 2 closes it, any other stage carries speed. */
    public static void heard(SpaceCrossingPacket word) {
        FailSoft.run(FEATURE, "hearing of a crossing", () -> {
            if (word.stage == 0) {
                world = word.world;
                // Resetting entered stops an earlier crossing's settle time from cutting this hold
                // short.
                entered = 0;
                until = System.currentTimeMillis() + Rules.HOLD_MS;
            } else if (word.stage == 2) {
                // They arrived.
                if (Rules.same(world, word.world)) until = 0;
            } else {
                // Stage 1 and any other value, negative included, only carry speed and leave the
                // hold alone.
                carrySpeed(word);
            }
        });
    }

    /** Are they inside a crossing? */
    public static boolean carrying() {
        // This also needs the loaded level to be the crossing's world. Between levels entering()
        // is null, so the answer is false, as it is if anything throws.
        return FailSoft.get(FEATURE, "asking whether a crossing is carried",
                () -> Rules.carrying(System.currentTimeMillis(), until, entered) && Rules.same(world, entering()),
                false);
    }

    /** The world the local player is loading into, or null between levels. */
    private static ResourceLocation entering() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        ClientLevel level = connection == null ? null : connection.m_105147_();
        return level == null ? null : level.m_46472_().m_135782_();
    }

    @SubscribeEvent
    public static void onCrossingScreen(ScreenEvent.Opening event) {
        FailSoft.run(FEATURE, "keeping a crossing's loading screen down", () -> {
            Screen screen = event.getNewScreen();
            // Only these two screen types are ever kept down.
            boolean loading = screen instanceof ReceivingLevelScreen
                    || screen instanceof ProgressScreen;
            if (!Rules.keptDown(loading, System.currentTimeMillis(), until, entered,
                    Rules.same(world, entering()))) {
                return;
            }

            event.setCanceled(true);
            // The new world has been entered; from here the hold settles soon.
            if (screen instanceof ReceivingLevelScreen) entered = System.currentTimeMillis();
        });
    }

    @SubscribeEvent
    public static void onCrossingClone(ClientPlayerNetworkEvent.Clone event) {
        FailSoft.run(FEATURE, "carrying the player through a crossing", () -> {
            // Outside a crossing, the new player is left as it comes.
            if (!carrying()) return;
            carry(event.getOldPlayer(), event.getNewPlayer());
        });
    }

    /** Copies abilities, food, experience, inventory and motion from the old player to the new one. */
    private static void carry(LocalPlayer old, LocalPlayer now) {
        // When the old and new players are the same object, there is nothing to copy.
        if (old == null || now == null || old == now) return;
        Abilities was = old.m_150110_();
        Abilities is = now.m_150110_();
        is.f_35936_ = was.f_35936_;
        is.f_35935_ = was.f_35935_;
        is.m_35943_(was.m_35942_());
        is.m_35948_(was.m_35947_());
        now.m_36324_().m_38705_(old.m_36324_().m_38702_());
        now.m_36324_().m_38717_(old.m_36324_().m_38722_());
        now.m_108644_(old.f_36080_, old.f_36079_, old.f_36078_);
        now.m_150109_().m_36006_(old.m_150109_());
        now.m_150109_().f_35977_ = old.m_150109_().f_35977_;
        now.m_20256_(old.m_20184_());
    }

    /** Sets the player's and their vehicle's speed from the packet, if it is for this world. */
    private static void carrySpeed(SpaceCrossingPacket word) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        // Speed meant for another world, or arriving with no player or level, is dropped.
        if (player == null || level == null || !Rules.same(word.world, level.m_46472_().m_135782_())) {
            return;
        }

        Vec3 speed = new Vec3(word.sx, word.sy, word.sz);
        // The player's and the vehicle's speeds are checked separately, so a bad one does not
        // block the other.
        if (Rules.real(word.sx, word.sy, word.sz)) {
            player.m_20256_(speed);
        }

        // A negative id means no vehicle.
        Entity vehicle = word.vehicle < 0 ? null : level.m_6815_(word.vehicle);
        if (vehicle != null && Rules.real(word.vx, word.vy, word.vz)) {
            vehicle.m_20256_(new Vec3(word.vx, word.vy, word.vz));
        }
    }

    /** Is this the "mount.onboard" line, shown during a crossing? Then it is kept quiet. */
    public static boolean quiet(Component line) {
        return FailSoft.get(FEATURE, "keeping the hotbar quiet through a crossing",
                () -> carrying() && line != null
                        && line.m_214077_() instanceof TranslatableContents t
                        && Rules.MOUNTED.equals(t.m_237508_()),
                false);
    }

    /**
     * Stops sounds. During a crossing every source but music is stopped; otherwise, or if that
     * fails, all sounds are stopped.
     */
    public static void endSounds(SoundManager sounds) {
        // Outside a crossing every sound is stopped.
        if (!carrying()) {
            sounds.m_120405_();
            return;
        }
        boolean ended = FailSoft.get(FEATURE, "ending a world's sounds at a crossing", () -> {
            for (SoundSource source : SoundSource.values()) {
                if (Rules.endsAtCrossing(source.m_12676_())) {
                    sounds.m_120386_(null, source);
                }
            }
            return Boolean.TRUE;
        }, Boolean.FALSE);
        // If the loop throws part way, the sources already stopped stay stopped and everything
        // else is stopped too.
        if (!ended) sounds.m_120405_();
    }

    /** The pure half. */
    public static final class Rules {
        /** How long a crossing is held at most after it is heard of. */
        public static final long HOLD_MS = 10000L;

        /** How long a crossing is held at most after the new world is entered. */
        public static final long SETTLE_MS = 1000L;

        /** The translation key of the line kept quiet during a crossing. */
        public static final String MOUNTED = "mount.onboard";

        private Rules() {}

        /** When the crossing ends: the hold, cut short once the new world has been entered. */
        public static long end(long until, long entered) {
            // An entered value of 0 means the new world has not been entered, so the full hold
            // applies.
            return entered > 0 ? Math.min(until, entered + SETTLE_MS) : until;
        }

        public static boolean carrying(long now, long until, long entered) {
            // The end is inclusive, so a crossing still counts at exactly its end time.
            return now <= end(until, entered);
        }

        /** A loading screen is kept down only on the way into the crossing's world, while it lasts. */
        public static boolean keptDown(boolean loadingScreen, long now, long until, long entered, boolean sameWorld) {
            return loadingScreen && sameWorld && carrying(now, until, entered);
        }

        /** Rejects non-finite velocities. */
        public static boolean real(double x, double y, double z) {
            return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
        }

        /** The sound source that goes on playing through a crossing. */
        public static final String PLAYS_ON = "music";

        /** Which sound sources are stopped at a crossing: all but music. */
        public static boolean endsAtCrossing(String source) {
            // Sources are matched by name. Any name other than "music" is stopped.
            return !PLAYS_ON.equals(source);
        }

        public static boolean same(Object a, Object b) {
            // null is never the same as anything, not even null.
            return a != null && a.equals(b);
        }
    }
}
