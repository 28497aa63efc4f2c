package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidMarksPacket;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidMarks;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The window of the player's marks in the void: a list of the marks with
 * where each lies, the known ships below them, a name box for a fresh mark
 * (typed, or a plain numbered name when left blank), and, per mark,
 * set-course and remove buttons.
 *
 * Two clicks to remove: the first press asks again.
 * The set button only works in the void and while marks are allowed.
 */
public final class VoidMarksScreen extends Screen {

    /**
     * Names the feature in FailSoft reports, so a failure while opening is reported under it.
     */
    private static final String FEATURE = "Marks in the void";
    private static final String KEY = "screen.teldavo_void_incursion.void_marks";

    private final Screen back;
    private EditBox name;
    /** What is typed, kept through rebuilds of the window. */
    private String typed = "";
    /** Which page of the rows is on screen. */
    private int page;
    /** The mark whose removal the next press will make. */
    private String sure;

    private VoidMarksScreen(Screen back) {
        super(Component.m_237115_(KEY));
        this.back = back;
    }

    public static void open(Screen back) {
        FailSoft.run(FEATURE, "opening the window of one's marks", () -> {
            // Ask for an up-to-date list on the way in.
            VoidMarksClient.ask(0, "");
            Minecraft.m_91087_().m_91152_(new VoidMarksScreen(back));
        });
    }

    /** The marks changed: forget the removal asked for, keep what is typed. */
    void changed() {
        sure = null;
        // The rebuild makes a fresh box from `typed`, so take the current text before it.
        if (name != null) typed = name.m_94155_();
        m_232761_();
    }

    private int wide() {
        return Math.min(this.f_96543_ - 20, Rules.WIDE);
    }

    private int left() {
        return (this.f_96543_ - wide()) / 2;
    }

    private boolean inVoid() {
        return this.f_96541_ != null && this.f_96541_.f_91073_ != null
                && VoidSpaceWorlds.isSpace(this.f_96541_.f_91073_);
    }

