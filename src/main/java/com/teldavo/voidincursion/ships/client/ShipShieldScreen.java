/*
 * Shows the shield panel of the ship with the given entity id, and reads every figure afresh from
 * that ship's systems tag. Each button sends a setting or side change to the server and changes
 * nothing locally. The tick handler compares the tag with the snapshot taken at the last layout
 * and rebuilds the buttons when it differs, so labels follow the server's answer. Drawing reads
 * the same tag for the shell sides, shield figures and air film line. The screen closes itself
 * once the ship entity can no longer be found.
 */
package com.teldavo.voidincursion.ships.client;

import static com.teldavo.voidincursion.ships.client.ShipShieldScreen.Rules.*;

import com.teldavo.voidincursion.ships.ShipAirFilm;
import com.teldavo.voidincursion.ships.ShipModules;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipShield;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Screen for a ship's shield: its settings, the shell's sides and the air film.
 */
public final class ShipShieldScreen extends Screen {

    /**
     * Colours and pixel sizes for the panel, with the derived sizes computed from the base ones.
     */
    public static final class Rules {

        public static final int GOLD = argb(250, 230, 210, 140);
        public static final int PALE = argb(250, 200, 210, 220);
        public static final int DIM = argb(250, 140, 150, 170);
        public static final int FRAME = argb(250, 120, 110, 80);
        public static final int GROUND = argb(230, 10, 20, 40);
        public static final int AIR = argb(250, 220, 240, 250);
        public static final int DOWN = argb(250, 230, 60, 60);

        public static final int COLUMN = 140;

        public static final int GAP = 10;

        /**
         * 140 * 2 + 10 = 290 pixels: the settings column, the gap and the shell column.
         */
        public static final int WIDTH = COLUMN * 2 + GAP;

        public static final int BUTTON = 16;

        /**
         * Row pitch of 18 pixels: a 16-pixel button plus 2 pixels of space.
         */
        public static final int STEP = BUTTON + 2;

        public static final int ROWS = 6;

        public static final int HEAD = 14;

        public static final int LINE = 10;

        public static final int WORDS = 8;

        /**
         * 14 + 6 * 18 + 10 / 2 + 8 * 10 + 16 = 223 pixels; the integer halving of GAP gives 5.
         */
        public static final int HEIGHT = HEAD + ROWS * STEP + GAP / 2 + WORDS * LINE + BUTTON;

        public static final int TOP = 10;

        public static final int PAD = 6;

        public static final int LABEL = 40;

        public static final int SMALL = 20;

        public static final int SCREEN_W = 320;

        public static final int SCREEN_H = 240;

        private Rules() {
        }

        /**
         * With the current values this is true, since 290 <= 320 and 223 + 10 = 233 <= 240.
         */
        public static boolean fits() {
            return WIDTH <= SCREEN_W && HEIGHT + TOP <= SCREEN_H;
        }

        /**
         * Masks each channel to 8 bits before shifting, so 256 wraps to 0. For example, argb(250,
         * 230, 210, 140) gives 0xFAE6D28C.
         */
        public static int argb(int a, int r, int g, int b) {
            return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
        }
    }

    private static final String KEY = "screen.teldavo_void_incursion.shield.";

    private static final String PANEL = "container.teldavo_void_incursion.ship.shield.";

    /**
     * Entity id looked up in the client level on every use rather than a held reference to the
     * ship.
     */
    private final int shipId;

    private int left;

    private int top;

    /**
     * Snapshot of the tag taken at the last layout; -1 until the first layout runs.
     */
    private int lastSet = -1;

    private int lastSides;

    private boolean lastFitted;

    private ShipShieldScreen(int shipId) {
        super(Component.m_237115_(KEY + "title"));
        this.shipId = shipId;
    }

