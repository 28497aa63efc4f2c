package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.network.VoidMarksPacket;
import com.teldavo.voidincursion.ships.DeckWalkers;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidMarks;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * A flyer's bearings, drawn on the screen: in space the place itself, the course if one is
 * laid, and the nearest body; anywhere, the way to the player's own ship unless they are
 * already aboard it.
 *
 * <p>The lines are worked out at most every {@link Rules#REFRESH} ticks ({@link Rules#stale stale})
 * and drawn every frame from that list.
 */
public final class VoidBearings {

    public static final String NAME = "void_bearings";

    private VoidBearings() {
    }

    private record Line(Component words, int colour, boolean pointed, double x, double z) {
    }

    private static final String KEY = "hud.teldavo_void_incursion.bearings.";

    static final int PLACE = 0xC8C8C8;
    static final int WORLD = 0xF0F0F0;
    static final int COURSE = 0xFAD264;
    static final int SHIP = 0x78DCFA;

    /**
     * The lines last built, drawn unchanged every frame until the next rebuild.
     */
    private static List<Line> built = List.of();
    /**
     * Long.MIN_VALUE means nothing has been built yet, and stale always answers true for it.
     */
    private static long builtAt = Long.MIN_VALUE;

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        FailSoft.run("Bearings in the void", "telling a flyer where they are",
                () -> draw(g, width));
    }

    private static void draw(GuiGraphics g, int width) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Nothing is rebuilt while hidden. Once shown again, the time that has passed makes the
        // old list stale.
        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_
                || !VoidIncursionClientConfig.bearingsShown()) {
            return;
        }

        // Level game time, not frames. A world whose clock is behind builtAt makes now < builtAt,
        // which stale also treats as a rebuild.
        long now = mc.f_91073_.m_46467_();
        if (Rules.stale(now, builtAt)) {
            built = lines(mc, player);
            builtAt = now;
        }
        if (built.isEmpty()) {
            return;
        }

        int middle = width / 2 + VoidIncursionClientConfig.bearingsAcross();
        int y = VoidIncursionClientConfig.bearingsTop();
        for (Line line : built) {
            // The needle box and gap sit left of the text, and the whole row is centred on middle.
            // For example, text 60 wide gives 10 + 4 + 60 = 74, so x = middle - 37.
            int wide = Rules.NEEDLE_BOX + Rules.GAP + mc.f_91062_.m_92852_(line.words());
            int x = middle - wide / 2;
            if (line.pointed()) {
                // The target comes from the cached list, but the turn uses the live yaw and
                // position, so the needle follows the view every frame between rebuilds.
                needle(g, x + Rules.NEEDLE_BOX / 2, y + Rules.NEEDLE_BOX / 2 - 1,
                        Rules.turn(player.m_146908_(), line.x() - player.m_20185_(), line.z() - player.m_20189_()),
                        line.colour());
            }
            g.m_280614_(mc.f_91062_, line.words(), x + Rules.NEEDLE_BOX + Rules.GAP, y, line.colour(), true);
            y += Rules.LINE;
        }
    }

    /** The turn arrow; a single dot when there is no turn to show. */
    private static void needle(GuiGraphics g, int cx, int cy, double turn, int colour) {
        // Colours are plain RGB, so an alpha byte is added: full for bright, half for dim.
        int bright = 0xFF000000 | colour;
        int dim = 0x80000000 | colour;
        if (Double.isNaN(turn)) {
            g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, bright);
            return;
        }
        // The tail points the opposite way, one pixel shorter. At turn 0 the head is (0, -4) and
        // the tail (0, 3), so straight ahead points up.
        int[] head = Rules.needle(turn, Rules.NEEDLE);
        int[] tail = Rules.needle(turn + 180, Rules.NEEDLE - 1);
        int n = Rules.NEEDLE * 2;
        for (int i = 0; i <= n; i++) {
            int x = cx + tail[0] + (int) Math.round((double) (head[0] - tail[0]) * i / n);
            int y = cy + tail[1] + (int) Math.round((double) (head[1] - tail[1]) * i / n);
            // Steps run from tail (i = 0) to head (i = n = 8). The steps from i = 4 on are bright,
            // the tail half dim.
            g.m_280509_(x, y, x + 1, y + 1, i * 2 >= n ? bright : dim);
        }
        // A 3 by 3 dot marks the head.
        g.m_280509_(cx + head[0] - 1, cy + head[1] - 1, cx + head[0] + 2, cy + head[1] + 2, bright);
    }

    /**
     * Order on screen is place, course, nearest body, ship. Only the ship line can appear outside
     * space.
     */
    private static List<Line> lines(Minecraft mc, LocalPlayer player) {
        List<Line> out = new ArrayList<>();
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        boolean space = VoidSpaceWorlds.isSpace(mc.f_91073_);

        if (space) {
            // The place, unless turned off or the debug screen already shows it.
            if (VoidIncursionClientConfig.bearingsPlace() && !mc.m_91299_()) {
                out.add(new Line(Component.m_237110_(KEY + "place",
                        Rules.blocks(x), Rules.blocks(y), Rules.blocks(z)),
                        PLACE, false, 0, 0));
            }

            // The course: a body or a mark.
            String course = null;
            // Any course kind other than "world" goes to courseMark, which yields null unless the
            // kind is "mark". An unknown body id gives no course line and leaves course null, so
            // the nearest body is still shown.
            if ("world".equals(VoidMarksClient.courseKind())) {
                SolarSystem.Body body = SolarSystem.get(VoidMarksClient.course());
                if (body != null) {
                    course = body.id();
                    out.add(world(body, "course", "course_sky", COURSE, x, y, z));
                }
            } else {
                VoidMarks.Mark mark = VoidMarksClient.courseMark();
                if (mark != null) {
                    // Straight-line distance in three dimensions. Under HERE it reads as reached
                    // with no number.
                    double far = Rules.far(mark.x() - x, mark.y() - y, mark.z() - z);
                    MutableComponent words = Rules.here(far)
                            ? Component.m_237110_(KEY + "course_here", mark.name())
                            : Component.m_237110_(KEY + "course", mark.name(), Rules.blocks(far));
                    out.add(new Line(height(words, mark.y() - y),
                            COURSE, true, mark.x(), mark.z()));
                }
            }

            // The nearest body, unless it is already the course.
            SolarSystem.Body near = Rules.nearest(x, y, z);
            // course holds an id only for a body course, so this keeps the same body from being
            // listed twice.
            if (near != null && !near.id().equals(course)) {
                out.add(world(near, "nearest", "nearest_sky", WORLD, x, y, z));
            }
        }

        Line ship = ship(mc, player, space, x, y, z);
        if (ship != null) {
            out.add(ship);
        }
        return out;
    }

    private static Line world(SolarSystem.Body body, String key, String atSky, int colour,
                              double x, double y, double z) {
        double[] at = SolarSystem.place(body.id());
        // Distance to the edge of the body's sky rather than to its middle.
        double far = Rules.toSky(Rules.far(at[0] - x, at[1] - y, at[2] - z),
                body.radius(), SolarSystem.band(body));
        Component name = Component.m_237115_("body.teldavo_void_incursion." + body.id());
        // toSky clamps at zero, so zero means inside the body's sky and no distance is shown.
        MutableComponent words = far <= 0
                ? Component.m_237110_(KEY + atSky, name)
                : Component.m_237110_(KEY + key, name, Rules.blocks(far));
        return new Line(height(words, at[1] - y), colour, true, at[0], at[2]);
    }

    private static Line ship(Minecraft mc, LocalPlayer player, boolean space, double x, double y, double z) {
        List<VoidMarksPacket.Ship> ships = VoidMarksClient.ships();
        if (ships.isEmpty()) {
            return null;
        }
        String here = mc.f_91073_.m_46472_().m_135782_().toString();
        // Null when neither riding nor walking a ship. No ship id matches null, so then every ship
        // in this world counts.
        UUID aboard = aboard(mc, player);
        VoidMarksPacket.Ship best = null;
        double nearest = Double.MAX_VALUE;
        for (VoidMarksPacket.Ship ship : ships) {
            if (!ship.world().equals(here)) {
                continue;
            }
            // Aboard one of their ships already: no ship line at all.
            if (ship.ship().equals(aboard)) {
                // This holds even after a nearer ship has already been kept as best.
                return null;
            }
            double far = Rules.far(ship.x() - x, ship.y() - y, ship.z() - z);
            // Strictly less: on equal distance the earlier ship in the list stays.
            if (far < nearest) {
                nearest = far;
                best = ship;
            }
        }
        if (best != null) {
            MutableComponent words = Component.m_237110_(KEY + "ship", Rules.blocks(nearest));
            return new Line(height(words, best.y() - y), SHIP, true, best.x(), best.z());
        }
        // In space with no ship in this world: point at the body the first known ship is on.
        if (!space) {
            return null;
        }
        // The first ship in list order whose world belongs to a known body. Ships in unknown
        // worlds are skipped, and no distance is given.
        for (VoidMarksPacket.Ship ship : ships) {
            SolarSystem.Body body = VoidMarksClient.bodyOfWorld(ship.world());
            if (body == null) {
                continue;
            }
            double[] at = SolarSystem.place(body.id());
            Component name = Component.m_237115_("body.teldavo_void_incursion." + body.id());
            return new Line(height(Component.m_237110_(KEY + "ship_on", name), at[1] - y),
                    SHIP, true, at[0], at[2]);
        }
        return null;
    }

    private static UUID aboard(Minecraft mc, LocalPlayer player) {
        // Riding wins over walking a deck. shipOf gives a negative id for none, and an entity not
        // loaded on this client gives null.
        if (player.m_20201_() instanceof VoidShip riding) {
            return riding.m_20148_();
        }
        int id = DeckWalkers.shipOf(player);
        if (id >= 0 && mc.f_91073_.m_6815_(id) instanceof VoidShip walked) {
            return walked.m_20148_();
        }
        return null;
    }

    private static MutableComponent height(MutableComponent words, double dy) {
        // Within LEVEL blocks either way no height is added. For example, dy = 25 adds "above 25",
        // while dy = -9.6 adds nothing.
        int side = Rules.side(dy);
        if (side == 0) {
            return words;
        }
        return words.m_7220_(Component.m_237110_(KEY + (side > 0 ? "above" : "below"), Rules.blocks(Math.abs(dy))));
    }

    /** The layout numbers and the arithmetic behind the bearings. */
    public static final class Rules {

        public static final int TOP = 30;
        public static final int ACROSS_MOST = 1000;
        /** Height of one line. */
        public static final int LINE = 10;
        public static final int NEEDLE_BOX = 10;
        public static final int GAP = 4;
        public static final int NEEDLE = 4;
        /** Ticks a built list of lines is kept. */
        public static final int REFRESH = 10;
        /** Blocks above or below that still count as level. */
        public static final int LEVEL = 10;
        /** Blocks from a mark that count as having reached it. */
        public static final int HERE = 10;

        private record Placed(SolarSystem.Body body, double x, double y, double z, int band) {
        }

        private static List<Placed> placed;

        private Rules() {
        }

        /** Whether the lines built at {@code builtAt} need building again. */
        public static boolean stale(long now, long builtAt) {
            // With builtAt = 100, now 109 is fresh and now 110 is stale.
            return builtAt == Long.MIN_VALUE || now < builtAt || now - builtAt >= REFRESH;
        }

        public static double far(double dx, double dy, double dz) {
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        /** Distance left to fly before reaching the body's sky; zero once inside it. */
        public static double toSky(double surface, int radius, int band) {
            // The first argument is the distance to the body's middle. For example, 1,500 away
            // with radius 200 and band 300 leaves 1,000. Anything inside gives 0.
            return Math.max(0, surface - radius - band);
        }

        /** Close enough to a mark to call it reached. */
        public static boolean here(double far) {
            // Strict: exactly 10 blocks still shows a distance.
            return far < HERE;
        }

        /** Above, below, or level with the flyer. */
        public static int side(double dy) {
            // Bounds are inclusive: dy of exactly 10 is above, -10 below.
            if (dy >= LEVEL) {
                return 1;
            }
            if (dy <= -LEVEL) {
                return -1;
            }
            return 0;
        }

        /**
         * The turn {@code yaw} has to make to look along ({@code dx}, {@code dz}), in (-180, 180].
         * {@code Double.NaN} when the target is less than a block away across the ground.
         */
        public static double turn(float yaw, double dx, double dz) {
            // Under one block across the ground the direction is meaningless, and the needle draws
            // a dot instead.
            if (dx * dx + dz * dz < 1) {
                return Double.NaN;
            }
            // Minecraft's own compass: south is +z, west is -x.
            double to = Math.toDegrees(Math.atan2(-dx, dz));
            // Java's % keeps the sign of the left side, giving (-360, 360), and the two folds
            // bring it into (-180, 180]. Yaw is not kept within ±180. For example, to = 170 and
            // yaw = -200 give 370 % 360 = 10.
            double turn = (to - yaw) % 360;
            if (turn > 180) {
                turn -= 360;
            }
            if (turn <= -180) {
                turn += 360;
            }
            return turn;
        }

        /** The tip of a needle of the given reach, as an offset from the middle of its box. */
        public static int[] needle(double turn, int reach) {
            double a = Math.toRadians(turn);
            // Screen y grows downward, so -cos puts 0 at the top. A positive turn (to the right)
            // points right: 90 gives (4, 0).
            return new int[]{(int) Math.round(Math.sin(a) * reach), (int) Math.round(-Math.cos(a) * reach)};
        }

        public static String blocks(double blocks) {
            // Rounds half up with comma grouping whatever the locale. For example, 12345.6 becomes
            // "12,346".
            return String.format(Locale.ROOT, "%,d", Math.round(blocks));
        }

        /** The pointed-at body with the shortest way to its sky ({@link #toSky}). */
        public static SolarSystem.Body nearest(double x, double y, double z) {
            SolarSystem.Body best = null;
            double least = Double.MAX_VALUE;
            for (Placed place : placed()) {
                double far = toSky(far(place.x - x, place.y - y, place.z - z),
                        place.body.radius(), place.band);
                // Strict: of bodies at equal distance the first in the list is kept.
                if (far < least) {
                    least = far;
                    best = place.body;
                }
            }
            return best;
        }

        /** The bodies a bearing may point at, with their places, worked out once. */
        private static List<Placed> placed() {
            // Built on first use and never rebuilt, so each body's place stays as
            // SolarSystem.place gave it then.
            List<Placed> have = placed;
            if (have != null) {
                return have;
            }
            List<Placed> out = new ArrayList<>();
            for (SolarSystem.Body body : SolarSystem.bodies()) {
                // Only this nearest search applies the filter. Course and ship_on lines point at
                // any body.
                if (!VoidMarks.Rules.pointedAt(body.kind())) {
                    continue;
                }
                double[] at = SolarSystem.place(body.id());
                out.add(new Placed(body, at[0], at[1], at[2], SolarSystem.band(body)));
            }
            placed = out;
            return out;
        }
    }
}