    @Override
    protected void m_7856_() {
        final int left = left();
        final int wide = wide();
        final List<VoidMarks.Mark> marks = VoidMarksClient.marks();
        final int most = VoidMarksClient.most();

        Component set = Component.m_237115_(KEY + ".set");
        // Label plus 16 of padding, but never more than half the column; the name box takes the
        // rest less a 4 gap.
        int setWide = Math.min(wide / 2, this.f_96547_.m_92852_(set) + 16);
        name = new EditBox(this.f_96547_, left, Rules.TOP,
                wide - setWide - 4, 20,
                Component.m_237115_(KEY + ".hint"));
        name.m_94199_(30);
        name.m_257771_(Component.m_237115_(KEY + ".hint").m_130940_(ChatFormatting.DARK_GRAY));
        name.m_94144_(typed);
        name.m_94151_(text -> typed = text);
        this.m_142416_(name);

        Button mark = Button.m_253074_(set, b -> set())
                .m_252987_(left + wide - setWide, Rules.TOP, setWide, 20)
                .m_253136_();
        // A reason key when the set button must stay off: outside the void first, then marks
        // turned off (a limit of zero or below). Null leaves it on.
        String why = !inVoid() ? ".not_void" : most <= 0 ? ".off" : null;
        mark.f_93623_ = why == null;
        if (why != null) {
            mark.m_257544_(Tooltip.m_257550_(Component.m_237115_(KEY + why)));
        } else if (marks.size() >= most) {
            mark.m_257544_(Tooltip.m_257550_(Component.m_237110_(KEY + ".full", most)));
        }
        this.m_142416_(mark);

        // The marks and the ships, in one column, turned page by page
        // with the buttons below the last row.
        final int rows = Rules.rows(this.f_96544_);
        final List<VoidMarksPacket.Ship> ships = VoidMarksClient.ships();
        // Held back into range and stored, so a list that shrank while a later page was open lands
        // on its last page instead of an empty one.
        page = Rules.page(page, marks.size() + ships.size(), rows);
        final int first = page * rows;

        Component course = Component.m_237115_(KEY + ".course");
        Component on = Component.m_237115_(KEY + ".on_course");
        Component remove = Component.m_237115_(KEY + ".remove");
        Component ask = Component.m_237115_(KEY + ".sure");
        // Sized to the wider of its two labels, so the button keeps its width when its label
        // swaps.
        int courseWide = Math.max(this.f_96547_.m_92852_(course), this.f_96547_.m_92852_(on)) + 12;
        int removeWide = Math.max(this.f_96547_.m_92852_(remove), this.f_96547_.m_92852_(ask)) + 12;
        // Only marks get buttons; ship rows and a page that starts past the marks get none.
        for (int i = first; i < Math.min(first + rows, marks.size()); i++) {
            final VoidMarks.Mark m = marks.get(i);
            // Sets the 20-high button 4 below the top of its 30-high row.
            int y = Rules.LIST_TOP + (i - first) * Rules.ROW + 4;
            final boolean steered = VoidMarksClient.onCourse(m);
            // Already steering toward this mark sends 5 instead of 3, with the mark's name either
            // way.
            this.m_142416_(Button.m_253074_(steered ? on : course,
                            b -> VoidMarksClient.ask(steered ? 5 : 3, m.name()))
                    .m_252987_(left + wide - removeWide - 4 - courseWide, y, courseWide, 20).m_253136_());
            // False while nothing is pending, since a null `sure` never equals a name.
            final boolean asked = m.name().equals(sure);
            this.m_142416_(Button.m_253074_(asked ? ask : remove, b -> {
                        if (asked) {
                            VoidMarksClient.ask(2, m.name());
                        } else {
                            // The first press only records the mark. The rebuild relabels it, and
                            // `typed` is saved first because the rebuild makes a new box from it.
                            sure = m.name();
                            if (name != null) typed = name.m_94155_();
                            m_232761_();
                        }
                    })
                    .m_252987_(left + wide - removeWide, y, removeWide, 20).m_253136_());
        }

        int foot = this.f_96544_ - Rules.FOOT + 6;
        int pages = Rules.pages(marks.size() + ships.size(), rows);
        if (pages > 1) {
            Button before = Button.m_253074_(Component.m_237113_("<"), b -> turn(-1))
                    .m_252987_(left, foot, 20, 20).m_253136_();
            Button after = Button.m_253074_(Component.m_237113_(">"), b -> turn(1))
                    .m_252987_(left + 24, foot, 20, 20).m_253136_();
            // The arrows switch off at the first and last page.
            before.f_93623_ = page > 0;
            after.f_93623_ = page < pages - 1;
            this.m_142416_(before);
            this.m_142416_(after);
        }
        Component done = back == null ? CommonComponents.f_130655_ : CommonComponents.f_130660_;
        int doneWide = this.f_96547_.m_92852_(done) + 24;
        this.m_142416_(Button.m_253074_(done, b -> m_7379_())
                .m_252987_(left + wide - doneWide, foot, doneWide, 20).m_253136_());
        // The course back to nowhere, when there is a course to drop.
        if (!"".equals(VoidMarksClient.courseKind())) {
            Component clear = Component.m_237115_(KEY + ".clear");
            int clearWide = this.f_96547_.m_92852_(clear) + 16;
            this.m_142416_(Button.m_253074_(clear, b -> VoidMarksClient.ask(5, ""))
                    .m_252987_(left + wide - doneWide - 4 - clearWide, foot, clearWide, 20).m_253136_());
        }

        this.m_264313_(name);
    }

    /** Turn the page by the given amount, forgetting the removal asked for. */
    private void turn(int by) {
        // May step past either end; the rebuild clamps it through Rules.page.
        page += by;
        sure = null;
        if (name != null) typed = name.m_94155_();
        m_232761_();
    }