    /**
     * When the player's two menu references differ, it asks the player to close the open one
     * before this screen is shown.
     */
    public static void open(int shipId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_ != mc.f_91074_.f_36095_) {
            mc.f_91074_.m_6915_();
        }
        mc.m_91152_(new ShipShieldScreen(shipId));
    }

    /**
     * Null when there is no level, or when the entity with this id is missing or is not a
     * VoidShip.
     */
    private VoidShip ship() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_6815_(shipId) instanceof VoidShip ship ? ship : null;
    }

    /**
     * Falls back to an empty tag, so integer reads give 0, arrays are empty and fitted() is false.
     */
    private CompoundTag tag() {
        VoidShip ship = ship();
        return ship == null ? new CompoundTag() : ship.systemsTag();
    }

    /**
     * A missing "Fit" key reads as 0, which counts as not fitted.
     */
    private static boolean fitted(CompoundTag t) {
        return (t.m_128451_("Fit") & ShipModules.Kind.SHIELD.bit()) != 0;
    }

    /**
     * Folds the three side counts into one number that is only compared for changes. For example,
     * {5, 3, 4} gives 5 * 1000003 + 3 * 1009 + 4 = 5003046. Fewer than three entries gives 0.
     */
    private static int sides(CompoundTag t) {
        int[] s = t.m_128465_("ShellSides");
        return s.length < 3 ? 0 : s[0] * 1000003 + s[1] * 1009 + s[2];
    }

    /**
     * Lays out the close button and, with a shield fitted, the setting buttons and the shell side steppers.
     */
    protected void m_7856_() {
        CompoundTag t = tag();
        // The panel is centred horizontally, and its top is clamped to at least TOP so a short
        // window pushes it down rather than above the edge.
        this.left = (this.f_96543_ - WIDTH) / 2;
        this.top = Math.max(TOP, (this.f_96544_ - HEIGHT) / 2);
        // The snapshot is taken before the buttons are built so the next tick does not trigger
        // another rebuild at once.
        this.lastSet = t.m_128451_("Set");
        this.lastSides = sides(t);
        this.lastFitted = fitted(t);
        int set = this.lastSet;
        int y = this.top + HEAD;
        // The close button is added before the fitting check, so a ship without a shield still
        // gets a way out.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_()).m_252987_(left + WIDTH - COLUMN, top + HEIGHT - BUTTON, COLUMN, BUTTON).m_253136_());
        if (!lastFitted) {
            return;
        }
        // Rows 0 to 5 fill the left column. The masks 1, 128 and 262144 are the bits that each
        // toggle flips.
        toggle(0, set, 1, PANEL + "raised", PANEL + "lowered", null);
        steps(1, Component.m_237115_(PANEL + "shape." + ShipModules.Settings.shape(set).id()), ShipModules.Settings.nextShape(set), PANEL + "shape.tip");
        steps(2, Component.m_237115_(PANEL + "formation." + ShipModules.Settings.formation(set).id()), ShipModules.Settings.nextFormation(set), PANEL + "formation.tip");
        toggle(3, set, 128, PANEL + "seen", PANEL + "unseen", PANEL + "seen.tip");
        int scale = ShipModules.Settings.shellScale(set);
        // A scale of 100 maps to "own", 150 to "wide", and any other value to "close".
        String size = scale == 100 ? "own" : scale == 150 ? "wide" : "close";
        steps(4, Component.m_237115_(PANEL + "size." + size), ShipModules.Settings.nextSize(set), PANEL + "size.tip");
        toggle(5, set, 262144, KEY + "guests.keeper", KEY + "guests.all", KEY + "guests.tip");
        // Smaller and larger steppers for the shell's length, width and height.
        int rx = left + WIDTH - COLUMN;
        // Indices 0, 1 and 2 line up with the length, width and height labels drawn in the render
        // method.
        int[] sides = { 0, 1, 2 };
        for (int i = 0; i < sides.length; i++) {
            int side = sides[i];
            int ry = y + i * STEP;
            // The minus button sits after the label, at rx + 40 to rx + 60, and the plus button
            // sits at the column's right edge, starting at rx + 120. Each lambda captures its own
            // side index.
            m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> ShipNetwork.sendToServer(new ShipNetwork.ShieldSide(shipId, side, false))).m_252987_(rx + LABEL, ry, SMALL, BUTTON).m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "smaller.tip"))).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> ShipNetwork.sendToServer(new ShipNetwork.ShieldSide(shipId, side, true))).m_252987_(rx + COLUMN - SMALL, ry, SMALL, BUTTON).m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "larger.tip"))).m_253136_());
        }
        // Sends side index 3 and sits in row 3 of the right column, below the three steppers.
        m_142416_(Button.m_253074_(Component.m_237115_(KEY + "fitted"), b -> ShipNetwork.sendToServer(new ShipNetwork.ShieldSide(shipId, 3, false))).m_252987_(rx, y + sides.length * STEP, COLUMN, BUTTON).m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "fitted.tip"))).m_253136_());
    }

    /**
     * A button that flips one setting bit; the bit set means the "off" label is shown.
     */
    private void toggle(int row, int set, int setting, String on, String off, String tip) {
        // For example, set = 129 and setting = 128 make isOff true, so the "off" label shows and a
        // click sends false to clear the bit.
        boolean isOff = (set & setting) != 0;
        Button.Builder b = Button.m_253074_(Component.m_237115_(isOff ? off : on), x -> ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(shipId, setting, !isOff))).m_252987_(left, top + HEAD + row * STEP, COLUMN, BUTTON);
        if (tip != null) {
            b.m_257505_(Tooltip.m_257550_(Component.m_237115_(tip)));
        }
        m_142416_(b.m_253136_());
    }

    /**
     * A button that moves a setting to its next value by sending each bit change in turn.
     */
    private void steps(int row, Component words, int[][] next, String tip) {
        // Each pair holds a bit and a flag, where 1 means set; the pairs go out as separate
        // messages in array order. The label and the pairs are fixed at layout and stay until the
        // tick rebuilds the buttons.
        m_142416_(Button.m_253074_(words, x -> {
            for (int[] step : next) {
                ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(shipId, step[0], step[1] == 1));
            }
        }).m_252987_(left, top + HEAD + row * STEP, COLUMN, BUTTON).m_257505_(Tooltip.m_257550_(Component.m_237115_(tip))).m_253136_());
    }

    /**
     * Closes once the ship is gone, and rebuilds the buttons when the settings, sides or fitting change.
     */
    public void m_86600_() {
        if (ship() == null) {
            m_7379_();
            return;
        }
        CompoundTag t = tag();
        // A change to any of the three snapshot values rebuilds every button, which also retakes
        // the snapshot.
        if (t.m_128451_("Set") != lastSet || sides(t) != lastSides || fitted(t) != lastFitted) {
            m_232761_();
        }
    }

    /**
     * Draws the frame, the shell's sides, the shield figures and the air film line.
     */
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        // The ground rectangle is inset by 1 pixel inside the frame fill, which leaves a 1-pixel
        // border PAD pixels outside the panel.
        g.m_280509_(left - PAD, top - PAD, left + WIDTH + PAD, top + HEIGHT + PAD, Rules.FRAME);
        g.m_280509_(left - PAD + 1, top - PAD + 1, left + WIDTH + PAD - 1, top + HEIGHT + PAD - 1, Rules.GROUND);
        g.m_280653_(this.f_96547_, this.f_96539_, left + WIDTH / 2, top, Rules.GOLD);
        VoidShip ship = ship();
        CompoundTag t = tag();
        int y = top + HEAD;
        int rx = left + WIDTH - COLUMN;
        // Text under the six rows starts at y + 108 + 5.
        int below = y + ROWS * STEP + GAP / 2;
        if (fitted(t)) {
            int[] sides = t.m_128465_("ShellSides");
            ListTag shell = t.m_128437_("Shell", 5);
            String[] names = { "length", "width", "height" };
            // Each side reads the Shell float at the matching index, doubles it and rounds it for
            // display. The figures appear only when there are at least three sides and exactly six
            // Shell entries.
            int[] half = { 5, 3, 4 };
            for (int i = 0; i < names.length; i++) {
                // Centres the text in a 16-pixel row: (16 - font height) / 2.
                int ry = y + i * STEP + (BUTTON - this.f_96547_.f_92710_) / 2;
                g.m_280430_(this.f_96547_, Component.m_237115_(KEY + names[i]), rx, ry, Rules.PALE);
                if (sides.length >= 3 && shell.size() == 6) {
                    Component what = Component.m_237110_(KEY + "side", sides[i], Math.round(shell.m_128775_(half[i]) * 2));
                    // Centres the figure between the two buttons: rx + 40 + 20 + (140 - 80) / 2 =
                    // rx + 90, midway between rx + 60 and rx + 120.
                    int mid = rx + LABEL + SMALL + (COLUMN - LABEL - SMALL * 2) / 2;
                    g.m_280653_(this.f_96547_, what, mid, ry, Rules.GOLD);
                }
            }
            // Each call returns the next free y, so the following lines stack below however many
            // lines this one wrapped to.
            int line = lines(g, Component.m_237110_(KEY + "points", t.m_128451_("Shield"), t.m_128454_("ShieldMost")), left, below, Rules.PALE);
            // Floored at 1 so the share and upkeep lines never show zero.
            int share = Math.max(1, t.m_128451_("ShieldShare"));
            line = lines(g, Component.m_237110_(KEY + "share", share), left, line, Rules.DIM);
            int growth = t.m_128451_("ShellGrowth");
            if (growth > 0) {
                line = lines(g, Component.m_237110_(KEY + "growth", growth), left, line, Rules.DIM);
            }
            line = lines(g, Component.m_237110_(KEY + "upkeep", ShipShield.Rules.bySize(100L, share), 1000), left, line, Rules.DIM);
            long strike = t.m_128454_("StrikeCost");
            if (strike > 0L) {
                lines(g, Component.m_237110_(KEY + "strike", strike), left, line, Rules.DIM);
            }
        } else {
            lines(g, Component.m_237115_(KEY + "none"), left, y, Rules.PALE);
        }
        // The film counts as up only when the ship exists; a missing ship shows the "down" label
        // in red.
        boolean up = ship != null && ShipAirFilm.Rules.up(ship.qi());
        Component film = up ? Component.m_237110_(KEY + "film", ship.filmWide()) : Component.m_237115_(KEY + "film.down");
        Font font = this.f_96547_;
        // Trimmed to one column's width so the text stays clear of the close button in the right
        // column.
        String s = font.m_92834_(film.getString(), COLUMN);
        g.m_280488_(font, s, left, top + HEIGHT - BUTTON + (BUTTON - this.f_96547_.f_92710_) / 2, up ? Rules.AIR : Rules.DOWN);
        // The widgets are drawn last, on top of the panel.
        super.m_88315_(g, mx, my, partial);
    }

    /**
     * Wraps the words to the panel's width and answers with the next free y.
     */
    private int lines(GuiGraphics g, Component words, int x, int y, int colour) {
        // Each wrapped line advances a fixed 10 pixels, whatever the font's height.
        for (FormattedCharSequence line : this.f_96547_.m_92923_(words, WIDTH)) {
            g.m_280648_(this.f_96547_, line, x, y, colour);
            y += LINE;
        }
        return y;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
