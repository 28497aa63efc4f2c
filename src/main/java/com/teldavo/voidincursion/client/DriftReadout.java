package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** The speed in space, as a number, drawn near the bottom of the screen while the player, or the
 *  ship they ride, is drifting. */
public final class DriftReadout {

    public static final String NAME = "drift_readout";

    /** How far above the bottom of the screen the line is drawn. */
    static final int OVER_FOOT = 90;

    /** The colour of the line. */
    static final int WORDS = 0xf0f0f0;

    private DriftReadout() {
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        // Any failure while drawing is handed to FailSoft under the flight feature.
        FailSoft.run("Steering in space", "telling a drifting flyer their speed", () -> draw(g, screenWidth, screenHeight));
    }

    /** When the readout shows, and how its number is written. */
    public static final class Rules {

        private Rules() {
        }

        /** Whether there is a pace to show; a negative pace means none. */
        public static boolean shown(double pace) {
            return pace >= 0;
        }

        /** The pace rounded to one decimal, never below zero. */
        public static String tenths(double pace) {
            // Negative paces show as zero, and the pace is rounded to whole tenths first: 3.46
            // gives 35, written "3.5".
            long tenths = Math.round(Math.max(0, pace) * 10);

            return tenths / 10 + "." + tenths % 10;
        }
    }

    private static void draw(GuiGraphics g, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while there is no player, the GUI is hidden, or the readout is off in
        // the config.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_
                || !VoidIncursionClientConfig.driftReadout()) {
            return;
        }

        /* The player's own drift, or else how far the ship they ride adrift moved this tick. */
        double pace = SpaceFlightClient.driftPace();
        if (!Rules.shown(pace)) {

            if (!(mc.f_91074_.m_20202_() instanceof VoidShip ship) || !ship.adrift()) {
                return;
            }

            // The ship's movement this tick: its current position less the one before.
            double[] before = { ship.m_20185_() - ship.f_19854_, ship.m_20186_() - ship.f_19855_,
                    ship.m_20189_() - ship.f_19856_ };
            pace = SpaceFlightClient.Rules.pace(before);
            // The ship's pace may still come out as none.
            if (!Rules.shown(pace)) {
                return;
            }
        }

        Component line = Component.m_237110_("hud.teldavo_void_incursion.drift", Rules.tenths(pace));
        // Centred across the screen, OVER_FOOT above the bottom, with a shadow.
        g.m_280614_(mc.f_91062_, line, (screenWidth - mc.f_91062_.m_92852_(line)) / 2,
                screenHeight - OVER_FOOT, WORDS, true);
    }
}
