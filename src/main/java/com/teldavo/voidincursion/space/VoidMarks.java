package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.network.VoidMarksPacket;
import com.teldavo.voidincursion.ships.ShipLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Marks in the void: named spots a player sets for themselves, and one course - toward a mark or a body -
 * kept per player in a saved record.
 *
 * <p>It is divided into pure {@link Rules}, a per-player {@link Book} and a saved {@link Record}, and it
 * trusts nothing the client says: a name is cleaned and cut again, a body named for steering has to be one
 * a course may point at, a mark for steering has to be one the player holds.</p>
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidMarks {

    private static final String FEATURE = "Marks in the void";

    /**
     * The record's name and these tag keys are what saved worlds hold; renaming any of them leaves
     * marks already saved unread.
     */
    static final String RECORD = "teldavo_void_incursion_void_marks";
    static final String MARKS = "Marks";
    static final String NAME = "Name";
    static final String X = "X";
    static final String Y = "Y";
    static final String Z = "Z";
    static final String COURSE_KIND = "CourseKind";
    static final String COURSE = "Course";

    // ---- config ----

    private static ForgeConfigSpec.IntValue marksMost;

    private VoidMarks() {
    }

    /** Called by {@link VoidReach#init} while the section's builder is open, never on its own. */
    static void define(ForgeConfigSpec.Builder builder) {
        marksMost = builder
                .comment("How many marks in the void one player may hold: named spots they find again from anywhere, with their",
                        "bearings pointing the way. 0 lets nobody set a mark - marks already held stay, and can still be removed.")
                .defineInRange("marksMost", Rules.MARKS, 0, Rules.MARKS_MOST);
    }

    /**
     * The configured cap, clamped to 0..MARKS_MOST; while the config is not loaded, reading it
     * throws and the default MARKS is used.
     */
    public static int most() {
        int n = Rules.MARKS;
        if (marksMost != null) {
            try {
                n = marksMost.get();
            } catch (IllegalStateException notLoaded) {
                // the config is not loaded yet
                n = Rules.MARKS;
            }
        }
        return Math.max(0, Math.min(Rules.MARKS_MOST, n));
    }

    /** A named spot in the void. */
    public record Mark(String name, double x, double y, double z) {
    }

    /** One player's marks and their course. */
    public static final class Book {

        /**
         * Names are unique within a book: set replaces by name, and load drops a repeated one.
         */
        private final List<Mark> marks = new ArrayList<>();
        /** Either nothing, a mark (course holds its name), or a world (course holds the body's id). */
        private String courseKind = Rules.NONE;
        private String course = "";

        public List<Mark> marks() {
            // A copy, so nothing outside the book can change its marks; the packet is built from
            // this copy.
            return List.copyOf(marks);
        }

        public String courseKind() {
            return courseKind;
        }

        public String course() {
            return course;
        }

        private List<String> names() {
            List<String> out = new ArrayList<>();
            for (Mark m : marks) {
                out.add(m.name());
            }
            return out;
        }

        /**
         * Sets a mark; a name already taken is replaced in place. Returns {@link Rules#SET_NEW} or
         * {@link Rules#SET_MOVED}, or {@link Rules#SET_FULL} where the holding has run out or
         * {@link Rules#SET_OFF} where marks are turned off - told apart so the player is told the true reason.
         */
        int set(String name, double x, double y, double z, int most) {
            // A name already held may be moved even when the book is full, since that adds no
            // mark; at a cap of 0 not even that.
            int at = Rules.indexOf(names(), name);
            if (!Rules.maySet(marks.size(), most, at >= 0)) {
                return most <= 0 ? Rules.SET_OFF : Rules.SET_FULL;
            }
            Mark mark = new Mark(name, x, y, z);
            if (at >= 0) {
                marks.set(at, mark);
                return Rules.SET_MOVED;
            }
            marks.add(mark);
            return Rules.SET_NEW;
        }

        /** Removes the named mark and, if the course held it, the course too. Null if it was no mark. */
        Mark drop(String name) {
            // Matched exactly as given, case and all. The course goes with its mark, so a course
            // never names a mark the player no longer holds.
            int at = Rules.indexOf(names(), name);
            if (at < 0) {
                return null;
            }
            Mark gone = marks.remove(at);
            if (Rules.MARK.equals(courseKind) && course.equals(gone.name())) {
                clear();
            }
            return gone;
        }

        /** Steers toward a mark the player holds. False (and nothing changes) for one they do not. */
        boolean steerMark(String name) {
            int at = Rules.indexOf(names(), name);
            if (at < 0) {
                return false;
            }
            courseKind = Rules.MARK;
            course = marks.get(at).name();
            return true;
        }

        /** Steers toward a body a course may point at. False for anything else. */
        boolean steerWorld(String id) {
            // The mark list is empty here because only a mark course reads it.
            if (!Rules.courseStands(Rules.WORLD, id, List.of())) {
                return false;
            }
            courseKind = Rules.WORLD;
            course = id;
            return true;
        }

        /** Forgets the course. True only if there was one to forget. */
        boolean clear() {
            boolean had = !Rules.NONE.equals(courseKind);
            courseKind = Rules.NONE;
            course = "";
            return had;
        }
    }

    /**
     * Every player's Book by UUID, kept as one saved record for the whole server.
     */
    public static final class Record extends SavedData {

        private final Map<UUID, Book> books = new HashMap<>();

        /**
         * Every entry is checked again on load: keys that are not UUIDs are skipped, names are
         * cleaned again, repeats dropped, and a course that no longer stands is cleared.
         */
        static Record load(CompoundTag tag) {
            Record r = new Record();
            for (String id : tag.m_128431_()) {
                try {
                    UUID who = UUID.fromString(id);
                    CompoundTag t = tag.m_128469_(id);
                    Book book = new Book();
                    // 10: a list of compound tags
                    ListTag list = t.m_128437_(MARKS, 10);
                    // Capped at MARKS_MOST, not the configured cap, so lowering the setting keeps
                    // marks already held, as its config text says.
                    for (int i = 0; i < list.size() && book.marks.size() < Rules.MARKS_MOST; i++) {
                        CompoundTag m = list.m_128728_(i);
                        String name = Rules.name(m.m_128461_(NAME));
                        if (name != null && Rules.indexOf(book.names(), name) < 0) {
                            book.marks.add(new Mark(name, m.m_128459_(X), m.m_128459_(Y), m.m_128459_(Z)));
                        }
                    }
                    book.courseKind = t.m_128461_(COURSE_KIND);
                    book.course = t.m_128461_(COURSE);
                    // An unknown kind, or a mark course whose mark was not kept above, fails
                    // courseStands and is forgotten.
                    if (!Rules.courseStands(book.courseKind, book.course, book.names())) {
                        book.clear();
                    }
                    r.books.put(who, book);
                } catch (IllegalArgumentException ignored) {
                    // not a player id this mod wrote
                }
            }
            return r;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            for (Map.Entry<UUID, Book> e : books.entrySet()) {
                Book book = e.getValue();
                // Books with no marks and no course are not written; of() makes one for every
                // player it is asked about, and this keeps those out of the file.
                if (book.marks.isEmpty() && Rules.NONE.equals(book.courseKind)) {
                    continue;
                }
                CompoundTag t = new CompoundTag();
                ListTag list = new ListTag();
                for (Mark m : book.marks) {
                    CompoundTag c = new CompoundTag();
                    c.m_128359_(NAME, m.name());
                    c.m_128347_(X, m.x());
                    c.m_128347_(Y, m.y());
                    c.m_128347_(Z, m.z());
                    list.add(c);
                }
                t.m_128365_(MARKS, list);
                t.m_128359_(COURSE_KIND, book.courseKind);
                t.m_128359_(COURSE, book.course);
                tag.m_128365_(e.getKey().toString(), t);
            }
            return tag;
        }

        public Book of(UUID who) {
            // Never null: a player with no book gets an empty one, which is written only once it
            // holds something.
            return books.computeIfAbsent(who, id -> new Book());
        }
    }

    public static Record record(MinecraftServer server) {
        // Fetched by RECORD from the server's saved data, read with load the first time or made
        // empty.
        return server.m_129783_().m_8895_().m_164861_(Record::load, Record::new, RECORD);
    }

    // ---- what the client is told, sent again only when it changes ----

    public static void asked(ServerPlayer player, int op, String value) {
        if (player == null) {
            return;
        }
        FailSoft.run(FEATURE, "answering a player about their marks in the void", () -> {
            Record record = record(player.f_8924_);
            Book book = record.of(player.m_20148_());
            // Any op not listed, ASK included, changes nothing; every op still ends in tell, so
            // even a refused request resends the player's true state.
            switch (op) {
                case Rules.SET -> set(player, record, book, value);
                case Rules.DROP -> drop(player, record, book, value);
                case Rules.COURSE_MARK -> courseMark(player, record, book, value);
                case Rules.COURSE_WORLD -> courseWorld(player, record, book, value);
                case Rules.COURSE_NONE -> {
                    // The record is flagged for saving only when something changed; the player is
                    // told it is cleared either way.
                    if (book.clear()) {
                        record.m_77762_();
                    }
                    say(player, "course.cleared", ChatFormatting.GRAY);
                }
                default -> {
                }
            }
            tell(player);
        });
    }

    private static void set(ServerPlayer player, Record record, Book book, String asked) {
        // The checks run in this order: an empty name first, then the place, then the cap, so the
        // player hears the first reason that applies.
        String name = Rules.name(asked);
        if (name == null) {
            say(player, "mark.unnamed", ChatFormatting.GOLD);
            return;
        }
        if (!VoidSpaceWorlds.isSpace(player.m_9236_())) {
            say(player, "mark.not_void", ChatFormatting.GOLD);
            return;
        }
        // Read once, so the same cap is used for the check and named in the message.
        int most = most();
        int came = book.set(name, player.m_20185_(), player.m_20186_(), player.m_20189_(), most);
        if (came == Rules.SET_OFF || came == Rules.SET_FULL) {
            say(player, came == Rules.SET_OFF ? "mark.off" : "mark.full", ChatFormatting.GOLD, most);
            return;
        }
        record.m_77762_();
        say(player, came == Rules.SET_MOVED ? "mark.moved" : "mark.set", ChatFormatting.AQUA, name);
    }

    private static void drop(ServerPlayer player, Record record, Book book, String asked) {
        Mark gone = book.drop(asked);
        if (gone == null) {
            // An unknown name is met with silence; the resend in asked already shows the client
            // the true list.
            return;
        }
        record.m_77762_();
        say(player, "mark.dropped", ChatFormatting.GRAY, gone.name());
    }

    private static void courseMark(ServerPlayer player, Record record, Book book, String asked) {
        if (!book.steerMark(asked)) {
            return;
        }
        record.m_77762_();
        say(player, "course.set", ChatFormatting.AQUA, book.course);
    }

    private static void courseWorld(ServerPlayer player, Record record, Book book, String asked) {
        if (!book.steerWorld(asked)) {
            return;
        }
        record.m_77762_();
        say(player, "course.set", ChatFormatting.AQUA,
                Component.m_237115_("body.teldavo_void_incursion." + book.course));
    }

    private static void say(ServerPlayer player, String key, ChatFormatting colour, Object... args) {
        player.m_5661_(
                Component.m_237110_("message.teldavo_void_incursion.void." + key, args)
                        .m_130940_(colour), true);
    }

    /**
     * The whole state the client sees: the cap, a copy of the marks, the course and the player's
     * ships from ShipLog. A change in any of them makes the tick send it again.
     */
    static VoidMarksPacket told(ServerPlayer player) {
        Book book = record(player.f_8924_).of(player.m_20148_());
        List<VoidMarksPacket.Ship> ships = new ArrayList<>();
        for (ShipLog.Entry e : ShipLog.record(player.f_8924_).of(player.m_20148_())) {
            ships.add(new VoidMarksPacket.Ship(e.ship(), e.kind(), e.world(), e.x(), e.y(), e.z()));
        }
        return new VoidMarksPacket(most(), book.marks(), book.courseKind, book.course, ships);
    }

    /**
     * The last packet sent to each online player; the entry is removed at logout, so the next
     * login always gets a fresh send.
     */
    private static final Map<UUID, VoidMarksPacket> TOLD = new HashMap<>();

    public static void tell(ServerPlayer player) {
        VoidMarksPacket now = told(player);
        // Recorded before sending, so the tick does not send the same packet again.
        TOLD.put(player.m_20148_(), now);
        VoidIncursionNetwork.sendTo(player, now);
    }

    @SubscribeEvent
    public static void onVoidMarksTick(TickEvent.PlayerTickEvent event) {
        // Only at the end of a server-side player's tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // A player not yet told is sent their state on their first tick, without waiting for their
        // turn.
        boolean first = !TOLD.containsKey(player.m_20148_());
        if (!first && !Rules.looks(player.m_9236_().m_46467_(), player.m_19879_())) {
            return;
        }
        FailSoft.run(FEATURE, "telling a player their marks and where their ships lie", () -> {
            VoidMarksPacket now = told(player);
            VoidMarksPacket was = TOLD.get(player.m_20148_());
            // Sent only when it differs, by equals, from the last one sent.
            if (now.equals(was)) {
                return;
            }
            TOLD.put(player.m_20148_(), now);
            VoidIncursionNetwork.sendTo(player, now);
        });
    }

    @SubscribeEvent
    public static void onVoidMarksLeft(PlayerEvent.PlayerLoggedOutEvent event) {
        FailSoft.run(FEATURE, "forgetting what one who left was told", () -> TOLD.remove(event.getEntity().m_20148_()));
    }

    /**
     * Everything about marks and courses in the void as pure rules - the names, the holding, and what a
     * course may point at.
     */
    public static final class Rules {

        public static final String NONE = "";
        public static final String MARK = "mark";
        public static final String WORLD = "world";

        public static final int ASK = 0;
        public static final int SET = 1;
        public static final int DROP = 2;
        public static final int COURSE_MARK = 3;
        public static final int COURSE_WORLD = 4;
        public static final int COURSE_NONE = 5;

        /**
         * SET_FULL and SET_OFF are both refusals, kept apart so the message names the right one.
         */
        public static final int SET_NEW = 1;
        public static final int SET_MOVED = 2;
        public static final int SET_FULL = 0;
        /** Marks are turned off - not a player's holding already full. */
        public static final int SET_OFF = -1;

        /**
         * NAME_MOST counts code points, not chars. MARKS is the default cap and MARKS_MOST the
         * highest a server may set.
         */
        public static final int NAME_MOST = 30;
        public static final int MARKS = 20;
        public static final int MARKS_MOST = 100;

        public static final int TELL_EVERY = 100;

        private Rules() {
        }

        /** Cleans a mark's name and cuts it to {@link #NAME_MOST} characters; null where there is no name at all. */
        public static String name(String asked) {
            if (asked == null) {
                return null;
            }
            StringBuilder out = new StringBuilder();
            int kept = 0;
            // Example: "  §cHome\n  " cleans to "  cHome  " and strips to "cHome".
            String trimmed = clean(asked).strip();
            // Cut by code points, so a character outside the basic plane is never split in half.
            for (int i = 0; i < trimmed.length() && kept < NAME_MOST; ) {
                int c = trimmed.codePointAt(i);
                out.appendCodePoint(c);
                i += Character.charCount(c);
                kept++;
            }
            // Stripped again because the cut can end on a space. A name of only spaces or dropped
            // characters comes out null.
            String name = out.toString().strip();
            return name.isEmpty() ? null : name;
        }

        /** A name holds the characters a name can, not colour codes - and not a line. */
        private static String clean(String asked) {
            StringBuilder out = new StringBuilder();
            int i = 0;
            while (i < asked.length()) {
                int c = asked.codePointAt(i);
                i += Character.charCount(c);
                // Drops characters below 0x20 (newline and tab included), DEL, and the section
                // sign that starts a colour code; the code's letter after it stays.
                if (c >= 0x20 && c != 0x7f && c != '\u00a7') {
                    out.appendCodePoint(c);
                }
            }
            return out.toString();
        }

        /**
         * Exact, case-sensitive match; a null name is never found.
         */
        public static int indexOf(List<String> names, String name) {
            if (name == null) {
                return -1;
            }
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(name)) {
                    return i;
                }
            }
            return -1;
        }

        /** Whether a mark may be set: never while marks are off, always to replace one by name, else while there is room. */
        public static boolean maySet(int held, int most, boolean replaces) {
            if (most <= 0) {
                return false;
            }
            return replaces || held < most;
        }

        /**
         * Whether a course still stands: none always does, a mark's only if the player still holds it, a
         * world's only if the body is one a course may point at.
         */
        public static boolean courseStands(String kind, String course, List<String> markNames) {
            if (Rules.NONE.equals(kind)) {
                return true;
            }
            if (MARK.equals(kind)) {
                return indexOf(markNames, course) >= 0;
            }
            if (WORLD.equals(kind)) {
                SolarSystem.Body body = course == null ? null : SolarSystem.get(course);
                return body != null && pointedAt(body.kind());
            }
            // Any other kind never stands, so load clears it.
            return false;
        }

        /** The kinds of body a course may point at: a star, a planet, a dwarf or a moon. */
        public static boolean pointedAt(SolarSystem.Kind kind) {
            return kind == SolarSystem.Kind.STAR || kind == SolarSystem.Kind.PLANET
                    || kind == SolarSystem.Kind.DWARF || kind == SolarSystem.Kind.MOON;
        }

        /** Whether a player's marks are looked at again this tick; spread over ticks by entity id. */
        public static boolean looks(long gameTime, int id) {
            // floorMod keeps the result in 0..99 even for a negative sum. Example: entity 7 is
            // looked at when gameTime is 93, 193, 293 and so on, so players fall on different
            // ticks.
            return Math.floorMod(gameTime + id, TELL_EVERY) == 0;
        }
    }
}