    /** Ask for a mark on this spot: the typed name, or a plain numbered
     *  name not yet taken when the box is empty. */
    private void set() {
        // A null name from VoidMarks.Rules.name, which the doc ties to an empty box, sends the
        // code down the plain-name path.
        String asked = VoidMarks.Rules
                .name(name == null ? typed : name.m_94155_());
        if (asked == null) {
            List<String> held = new ArrayList<>();
            for (VoidMarks.Mark m : VoidMarksClient.marks()) held.add(m.name());
            // Starts one past the count held, e.g. three marks try number 4 first, then count up
            // past any name already taken.
            int n = Rules.plainFrom(held.size());
            while (asked == null) {
                String plain = VoidMarks.Rules.name(Component
                        .m_237110_(KEY + ".plain", n).getString());
                // Used when the translated plain name itself comes back null.
                if (plain == null) plain = "Mark " + n;
                if (VoidMarks.Rules.indexOf(held, plain) < 0) asked = plain;
                n++;
            }
        }
        VoidMarksClient.ask(1, asked);
        // Both the saved text and the box are emptied once the mark is asked for.
        typed = "";
        if (name != null) name.m_94144_("");
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Enter in the name box sets the mark.
        if ((key == 257 || key == 335) && name != null && name.m_93696_()
                && inVoid() && VoidMarksClient.most() > 0) {
            set();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Background first; super draws the widgets last, above the rows.
        this.m_280273_(g);
        int left = left();
        int wide = wide();
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFE8D088);
        List<VoidMarks.Mark> marks = VoidMarksClient.marks();
        final List<VoidMarksPacket.Ship> ships = VoidMarksClient.ships();
        g.m_280653_(this.f_96547_, Component.m_237110_(KEY + ".count",
                marks.size(), VoidMarksClient.most()), this.f_96543_ / 2, 19, 0xFFA0A8C0);

        int rows = Rules.rows(this.f_96544_);
        // The same clamp as the build uses, so the drawn rows match the buttons placed for them.
        int first = Rules.page(page, marks.size() + ships.size(), rows) * rows;
        boolean space = inVoid();
        // Stays at zero without a player, so distances are then measured from the origin.
        double x = 0;
        double y = 0;
        double z = 0;
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            x = this.f_96541_.f_91074_.m_20185_();
            y = this.f_96541_.f_91074_.m_20186_();
            z = this.f_96541_.f_91074_.m_20189_();
        }
        if (marks.isEmpty() && ships.isEmpty()) {
            int at = Rules.LIST_TOP + 6;
            for (FormattedCharSequence line : this.f_96547_.m_92923_(
                    Component.m_237115_(KEY + ".none"), wide)) {
                g.m_280649_(this.f_96547_, line, left, at, 0xFF808898, false);
                at += 10;
            }
        }
        // One index runs over marks then ships: past the marks, i less the mark count picks a
        // ship.
        for (int i = first; i < Math.min(first + rows, marks.size() + ships.size()); i++) {
            int top = Rules.LIST_TOP + (i - first) * Rules.ROW;
            g.m_280509_(left - 2, top, left + wide + 2, top + Rules.ROW - 2, 0x30FFFFFF);
            if (i < marks.size()) {
                VoidMarks.Mark m = marks.get(i);
                boolean steered = VoidMarksClient.onCourse(m);
                // Trimmed to the width left of the row's buttons, never below 20.
                String shown = this.f_96547_.m_92834_(m.name(), Math.max(20, wide - Rules.BUTTONS));
                g.m_280056_(this.f_96547_, shown, left + 2, top + 5,
                        0xFF000000 | (steered ? 0xFAD264 : 0xF0F0F0), false);
                // In the void a mark shows its distance from the player, elsewhere its
                // coordinates.
                Component where = space
                        ? Component.m_237110_(KEY + ".away",
                                VoidBearings.Rules.blocks(VoidBearings.Rules.far(m.x() - x, m.y() - y, m.z() - z)))
                        : Component.m_237110_(KEY + ".at",
                                VoidBearings.Rules.blocks(m.x()),
                                VoidBearings.Rules.blocks(m.y()),
                                VoidBearings.Rules.blocks(m.z()));
                g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(where.getString(),
                        Math.max(20, wide - Rules.BUTTONS)), left + 2, top + 16, 0xFF808898, false);
            } else {
                VoidMarksPacket.Ship s = ships.get(i - marks.size());
                g.m_280614_(this.f_96547_, Component.m_237110_(KEY + ".ship",
                        Component.m_237115_("entity.teldavo_void_incursion." + s.kind())),
                        left + 2, top + 5, 0xFF78DCFA, false);
                g.m_280614_(this.f_96547_, shipWhere(s, x, y, z), left + 2, top + 16, 0xFF808898, false);
            }
        }
        // What steers now, where the pages' buttons are not in the way.
        Component course = courseNow();
        if (course != null) {
            g.m_280614_(this.f_96547_, Component.m_237110_(KEY + ".course_now", course),
                    left + (Rules.pages(marks.size() + ships.size(), rows) > 1
                            ? 50 : 0),
                    this.f_96544_ - Rules.FOOT + 12, 0xFFFAD264, false);
        }
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /** Where a ship is: how far off when it is in this world, otherwise
     *  the void, the body whose world it is in, or elsewhere. */
    private Component shipWhere(VoidMarksPacket.Ship s, double x, double y, double z) {
        String here = this.f_96541_ != null && this.f_96541_.f_91073_ != null
                ? this.f_96541_.f_91073_.m_46472_().m_135782_().toString() : "";
        // Matched by the world's id text; with no world loaded `here` is empty, so no ship counts
        // as here.
        if (s.world().equals(here)) {
            return Component.m_237110_(KEY + ".away",
                    VoidBearings.Rules.blocks(VoidBearings.Rules.far(s.x() - x, s.y() - y, s.z() - z)));
        }
        if (VoidSpaceWorlds.SPACE.m_135782_().toString().equals(s.world())) {
            return Component.m_237115_(KEY + ".ship.void");
        }
        SolarSystem.Body b = VoidMarksClient.bodyOfWorld(s.world());
        if (b == null) return Component.m_237115_(KEY + ".ship.elsewhere");
        return Component.m_237110_(KEY + ".ship.on",
                Component.m_237115_("body.teldavo_void_incursion." + b.id()));
    }

    /** The course by name: a world's body by its entry or a mark by its
     *  name; nothing while no course is set. */
    private Component courseNow() {
        // A world course counts only for a body the solar system knows; otherwise the course is
        // looked for among the marks.
        if ("world".equals(VoidMarksClient.courseKind())
                && SolarSystem.get(VoidMarksClient.course()) != null) {
            return Component.m_237115_("body.teldavo_void_incursion."
                    + VoidMarksClient.course());
        }
        VoidMarks.Mark mark = VoidMarksClient.courseMark();
        return mark == null ? null : Component.m_237113_(mark.name());
    }

    @Override
    public void m_7379_() {
        // A null `back` closes the window to the game.
        if (this.f_96541_ != null) this.f_96541_.m_91152_(back);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Layout numbers and paging rules. */
    public static final class Rules {
        /** The widest the column gets. */
        public static final int WIDE = 360;
        /** The line the name box and the set button stand on. */
        public static final int TOP = 30;
        /** The first row's top. */
        public static final int LIST_TOP = 60;
        /** A row's height. */
        public static final int ROW = 30;
        /** The height left to the footer. */
        public static final int FOOT = 30;
        /** The width the row's buttons take at its far edge. */
        public static final int BUTTONS = 170;

        private Rules() {}

        /** Rows that fit below {@link #LIST_TOP} and above the footer; at
         *  least one. */
        public static int rows(int height) {
            // E.g. height 240: (240 - 60 - 30) / 30 = 5 rows.
            return Math.max(1, (height - Rules.LIST_TOP - Rules.FOOT) / Rules.ROW);
        }

        /** How many pages hold a list of this length; one on an empty list. */
        public static int pages(int count, int rows) {
            // Rounds up: 11 entries at 5 rows make 3 pages.
            return count <= 0 || rows <= 0 ? 1 : (count + rows - 1) / rows;
        }

        /** The page to draw: what was asked for, held to the pages the
         *  list has. */
        public static int page(int page, int count, int rows) {
            // E.g. page 3 of a 2-page list gives 1; a negative page gives 0.
            return Math.max(0, Math.min(pages(count, rows) - 1, page));
        }

        /** The number to begin the plain names at: one past the marks held. */
        public static int plainFrom(int held) {
            // A negative count is treated as none, so numbering starts at 1.
            return Math.max(0, held) + 1;
        }
    }
}
