package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridgeLanes;
import com.teldavo.voidincursion.network.VoidMarksPacket;
import com.teldavo.voidincursion.rift.RiftPressure;
import com.teldavo.voidincursion.rift.client.RiftPressureClient;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.SpaceQi;
import com.teldavo.voidincursion.space.SpacePace;
import com.teldavo.voidincursion.space.VoidMarks;
import com.teldavo.voidincursion.space.VoidRoadBook;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * The Star Chart: a map of the Sol system.
 *
 * <p>The sun sits at the centre and every orbit is a ring on a logarithmic scale. The
 * orbits can be run forward in time at one of the rungs in {@link Rules#LAPSES}.</p>
 *
 * <p>The chart can also show the Void page instead: landmarks, ships, buildings and, while
 * in the Void, light bridges, drawn where they lie, with nothing moving.</p>
 *
 * <p>All of its arithmetic lives in {@link Rules}; this class only draws what
 * {@link Rules} and {@link SolarSystem} decide.</p>
 */
public final class StarChartScreen extends Screen {

    /** Width of the pace button. */
    private static final int PACE_WIDTH = 240;

    /** The feature name reported to {@link FailSoft}. */
    private static final String FEATURE = "The Star Chart";

    private final double openedAt;
    private final long openedMs = System.currentTimeMillis();
    private final double[] from;

    /** Travel speed, used to turn distances into travel times. */
    private final double pace;
    /** The body the player stands at, or null when there is none. */
    private final String home;

    private int lapse = 1;
    /** Magnification, as a multiplier over the whole-system view. */
    private double zoom = 1;
    /** Where the centre appears, in pixels away from the middle of the card. */
    private double panX;
    private double panY;
    private final boolean inVoid;

    /** True while the page shows the Void rather than the orbits. */
    private boolean voidView;
    /** The player's yaw when the chart was opened. */
    private final float facing;

    /** A press not yet let go of: held far enough and it is a drag, otherwise a click. */
    private boolean pressed;
    private boolean dragged;
    private double pressX;
    private double pressY;
    private double pressPanX;
    private double pressPanY;

    /** -1 when not picking a course; otherwise the ship whose course is being set. */
    private int courseShip = -1;
    private String chosen;
    /** What the cursor is over: a body id, or null. */
    private String hovered;
    private VoidMarks.Mark hoveredMark;
    private int cruise;

    private StarChartScreen(double minute, double[] from, double pace, String home,
                            boolean inVoid, float facing) {
        super(Component.m_237115_("screen.teldavo_void_incursion.star_chart"));
        this.openedAt = minute;
        this.from = from;
        this.pace = pace;
        this.home = home;
        this.inVoid = inVoid;
        this.facing = facing;
        this.voidView = Rules.opensOnVoid(inVoid, false);
    }

    /** Open the chart onto whatever the player stands by. This is the everyday entry. */
    public static void open() {
        FailSoft.run(FEATURE, "opening the Star Chart", StarChartScreen::show);
    }

    /**
     * Open the chart in course-picking mode for a ship: tap a body, then set the course.
     */
    public static void openCourse(int ship) {
        FailSoft.run(FEATURE, "opening a ship's Star Chart", () -> {
            show();
            // Course mode is set only if the screen now open is the chart that show() just made.
            Screen opened = Minecraft.m_91087_().f_91080_;
            if (opened instanceof StarChartScreen chart) {
                chart.courseShip = ship;
                // Picking a course always opens on the Void page.
                chart.voidView = Rules.opensOnVoid(chart.inVoid, true);
                if (Minecraft.m_91087_().f_91073_ != null) {
                    Entity live = Minecraft.m_91087_().f_91073_.m_6815_(ship);
                    // The cruise starts from the live ship's setting. It stays 0, best speed, when
                    // the ship is not loaded here.
                    if (live instanceof VoidShip entity) chart.cruise = entity.cruise();
                }
                chart.m_232761_();
            }
        });
    }

    @Override public boolean m_7043_() { return false; }

    /** Builds the chart from where the player stands and opens it. */
    private static void show() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level the chart opens at minute 0.
        double minute = mc.f_91073_ == null ? 0.0
            : SpaceSky.Rules.minute(mc.f_91073_.m_46467_(), 0f);

        double[] from = null;
        String home = null;
        boolean inVoid = false;
        float facing = 0f;

        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            // In the Void, from is the player's own position and home stays null. On a body, from
            // is that body's place and home its id. So inVoid and home are never set together.
            if (VoidSpaceWorlds.isSpace(mc.f_91073_)) {
                from = new double[]{
                    mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_()
                };
                inVoid = true;
                facing = mc.f_91074_.m_146908_();
            } else {
                SolarSystem.Body body = VoidSpaceWorlds.bodyOf(mc.f_91073_);
                if (body != null) {
                    from = SolarSystem.place(body.id());
                    home = body.id();
                }
            }
        }

        double pace = SpacePace.Rules.pace(10.0, SpacePace.factorOf(mc.f_91074_))
            * ShipVoidPace.told().flightTimes();

        mc.m_91152_(new StarChartScreen(minute, from, pace, home, inVoid, facing));
    }

    @Override
    protected void m_7856_() {
        String key = "screen.teldavo_void_incursion.star_chart.";

        // The buttons live in a left column as wide as the widest caption.
        int left = Math.max(
            Math.max(Math.max(f_96547_.m_92852_(Component.m_237115_(key + "view.void")),
                f_96547_.m_92852_(Component.m_237115_(key + "view.orbits"))),
                f_96547_.m_92852_(Component.m_237115_(key + "centre"))),
            f_96547_.m_92852_(Component.m_237115_(key + "marks"))) + 16;

        m_142416_(Button.m_253074_(Component.m_237115_(key + "marks"),
                b -> VoidMarksScreen.open(this))
            .m_257505_(Tooltip.m_257550_(Component.m_237115_(key + "marks.about")))
            .m_252987_(6, f_96544_ - 74, left, 20).m_253136_());

        m_142416_(Button.m_253074_(voidView
                ? Component.m_237115_(key + "view.orbits")
                : Component.m_237115_(key + "view.void"), b -> {
            voidView = !voidView;
            m_232761_();
        }).m_252987_(6, f_96544_ - 26, left, 20).m_253136_());

        // Without this, a deep zoom is a private view nobody returns to.
        m_142416_(Button.m_253074_(Component.m_237115_(key + "centre"),
                b -> centre())
            .m_257505_(Tooltip.m_257550_(Component.m_237115_(key + "drag")))
            .m_252987_(6, f_96544_ - 50, left, 20).m_253136_());

        if (!voidView) {
            int width = 50;
            // The lapse buttons are centred: four at 54 px each take 216 px, so on an 854 px card
            // they start at 319. They never start left of the button column's right edge.
            int x = Math.max(f_96543_ / 2 - Rules.LAPSES.length * (width + 4) / 2,
                6 + left + 4);
            for (int i = 0; i < Rules.LAPSES.length; i++) {
                int rung = Rules.LAPSES[i];
                m_142416_(Button.m_253074_(
                        Component.m_237110_(key + "lapse", rung), b -> lapse = rung)
                    .m_252987_(x + i * (width + 4), f_96544_ - 26, width, 20).m_253136_());
            }
        }

        if (courseShip >= 0) {
            Button depart = m_142416_(Button.m_253074_(
                    Component.m_237115_(key + "depart"), b -> FailSoft.run(FEATURE,
                        "setting a ship's course", () -> {
                        ShipNetwork.sendToServer(
                            new ShipNetwork.SetCourse(courseShip, chosen, cruise));
                        m_7379_();
                    }))
                .m_252987_(f_96543_ - 90, f_96544_ - 26, 84, 20).m_253136_());
            // The depart button stays inactive until a body has been chosen.
            depart.f_93623_ = chosen != null;

            m_142416_(Button.m_253074_(paceLabel(), b -> {
                cruise = ShipFleet.Rules.nextCruise(cruise);
                b.m_93666_(paceLabel());
            }).m_252987_(f_96543_ - PACE_WIDTH - 6, f_96544_ - 50, PACE_WIDTH, 20).m_253136_());
        }
    }

    /** The pace button's caption: the cruise setting, or best speed when it is 0. */
    private Component paceLabel() {
        String key = "screen.teldavo_void_incursion.star_chart.pace.";
        return cruise > 0
            ? Component.m_237110_(key + "cruise", cruise)
            : Component.m_237115_(key + "best");
    }

    /**
     * The minute the scrubber shows, worked out from the time gone by since the chart was
     * opened rather than added on each frame.
     */
    private double minute() {
        // Elapsed time comes from the wall clock, so slow frames lose no chart time. The whole
        // time since opening is multiplied by the current lapse. Example: opened at minute 500,
        // after 90 s at lapse 10 the chart shows 515. Switching from 1 to 100 after 2 minutes
        // moves the shown minute from +2 to +200 at once.
        double minutes = (System.currentTimeMillis() - openedMs) / 60_000.0;
        return openedAt + minutes * lapse;
    }

    /** The minute actually drawn: fixed at 0 on the Void page. */
    private double shownMinute() {
        // Bodies on the Void page are always drawn where they stand at minute 0, whatever the
        // lapse.
        return voidView ? 0 : minute();
    }

    private double span() {
        // Half the smaller of the width and the height less 40, minus an 8 px margin. Example: an
        // 854 by 480 card gives min(854, 440) / 2 - 8 = 212.
        return Math.min(f_96543_, f_96544_ - 40) / 2.0 - 8;
    }

    private int middleX() {
        return f_96543_ / 2;
    }

    private int middleY() {
        // The middle sits above the bottom button row. A 480 px card puts it at 229.
        return (f_96544_ - 30) / 2 + 4;
    }

    /** Where the player stands on the page, or null where it cannot be drawn. */
    private double[] here() {
        // On a world the mark follows the home body along the scrubber. In the Void it shows only
        // on the Void page, since the orbit page has no place for raw coordinates.
        if (!inVoid || from == null) {
            if (home == null) return null;
            double[] orbit = SolarSystem.seen(home, shownMinute());
            return Rules.page(orbit[0], orbit[2], span(), zoom);
        }
        if (!voidView) return null;
        return Rules.page(from[0], from[2], span(), zoom);
    }

    /** Pan so the player's place sits in the middle, or back to the sun if there is none. */
    private void centre() {
        double[] at = here();
        // The pan is the negative of the player's page offset, clamped like any other pan.
        panX = at == null ? 0 : Rules.held(-at[0], span(), zoom);
        panY = at == null ? 0 : Rules.held(-at[1], span(), zoom);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double next = Rules.zoomed(zoom, delta);
        int mx = middleX();
        int my = middleY();

        // Move the pan so the point under the cursor is still under it afterwards.
        panX = Rules.held(Rules.panAfterZoom(panX, mouseX - mx, zoom, next),
            span(), next);
        panY = Rules.held(Rules.panAfterZoom(panY, mouseY - my, zoom, next),
            span(), next);
        zoom = next;
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        pressed = true;
        dragged = false;
        pressX = mouseX;
        pressY = mouseY;
        pressPanX = panX;
        pressPanY = panY;
        return true;
    }

    /**
     * Dragged only once it has been held {@link Rules#DRAG_LEAST} pixels, so a slight twitch
     * of the cursor between press and release is still a click.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (!pressed || button != 0) {
            return super.m_7979_(mouseX, mouseY, button, dx, dy);
        }
        // Once a press has become a drag it stays one until release, even if the cursor comes back
        // near the press point.
        if (!dragged && Math.hypot(mouseX - pressX, mouseY - pressY) >= Rules.DRAG_LEAST) {
            dragged = true;
        }
        if (dragged) {
            // The pan is measured from where the press began, not summed from per-event deltas, so
            // a clamp cannot drift it.
            panX = Rules.held(pressPanX + (mouseX - pressX), span(), zoom);
            panY = Rules.held(pressPanY + (mouseY - pressY), span(), zoom);
        }
        return true;
    }

    /** A click picks a ship's course, or sets or clears this machine's own course. */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!pressed || button != 0) return super.m_6348_(mouseX, mouseY, button);
        pressed = false;
        // A release that ended a drag does nothing else, so panning never picks a body.
        if (dragged) return true;
        // The sun cannot be a ship's course. The depart button reads chosen only when the buttons
        // are made, which is why the set-up runs again once a body is picked.
        if (courseShip >= 0 && hovered != null && !"sun".equals(hovered)) {
            chosen = hovered;
            m_232761_();
        }
        if (courseShip < 0) {
            // Only reachable with no body hovered, because hoveredMark is cleared whenever a body
            // is.
            if (hoveredMark != null) {
                boolean following = VoidMarksClient.onCourse(hoveredMark);
                VoidMarksClient.ask(following ? 5 : 3, hoveredMark.name());
            } else if (Rules.coursed(hovered)) {
                boolean following = VoidMarksClient.onCourse(hovered);
                VoidMarksClient.ask(following ? 5 : 4, hovered);
            }
        }
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        FailSoft.run(FEATURE, "drawing the Star Chart",
            () -> draw(g, mouseX, mouseY, partialTick));
        // If the feature has been reported down, the chart closes instead of drawing again.
        if (FailSoft.isDown(FEATURE)) m_7379_();
    }

    private void draw(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int mx = middleX();
        int my = middleY();
        // The sun's place on screen, in whole pixels.
        int x = mx + (int) Math.round(panX);
        int y = my + (int) Math.round(panY);
        double span = span();
        double minute = shownMinute();
        String key = "screen.teldavo_void_incursion.star_chart.";

        String hover = null;

        // Only bodies orbiting the sun get a ring of their own. Their moons and rings are drawn
        // inside the planet's pass.
        for (SolarSystem.Body planet : SolarSystem.bodies()) {
            if (!"sun".equals(planet.parent())) continue;

            double ring = Rules.ringRadius(planet.distance(), span, zoom);

            if (planet.kind() == SolarSystem.Kind.BELT) {
                belt(g, x, y, span, planet);
                continue;
            }

            circle(g, x, y, ring, Rules.RING_ALPHA << 24 | 0x8890A8);

            double[] at = SolarSystem.seen(planet.id(), minute);
            // Only the direction comes from the body's current place. The radius is its orbit
            // distance, so a ring never wobbles.
            double angle = Math.atan2(at[2], at[0]);
            int bx = x + (int) Math.round(Math.cos(angle) * ring);
            int by = y + (int) Math.round(Math.sin(angle) * ring);
            int dot = Rules.dot(planet.kind(), planet.radius());
            g.m_280509_(bx - dot, by - dot, bx + dot + 1, by + dot + 1, 0xFF000000 | planet.colour());

            // A bar over the mod's own worlds.
            if (planet.teldavo()) {
                g.m_280509_(bx - dot - 1, by - dot - 1, bx + dot + 2, by - dot,
                    0xC0E8D088);
            }

            // Moons sit on small rings around their planet, at their true angle from it.
            int moonRing = 0;
            for (SolarSystem.Body moon : SolarSystem.children(planet.id())) {
                if (moon.kind() == SolarSystem.Kind.RINGS) {
                    // Rings are drawn as a circle, not as a moon.
                    circle(g, bx, by, dot + 2.0, 0x90CDBB94);
                    continue;
                }

                moonRing++;
                // Moons stack outward at 3 px spacing. Around a dot of 3, the first moon sits 7 px
                // out and the second 10 px out. A RINGS child does not take a slot.
                double r = dot + 1.0 + moonRing * 3.0;
                double[] m = SolarSystem.seen(moon.id(), minute);
                // This is the moon's direction from its planet, not from the sun.
                double ma = Math.atan2(m[2] - at[2], m[0] - at[0]);
                int mbx = bx + (int) Math.round(Math.cos(ma) * r);
                int mby = by + (int) Math.round(Math.sin(ma) * r);
                g.m_280509_(mbx, mby, mbx + 1, mby + 1, 0xFF000000 | moon.colour());

                // Hover checks run in drawing order, and the last one to match wins. A planet
                // overrides its own moons, and the sun, checked later, overrides any body drawn on
                // it.
                if (Math.abs(mouseX - mbx) <= 2 && Math.abs(mouseY - mby) <= 2) {
                    hover = moon.id();
                }

                // Ringed when it is this machine's course.
                if (courseShip < 0 && VoidMarksClient.onCourse(moon.id())) {
                    circle(g, mbx, mby, 3.0, 0xFFFAD264);
                }
            }

            if (Math.abs(mouseX - bx) <= dot + 1 && Math.abs(mouseY - by) <= dot + 1) {
                hover = planet.id();
            }

            if (planet.id().equals(chosen)) {
                circle(g, bx, by, dot + 4.0, 0xFFE8D088);
            }

            // Ringed when it is this machine's course.
            if (courseShip < 0 && VoidMarksClient.onCourse(planet.id())) {
                circle(g, bx, by, dot + 4.0, 0xFFFAD264);
            }
        }

        // Light bridges, only on the Void page while in the Void.
        double bridge = voidView && inVoid ? bridges(g, x, y, span, mouseX, mouseY) : -1;

        // Buildings are Void Space places, so the Star Chart draws them too.
        VoidBuildingsClient.Found building =
            VoidBuildingsClient.draw(g, x, y, span, zoom, mouseX, mouseY);

        g.m_280509_(x - 3, y - 3, x + 4, y + 4, 0xFFFFE8A0);
        // Bodies nearer than NEAREST are drawn on the sun itself, and the sun is checked last, so
        // the sun wins the hover there.
        if (Math.abs(mouseX - x) <= 4 && Math.abs(mouseY - y) <= 4) hover = "sun";

        if (courseShip < 0 && VoidMarksClient.onCourse("sun")) {
            circle(g, x, y, 7.0, 0xFFFAD264);
        }

        // Drawn after the orbits, so a landmark on a planet's path still reads as a place.
        VoidMarks.Mark mark = voidView ? marks(g, x, y, span, mouseX, mouseY) : null;

        VoidMarksPacket.Ship kept = voidView ? ships(g, x, y, span, mouseX, mouseY) : null;

        // A landmark counts as hovered only when no body is under the cursor. So a click on a body
        // never also acts on a mark.
        hoveredMark = hover == null ? mark : null;
        hovered = hover;

        // Drawn after the bodies, marks and ships, so the player is always findable.
        boolean overHere = here(g, x, y, span, mouseX, mouseY);

        g.m_280653_(f_96547_, f_96539_, mx, 6, 0xFFE8D088);
        Component line = voidView
            ? Component.m_237115_(key + "void")
            : Component.m_237110_(key + "minute",
                (long) Math.floor(minute), lapse);
        g.m_280653_(f_96547_, line, mx, 18, 0xFFA0A8C0);
        // The course being picked for a ship, or else this machine's own course.
        if (courseShip >= 0) {
            Component course = chosen == null
                ? Component.m_237115_(key + "pick")
                : Component.m_237110_(key + "course",
                    Component.m_237115_("body.teldavo_void_incursion." + chosen));
            g.m_280653_(f_96547_, course, mx, 30, 0xFFE8D088);
        } else {
            Component own = ownCourse();
            g.m_280653_(f_96547_,
                own == null ? Component.m_237115_(key + "pick_own")
                    : Component.m_237110_(key + "course", own),
                mx, 30, own == null ? 0xFF808898 : 0xFFFAD264);
        }

        // The buttons paint over the page, and the tooltips over the buttons.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        if (hover != null) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237115_("body.teldavo_void_incursion." + hover));
            if (from != null) {
                double minutes = SolarSystem.minutesFrom(from, hover, pace);
                // Pace is used here as blocks per second: 2.5 minutes at 12 gives 1,800 blocks.
                // Zero blocks, as when standing at the body, leaves the line out.
                long blocks = Math.round(minutes * 60 * pace);
                if (blocks > 0) {
                    lines.add(Component.m_237110_(key + "road",
                        String.format("%,d", blocks), Rules.minutesShown(minutes)));
                }
            }
            // Air is told only for worlds that can be landed on.
            SolarSystem.Body body = SolarSystem.get(hover);
            if (body != null && body.landable()) {
                int pressure = WorldAirsClient.pressure(body);
                String reading = "screen.teldavo_void_incursion.star_chart.";
                if (pressure <= 0) {
                    // Named rather than left out when there is no air.
                    lines.add(Component.m_237115_(reading + "no_air")
                        .m_130940_(ChatFormatting.GRAY));
                } else {
                    boolean breathable = WorldAirsClient.breathable(body);
                    // Pressure is shown in thousands, with Locale.ROOT keeping a point as the
                    // decimal mark: 1013 reads as "1.01".
                    lines.add(Component.m_237110_(reading + "air",
                        String.format(Locale.ROOT, "%.2f", pressure / 1000.0),
                        Component.m_237115_(reading + (breathable
                            ? "breathable" : "unbreathable")))
                        .m_130940_(breathable ? ChatFormatting.GREEN : ChatFormatting.GOLD));
                }
                int given = WorldAirsClient.given(body);
                if (given > 0) {
                    lines.add(Component.m_237110_(reading + "given",
                        String.format(Locale.ROOT, "%.2f", given / 1000.0))
                        .m_130940_(ChatFormatting.AQUA));
                }
            }
            // Shown only where the world has any qi.
            String qi = Rules.qiShown(hover);
            if (qi != null) {
                lines.add(Component.m_237110_(
                    "screen.teldavo_void_incursion.star_chart.qi", qi));
            }
            Integer pressure = RiftPressureClient.of(hover);
            if (pressure != null) {
                boolean warns = RiftPressure.Rules.warns(pressure);
                lines.add(Component.m_237110_(
                        "screen.teldavo_void_incursion.star_chart.rift_pressure",
                        pressure, 1000)
                    .m_130940_(warns ? ChatFormatting.RED : ChatFormatting.LIGHT_PURPLE));
                if (warns) lines.add(Component.m_237115_(
                        "screen.teldavo_void_incursion.star_chart.rift_soon")
                    .m_130940_(ChatFormatting.RED));
            }
            if (courseShip < 0 && Rules.coursed(hover)) {
                lines.add(Component.m_237115_(key + (VoidMarksClient.onCourse(hover)
                    ? "course_clear" : "course_set")).m_130940_(ChatFormatting.YELLOW));
            }
            g.m_280666_(f_96547_, lines, mouseX, mouseY);
        } else if (mark != null) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_(mark.name()));
            if (inVoid && from != null) {
                lines.add(Component.m_237110_(key + "away",
                        VoidBearings.Rules.blocks(VoidBearings.Rules.far(
                            mark.x() - from[0], mark.y() - from[1], mark.z() - from[2])))
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (courseShip < 0) {
                lines.add(Component.m_237115_(key + (VoidMarksClient.onCourse(mark)
                    ? "course_clear" : "course_set")).m_130940_(ChatFormatting.YELLOW));
            }
            g.m_280666_(f_96547_, lines, mouseX, mouseY);
        } else if (kept != null) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237110_(key + "ship",
                Component.m_237115_("entity.teldavo_void_incursion." + kept.kind())));
            if (inVoid && from != null) {
                lines.add(Component.m_237110_(key + "away",
                        VoidBearings.Rules.blocks(VoidBearings.Rules.far(
                            kept.x() - from[0], kept.y() - from[1], kept.z() - from[2])))
                    .m_130940_(ChatFormatting.GRAY));
            }
            g.m_280666_(f_96547_, lines, mouseX, mouseY);
        } else if (building != null) {
            g.m_280666_(f_96547_,
                VoidBuildingsClient.lines(building, from, pace), mouseX, mouseY);
        } else if (overHere) {
            g.m_280666_(f_96547_,
                List.of(Component.m_237115_(key + "here")), mouseX, mouseY);
        } else if (bridge >= 0) {
            g.m_280666_(f_96547_, List.of(Component.m_237110_(key + "bridge",
                String.format("%,d", Math.round(bridge)))), mouseX, mouseY);
        } else {
            SolarSystem.Body band = Rules.bandAt(
                Math.hypot(mouseX - x, mouseY - y), span, zoom);
            if (band != null) {
                g.m_280666_(f_96547_, List.of(
                        Component.m_237115_("body.teldavo_void_incursion." + band.id()),
                        Component.m_237115_(key + "belt")),
                    mouseX, mouseY);
            }
        }
    }

    /** A belt, drawn as a cloud of specks across its width rather than as a ring. */
    private void belt(GuiGraphics g, int x, int y, double span, SolarSystem.Body zone) {
        for (int i = 0; i < Rules.BELT_SPECKS; i++) {
            double[] place = Rules.speck(i);
            double distance = zone.distance()
                + (place[1] * 2 - 1) * zone.radius();
            double ring = Rules.ringRadius(distance, span, zoom);
            int px = x + (int) Math.round(Math.cos(place[0]) * ring);
            int py = y + (int) Math.round(Math.sin(place[0]) * ring);
            // Specks off the card are skipped, since at high zoom most of a belt lies outside it.
            if (px < 0 || py < 0 || px >= f_96543_ || py >= f_96544_) continue;
            g.m_280509_(px, py, px + 1, py + 1,
                Rules.BELT_ALPHA << 24 | zone.colour());
        }
    }

    /**
     * Every known light bridge, drawn along its curve, and the length of the one the
     * cursor is over, or {@code -1} for none.
     */
    private double bridges(GuiGraphics g, int x, int y, double span,
                           int mouseX, int mouseY) {
        double over = -1;

        for (double[][] bridge : LightBridgeLanes.toldCurves()) {
            // The length adds up every point, but only every BRIDGE_EVERY-th point and the last
            // are drawn and hit-tested. A 25-point curve draws points 0, 10, 20 and 24. When
            // several bridges are near the cursor, the last one wins.
            if (bridge.length == 0) continue;
            double total = 0;
            boolean near = false;
            double[] a = null;
            int[] ap = null;
            for (int i = 0; i < bridge.length; i++) {
                double[] at = bridge[i];
                // The curve's two coordinates are treated as the horizontal plane, matching the
                // page() call below.
                if (a != null) total += Math.hypot(at[0] - a[0], at[1] - a[1]);
                a = at;

                if (i % Rules.BRIDGE_EVERY != 0 && i != bridge.length - 1) continue;

                double[] page = Rules.page(at[0], at[1], span, zoom);
                int[] pos = {x + (int) Math.round(page[0]),
                    y + (int) Math.round(page[1])};
                if (ap != null) line(g, ap[0], ap[1], pos[0], pos[1], 0xFF7FE8FF);
                if (Math.abs(mouseX - pos[0]) <= 3 && Math.abs(mouseY - pos[1]) <= 3) {
                    near = true;
                }
                ap = pos;
            }
            if (near) over = total;
        }
        return over;
    }

    /** What course this machine itself holds, in words, or null. */
    private Component ownCourse() {
        if ("world".equals(VoidMarksClient.courseKind())
            && SolarSystem.get(VoidMarksClient.course()) != null) {
            return Component.m_237115_(
                "body.teldavo_void_incursion." + VoidMarksClient.course());
        }
        VoidMarks.Mark mark = VoidMarksClient.courseMark();
        return mark == null ? null : Component.m_237113_(mark.name());
    }

    /** Every place this machine holds, as small diamonds, and the one the cursor is on. */
    private VoidMarks.Mark marks(GuiGraphics g, int x, int y, double span,
                                 int mouseX, int mouseY) {
        VoidMarks.Mark over = null;

        for (VoidMarks.Mark mark : VoidMarksClient.marks()) {
            double[] page = Rules.page(mark.x(), mark.z(), span, zoom);
            int px = x + (int) Math.round(page[0]);
            int py = y + (int) Math.round(page[1]);
            // Marks just past the edge still draw, so a partly visible diamond is not cut off
            // early.
            if (px < -Rules.MARK_SIZE || py < -Rules.MARK_SIZE
                || px > f_96543_ + Rules.MARK_SIZE || py > f_96544_ + Rules.MARK_SIZE) {
                continue;
            }

            // Gold when it is the course, otherwise near white.
            int colour = 0xFF000000 | (VoidMarksClient.onCourse(mark)
                ? 0xFAD264 : 0xF0F0F0);
            // Row i runs MARK_SIZE - i to either side, above and below the middle, giving a
            // diamond 7 px wide at its middle and 1 px at its tips. Row 0 is drawn twice on the
            // same pixels.
            for (int i = 0; i <= 3; i++) {
                int reach = Rules.MARK_SIZE - i;
                g.m_280509_(px - reach, py - i, px + reach + 1, py - i + 1, colour);
                g.m_280509_(px - reach, py + i, px + reach + 1, py + i + 1, colour);
            }
            if (Math.abs(mouseX - px) <= Rules.MARK_SIZE
                && Math.abs(mouseY - py) <= Rules.MARK_SIZE) {
                over = mark;
            }
        }
        return over;
    }

    /** Every ship in Void Space as a small open square, and the one the cursor is on. */
    private VoidMarksPacket.Ship ships(GuiGraphics g, int x, int y, double span,
                                       int mouseX, int mouseY) {
        VoidMarksPacket.Ship over = null;
        // Worlds are compared by their id text.
        var space = VoidSpaceWorlds.SPACE.m_135782_().toString();

        for (var ship : VoidMarksClient.ships()) {
            // Only ships in Void Space belong on this page.
            if (!space.equals(ship.world())) continue;

            double[] page = Rules.page(ship.x(), ship.z(), span, zoom);
            int px = x + (int) Math.round(page[0]);
            int py = y + (int) Math.round(page[1]);
            int reach = 3;
            int colour = 0xFF78DCFA;
            if (px < -reach || py < -reach || px > f_96543_ + reach || py > f_96544_ + reach) {
                continue;
            }

            // Four 1 px edges make a 7 by 7 open square.
            g.m_280509_(px - reach, py - reach, px + reach + 1, py - reach + 1, colour);
            g.m_280509_(px - reach, py + reach, px + reach + 1, py + reach + 1, colour);
            g.m_280509_(px - reach, py - reach, px - reach + 1, py + reach + 1, colour);
            g.m_280509_(px + reach, py - reach, px + reach + 1, py + reach + 1, colour);

            if (Math.abs(mouseX - px) <= reach && Math.abs(mouseY - py) <= reach) {
                over = ship;
            }
        }
        return over;
    }

    /**
     * The player's own place, as a small cross, with the way they face drawn from it on
     * the Void page. Returns whether the cursor is over it.
     */
    private boolean here(GuiGraphics g, int x, int y, double span, int mouseX, int mouseY) {
        double[] at = here();
        if (at == null) return false;

        int px = x + (int) Math.round(at[0]);
        int py = y + (int) Math.round(at[1]);
        int colour = 0xFFFFFFFF;
        g.m_280509_(px - 4, py, px + 5, py + 1, colour);
        g.m_280509_(px, py - 4, px + 1, py + 5, colour);

        // The facing, drawn at a fixed length along the page.
        if (inVoid && voidView) {
            // here() returned a place, and from is always set in the Void, so it is not null here.
            double[] toward = Rules.facingOnPage(from[0], from[2], facing);
            // The facing is drawn 10 px long, whatever the zoom.
            int tx = px + (int) Math.round(toward[0] * 10);
            int ty = py + (int) Math.round(toward[1] * 10);
            line(g, px, py, tx, ty, 0xFFFFD060);
        }

        return Math.abs(mouseX - px) <= 4 && Math.abs(mouseY - py) <= 4;
    }

    /** A circle clipped to the card, walking only the arc that can be visible. */
    private void circle(GuiGraphics g, int cx, int cy, double ring, int colour) {
        double[] arc = Rules.arc(cx, cy, ring, f_96543_, f_96544_);
        if (arc == null) return;
        int steps = Rules.steps(ring, arc[1] - arc[0]);
        for (int i = 0; i <= steps; i++) {
            // steps is at least 1, so this division never divides by zero.
            double angle = arc[0] + (arc[1] - arc[0]) * i / steps;
            int px = cx + (int) Math.round(Math.cos(angle) * ring);
            int py = cy + (int) Math.round(Math.sin(angle) * ring);
            g.m_280509_(px, py, px + 1, py + 1, colour);
        }
    }

    /** A line of single pixels, capped at {@link Rules#LINE_MOST} steps. */
    private void line(GuiGraphics g, int x0, int y0, int x1, int y1, int colour) {
        // Capped so that a line thrown far off-card at deep zoom costs a bounded number of pixels.
        // Equal ends give 0 steps and draw one pixel.
        int steps = Math.min(Rules.LINE_MOST,
            Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : x0 + (int) Math.round(
                (double) (x1 - x0) * i / steps);
            int y = steps == 0 ? y0 : y0 + (int) Math.round(
                (double) (y1 - y0) * i / steps);
            g.m_280509_(x, y, x + 1, y + 1, colour);
        }
    }

    public static final class Rules {

        private Rules() {
        }

        /** Rungs of the scrubber, in times-speed. */
        public static final int[] LAPSES = {1, 10, 100, 1000};

        /** The fewest steps spent on a whole circle. */
        public static final int SEGMENTS = 120;

        /** Pixels apart that the points of a ring are spaced. */
        public static final double POINT_APART = 3.0;

        /** The most points a ring may cost at any zoom. */
        public static final int RING_MOST = 2400;

        /** The most points a line may cost. */
        public static final int LINE_MOST = 2000;

        /** Alpha of every orbit. */
        public static final int RING_ALPHA = 100;

        /** Alpha of a belt's specks. */
        public static final int BELT_ALPHA = 150;

        /** How many specks fill a belt. */
        public static final int BELT_SPECKS = 720;

        /** A light bridge is drawn through every this-many-th point of its curve, and its last. */
        public static final int BRIDGE_EVERY = 10;

        /** Held this many pixels before a press becomes a drag rather than a click. */
        public static final double DRAG_LEAST = 10.0;

        /** A body at least this radius is drawn with the biggest dot. */
        public static final int GIANT = 8000;
        /** A body at least this radius is drawn with the middle dot. */
        public static final int WORLD = 2500;

        /** The distance the chart's scale starts at; anything nearer is drawn on the sun. */
        public static final double NEAREST = 12_000.0;

        /** The distance the chart's scale ends at; anything farther is drawn at the edge. */
        public static final double FARTHEST = 10_000_000.0;

        /** One notch of the scroll wheel, as a multiplier. */
        public static final double ZOOM_STEP = 1.2;
        /** The most zoomed out: the whole Sol system in the box. */
        public static final double ZOOM_LEAST = 1.0;
        /** The most zoomed in. */
        public static final double ZOOM_MOST = 40.0;

        /** Half the size of a landmark's diamond, and the distance that still picks it. */
        public static final int MARK_SIZE = 3;

        // ---- the Void page ----

        /** Whether the chart begins on the Void page: inside the space, or picking a course. */
        public static boolean opensOnVoid(boolean inVoid, boolean atAltar) {
            return inVoid || atAltar;
        }

        // ---- zoom and pan ----

        /** One scroll notch multiplies; the direction decides which way. */
        public static double zoomed(double zoom, double scroll) {
            // A scroll of 0 leaves the zoom as it is. From 1.0, twenty notches reach about 38.3,
            // and the twenty-first is clamped to 40.
            double next = scroll > 0 ? zoom * ZOOM_STEP
                : scroll < 0 ? zoom / ZOOM_STEP : zoom;
            return Math.max(ZOOM_LEAST, Math.min(ZOOM_MOST, next));
        }

        /**
         * The pan that keeps the point under the pointer where it was, once the scale has
         * changed from {@code zoom} to {@code zoomNow}.
         */
        public static double panAfterZoom(double pan, double pointer, double zoom, double zoomNow) {
            // The pointer is measured from the card's middle, as pan is. Example: pan 0, pointer
            // 100 and zoom 1 to 1.2 give -20. The point was 100 px from the sun and is now 120 px
            // from it, with the sun at -20, so it stays at 100.
            return pointer - (zoomNow / zoom) * (pointer - pan);
        }

        /** The pan, kept within the drawn system so the centre can always be dragged back. */
        public static double held(double pan, double span, double zoom) {
            // The pan stays within ±span * zoom. Example: span 200 at zoom 2 holds it to ±400 px,
            // which keeps the sun at most one system radius off the middle.
            double most = span * zoom;
            return Math.max(-most, Math.min(most, pan));
        }

        // ---- the page ----

        /**
         * Where a place lands on the page: along from the centre in its own direction, at
         * the ring radius of its distance from the sun.
         */
        public static double[] page(double x, double z, double span, double zoom) {
            double d = Math.hypot(x, z);
            // A place at the sun's own position has no direction, so it is drawn on the centre
            // instead of dividing by zero.
            if (d < 1e-9) return new double[]{0, 0};

            double r = ringRadius(d, span, zoom);
            return new double[]{x / d * r, z / d * r};
        }

        /**
         * Which way the player faces, as a unit vector on the page.
         *
         * <p>Within the chart's scale the facing is split into its outward and round parts,
         * and each is scaled by how much the page stretches that way at this distance.
         * Outside the scale, or where nothing is left, the plain facing is returned.</p>
         */
        public static double[] facingOnPage(double x, double z, float yaw) {
            // Minecraft's yaw: forward is (-sin, +cos).
            double fx = -Math.sin(Math.toRadians(yaw));
            double fz = Math.cos(Math.toRadians(yaw));
            double distance = Math.hypot(x, z);
            if (distance < NEAREST || distance > FARTHEST) {
                return new double[]{fx, fz};
            }

            double ux = x / distance;
            double uz = z / distance;
            double out = fx * ux + fz * uz;
            double round = -fx * uz + fz * ux;
            // How fast the page moves outward and around per block at this distance.
            double outward = 1.0 / distance;
            // The page turns distance d into a radius proportional to log(d / NEAREST). Per block
            // moved outward the radius grows by 1/d. Per block moved round, the angle turns by
            // 1/d, so the point moves log(d / NEAREST) / d across the page. The common factor span
            // * zoom / log(FARTHEST / NEAREST) is left out because the result is normalised below.
            double roundward = Math.log(distance / NEAREST) / distance;
            double px = ux * out * outward - uz * round * roundward;
            double pz = uz * out * outward + ux * round * roundward;
            double len = Math.hypot(px, pz);
            // At exactly NEAREST the round part weighs nothing. A facing that is purely round
            // there leaves a zero vector, so the plain facing is returned instead.
            return len < 1e-12 ? new double[]{fx, fz} : new double[]{px / len, pz / len};
        }

        /**
         * How far from the centre a body's orbit is drawn: logarithmic between
         * {@link #NEAREST} and {@link #FARTHEST}, scaled by {@code zoom}.
         */
        public static double ringRadius(double distance, double span, double zoom) {
            double d = Math.max(NEAREST, Math.min(FARTHEST, distance));
            // Worked example: NEAREST 12,000 and FARTHEST 10,000,000 give a log ratio of about
            // 6.725. A distance of 120,000 has log(10) ≈ 2.303, a share of about 0.342, so about
            // 68 px at span 200 and zoom 1. Anything at or under 12,000 gets radius 0, and
            // anything at or over 10,000,000 gets span * zoom.
            double share = Math.log(d / NEAREST) / Math.log(FARTHEST / NEAREST);
            return share * span * zoom;
        }

        /** The distance a ring radius stands for: {@link #ringRadius} worked backwards. */
        public static double distanceAt(double ring, double span, double zoom) {
            // The share is clamped to [0, 1], so any radius past the edge reads as FARTHEST and a
            // radius of 0 reads as NEAREST.
            double share = Math.max(0, Math.min(1, ring / (span * zoom)));
            return NEAREST * Math.exp(share
                * Math.log(FARTHEST / NEAREST));
        }

        /** Whether a course can be set to this body. */
        public static boolean coursed(String id) {
            // A null id, as when nothing is hovered, is never coursed.
            if (id == null) return false;
            SolarSystem.Body body = SolarSystem.get(id);
            return body != null && VoidMarks.Rules.pointedAt(body.kind());
        }

        /**
         * The part of the circle of {@code ring} radius that can land on a {@code width} by
         * {@code height} card, as {start, end} in radians, or {@code null} when it misses
         * altogether: when the ring passes nearer than the card or encloses all of it.
         */
        public static double[] arc(double cx, double cy, double ring, double width, double height) {
            // The nearest and farthest the card reaches from the ring's centre.
            double nx = Math.max(0, Math.max(-cx, cx - width));
            double ny = Math.max(0, Math.max(-cy, cy - height));
            double nearest = Math.hypot(nx, ny);
            double farthest = 0;
            for (double[] corner : new double[][]{
                {0, 0}, {width, 0}, {0, height}, {width, height}}) {
                farthest = Math.max(farthest,
                    Math.hypot(corner[0] - cx, corner[1] - cy));
            }
            // A ring smaller than the card's nearest point, or larger than its farthest corner,
            // never touches the card.
            if (ring < nearest || ring > farthest) return null;

            // Centre on the card: the whole circle.
            if (cx >= 0 && cx <= width && cy >= 0 && cy <= height) {
                return new double[]{0, Math.PI * 2};
            }

            // Off it. Measure every corner's angle from the centre and keep the span they cover.
            double from = Math.atan2(-cy, -cx);
            double min = 0;
            double max = 0;
            for (double[] corner : new double[][]{{width, 0}, {0, height}, {width, height}}) {
                double a = Math.atan2(corner[1] - cy, corner[0] - cx) - from;
                a = Math.atan2(Math.sin(a), Math.cos(a));
                min = Math.min(min, a);
                max = Math.max(max, a);
            }
            return new double[]{from + min, from + max};
        }

        /**
         * How many steps to spend on an arc: one per {@link #POINT_APART} pixels of it, at
         * least {@link #SEGMENTS} per whole circle, at most {@link #RING_MOST}.
         */
        public static int steps(double ring, double angle) {
            // Example: a 300 px ring over a whole turn needs ceil(1885 / 3) = 629 points. A 10 px
            // ring would need 21 but is raised to the 120-per-turn floor. The result is always
            // between 1 and RING_MOST, so a caller can divide by it.
            int whole = (int) Math.ceil(ring * angle / POINT_APART);
            int least = (int) Math.ceil(SEGMENTS * angle / (Math.PI * 2));
            return Math.max(1, Math.min(RING_MOST, Math.max(least, whole)));
        }

        /**
         * The {@code i}th speck of a belt: angle and radius fraction in [0,1]. Golden-ratio
         * spacing, so any stretch of the ring looks equally filled.
         */
        public static double[] speck(int i) {
            double golden = (Math.sqrt(5) - 1) / 2;
            // The golden stride is about 0.618, so speck 1 sits 0.618 of the way across the belt.
            // With place[1] * 2 - 1 in belt(), the specks spread from distance - radius to
            // distance + radius.
            double across = (i * golden) % 1.0;
            // A second irrational stride keeps the two from lining up into rays.
            double round = (i * 0.7548776662466927) % 1.0 * 2 * Math.PI;
            return new double[]{round, across};
        }

        /** The belt a ring radius on the page falls in, or null. */
        public static SolarSystem.Body bandAt(double ring, double span, double zoom) {
            // A radius of 0, the sun, or one past the edge, never names a belt.
            if (ring <= 0 || ring > span * zoom) return null;
            double distance = distanceAt(ring, span, zoom);
            for (SolarSystem.Body body : SolarSystem.bodies()) {
                if (body.kind() == SolarSystem.Kind.BELT && "sun".equals(body.parent())
                    && Math.abs(distance - body.distance()) <= body.radius()) {
                    return body;
                }
            }
            return null;
        }

        /** Half-size of a body's dot in pixels: 1 for a dwarf, otherwise by radius. */
        public static int dot(SolarSystem.Kind kind, int radius) {
            if (kind == SolarSystem.Kind.DWARF) return 1;
            // A dot of half-size n covers 2n + 1 pixels, so a giant's 4 gives 9 by 9.
            return radius >= GIANT ? 4 : radius >= WORLD ? 3 : 2;
        }

        /** How long a trip reads, in whole minutes: never less than one. */
        public static long minutesShown(double minutes) {
            // Trips under half a minute still read as 1, never 0.
            return Math.max(1, Math.round(minutes));
        }

        /** The qi of a world, in the road book's words, or null where it has none. */
        public static String qiShown(String id) {
            SolarSystem.Body body = SolarSystem.get(id);
            int qi = SpaceQi.Rules.ofWorld(body);
            // A qi of 0 gives null, so the tooltip leaves the qi line out.
            return qi == 0 ? null : VoidRoadBook.times(qi);
        }

    }
}
