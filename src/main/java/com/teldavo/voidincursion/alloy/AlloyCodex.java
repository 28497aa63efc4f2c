package com.teldavo.voidincursion.alloy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the Alloy Codex out of {@code codex.tsv}.
 *
 * <p>The table holds every grade, element, metal, exotic metal, family, alloy and its physics,
 * component, source and named figure. It is loaded once and held whole.
 *
 * <p>All numbers are integers; colours are written in the table as hex.
 */
public final class AlloyCodex {

    /** Namespace every codex item and block registers under. */
    public static final String NS = "teldavo_void_incursion";

    /**
     * Each collection is filled in table order and public. The maps keep insertion order, which is
     * the order items are later registered and shown.
     */
    public final List<Grade> grades = new ArrayList<>();
    public final Map<String, Element> elements = new LinkedHashMap<>();
    public final Map<String, Metal> metals = new LinkedHashMap<>();
    public final Map<String, Exotic> exotics = new LinkedHashMap<>();
    public final Map<String, Family> families = new LinkedHashMap<>();
    public final Map<String, Physics> physics = new LinkedHashMap<>();
    public final Map<String, Alloy> alloys = new LinkedHashMap<>();
    public final Map<String, Component> components = new LinkedHashMap<>();
    public final Map<String, Source> sources = new LinkedHashMap<>();
    public final Map<String, Integer> figures = new LinkedHashMap<>();

    /**
     * Written and read only inside the synchronized get().
     */
    private static AlloyCodex instance;

    private AlloyCodex() {}

    /** The one codex, read once and held. */
    public static synchronized AlloyCodex get() {
        // The table is read on the first call only. If reading fails, instance stays null, so the
        // next call reads again.
        if (instance == null) {
            try (var in = AlloyCodex.class.getResourceAsStream("codex.tsv")) {
                // With no leading '/', the resource is looked up beside this class, in its own
                // package.
                if (in == null) {
                    throw new IllegalStateException("the Alloy Codex's table codex.tsv is not in the jar");
                }
                instance = read(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** A codex read from an explicit text. */
    public static AlloyCodex parse(String text) {
        // A StringReader cannot fail on reading, but the IOException from read still has to be
        // wrapped.
        try {
            return read(new StringReader(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static AlloyCodex read(Reader reader) throws IOException {
        var c = new AlloyCodex();
        var in = new BufferedReader(reader);
        String line;
        int n = 0;
        while ((line = in.readLine()) != null) {
            // The counter is bumped before blank and comment lines are skipped, so the number
            // reported is the 1-based line in the file.
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            // The -1 limit keeps trailing empty fields, so "K\tplate\t\t" splits into four fields
            // rather than two. Without it, a row whose last columns are empty would come out short
            // and fail on an index.
            var f = line.split("\t", -1);
            try {
                // Columns are read by position only, and extra columns are ignored. A duplicate id
                // in a map replaces the earlier row but keeps that row's place in order. Grades
                // are a list, so duplicates are simply appended.
                switch (f[0]) {
                    // G name heat speed colour
                    case "G" -> c.grades.add(new Grade(
                            c.grades.size(), f[1], i(f[2]), i(f[3]), hex(f[4])));
                    // E id symbol number family colour melt traits form item tag hardness melting conduction density lattice mass radius
                    case "E" -> c.elements.put(f[1], new Element(
                            f[1], f[2], i(f[3]), f[4], hex(f[5]), i(f[6]),
                            "-".equals(f[7]) ? List.of() : Arrays.asList(f[7].split(",")),
                            f[8], f[9], f[10], i(f[11]), i(f[12]), i(f[13]), i(f[14]),
                            f[15], f[16], i(f[17])));
                    // M metal colour hardness melting conduction density qi
                    case "M" -> c.metals.put(f[1], new Metal(
                            f[1], hex(f[2]), i(f[3]), i(f[4]), i(f[5]), i(f[6]), i(f[7])));
                    // X metal colour heat hardness melting conduction density qi stoneGrade parts
                    case "X" -> {
                        var parts = new ArrayList<Part>();
                        // The column is split on single spaces. A doubled space, or an empty
                        // column, yields an empty token with no '*', and the row fails.
                        for (var p : f[10].split(" ")) {
                            // The last '*' splits name from count, so "a*b*3" gives Part("a*b",
                            // 3). A part with no '*' gives -1 here, and the substring throws.
                            int at = p.lastIndexOf('*');
                            parts.add(new Part(p.substring(0, at), i(p.substring(at + 1))));
                        }
                        c.exotics.put(f[1], new Exotic(f[1], hex(f[2]), i(f[3]),
                                i(f[4]), i(f[5]), i(f[6]), i(f[7]), i(f[8]), f[9],
                                Collections.unmodifiableList(parts)));
                    }
                    // F family kind heat colour parts
                    case "F" -> {
                        var parts = new ArrayList<Part>();
                        for (var p : f[5].split(" ")) {
                            // Family parts split on the first ':', so everything after it must be
                            // a number. "tin:2" gives Part("tin", 2), but "a:b:2" fails on "b:2".
                            int at = p.indexOf(':');
                            parts.add(new Part(p.substring(0, at), i(p.substring(at + 1))));
                        }
                        c.families.put(f[1], new Family(
                                f[1], f[2], i(f[3]), hex(f[4]),
                                Collections.unmodifiableList(parts)));
                    }
                    // A id family grade level colour qi crucible heat time hardness melting conduction qi
                    case "A" -> c.alloys.put(f[1], new Alloy(
                            f[1], f[2], i(f[3]), i(f[4]), hex(f[5]),
                            "-".equals(f[6]) ? -1 : hex(f[6]),
                            i(f[7]), i(f[8]), i(f[9]), i(f[10]), i(f[11]), i(f[12]), i(f[13])));
                    // P family atoms density melting hardness conduction structure lattice magnetism corrosion radiation specials roles
                    case "P" -> {
                        var shares = new ArrayList<Share>();
                        for (var p : f[2].split(" ")) {
                            // Shares split on the last ':', so a name may hold colons: "a:b:700"
                            // gives Share("a:b", 700), that is 70.0 percent.
                            int at = p.lastIndexOf(':');
                            shares.add(new Share(p.substring(0, at), i(p.substring(at + 1))));
                        }
                        c.physics.put(f[1], new Physics(
                                f[1], Collections.unmodifiableList(shares),
                                i(f[3]), i(f[4]), i(f[5]), i(f[6]),
                                f[7], f[8], f[9], f[10], f[11],
                                "-".equals(f[12]) ? List.of() : Arrays.asList(f[12].split(",")),
                                "-".equals(f[13]) ? List.of() : Arrays.asList(f[13].split(","))));
                    }
                    // K kind ingots makes
                    case "K" -> c.components.put(f[1], new Component(f[1], i(f[2]), i(f[3])));
                    // S element block grade
                    case "S" -> c.sources.put(f[1], new Source(f[1], f[2], f[3]));
                    // N figure value
                    case "N" -> c.figures.put(f[1], i(f[2]));
                    default -> throw new IllegalArgumentException("an entry of no kind the codex knows: " + f[0]);
                }
            } catch (RuntimeException e) {
                // Any runtime failure in a row, such as a short row, a bad number, or a part with
                // no separator, is rethrown with its file line number. Reading stops at the first
                // bad line, and the half-filled codex is thrown away.
                throw new IllegalArgumentException("codex.tsv line " + n + ": " + e.getMessage(), e);
            }
        }
        return c;
    }

    private static int i(String s) {
        // Surrounding spaces are trimmed. An empty field or "-" in a number column throws
        // NumberFormatException.
        return Integer.parseInt(s.trim());
    }

    private static int hex(String s) {
        // Colours are bare hex with no '#' or "0x". "FF8800" is 16746496. An eight-digit value
        // above 7FFFFFFF, such as "FF000000", overflows int and fails the row.
        return Integer.parseInt(s.trim(), 16);
    }

    // --------------------------------------------------------- translation keys

    /** The language-file key of a family. */
    public static String familyKey(String family) {
        return "alloy." + NS + ".family." + family;
    }

    /** The language-file key of a grade. */
    public static String gradeKey(String grade) {
        return "alloy." + NS + ".grade." + grade;
    }

    /** The language-file key of a fineness, by its digit. */
    public static String levelKey(int level) {
        return "alloy." + NS + ".level." + level;
    }

    /** The language-file key of an element. */
    public static String elementKey(String element) {
        return "element." + NS + "." + element;
    }

    /** The language-file key of a metal. */
    public static String metalKey(String metal) {
        return "alloy." + NS + ".metal." + metal;
    }

    /** The name of a grade, read from the codex. */
    public String gradeName(int index) {
        // A grade's index is its position among the G rows, so it indexes this list directly. An
        // index out of range throws.
        return grades.get(index).name();
    }

    /** The codex's {@code steep_batch} figure. */
    public int steepBatch() {
        // Throws rather than returning a default when the figure is absent.
        Integer n = figures.get("steep_batch");
        if (n == null) {
            throw new IllegalStateException("the Alloy Codex's table names no steep_batch");
        }
        return n;
    }

    /** The plain alloy of a family, by its family id. */
    public Alloy plain(String family) {
        // "bronze" looks up "alloy_bronze". Returns null if the table has no such alloy.
        return alloys.get("alloy_" + family);
    }

    /** Every alloy the codex has, plain and steeped alike. */
    public List<Alloy> alloyList() {
        // A fresh copy in table order; changing it leaves the codex untouched.
        return new ArrayList<>(alloys.values());
    }

    // --------------------------------------------------------- the rows themselves

    public record Grade(int index, String name, int heat, int speed, int colour) {}

    /** One element row. */
    public record Element(String id, String symbol, int number, String family,
                          int colour, int melt, List<String> traits, String form,
                          String item, String gameTag, int hardness, int meltingPoint,
                          int conduction, int density, String lattice, String mass, int radius) {
        /** Whether the element has an item of our own; {@code "-"} means none. */
        public boolean ours() {
            return !"-".equals(item);
        }
    }

    public record Metal(String id, int colour, int hardness, int meltingPoint,
                        int conduction, int density, int qi) {}

    public record Exotic(String id, int colour, int heatClass, int hardness, int meltingPoint,
                         int conduction, int density, int qi, String stoneGrade, List<Part> parts) {}

    public record Part(String name, int count) {}

    /** One family: its kind, its heat class, its colour, and its parts. */
    public record Family(String id, String kind, int heatClass, int colour, List<Part> parts) {}

    /** One ingredient's share of an alloy, in parts per thousand. */
    public record Share(String name, int perMille) {}

    /** One family's physics. */
    public record Physics(String family, List<Share> atoms, int density,
                          int meltingPoint, int hardness, int conduction,
                          String structure, String lattice, String magnet, String corrosion,
                          String radiation, List<String> specials, List<String> roles) {}

    /** One alloy — plain, or a steeped fineness of one family. */
    public record Alloy(String id, String family, int grade, int level, int colour,
                        int qiColour, int crucible, int heat, int time,
                        int hardness, int meltingPoint, int conduction, int qi) {
        /** Steeped rather than plain: it has a grade of zero or above. */
        public boolean steeped() {
            // A qi colour written as "-" is read as -1.
            return grade >= 0;
        }
    }

    public record Component(String kind, int ingots, int makes) {}

    public record Source(String element, String block, String grade) {}
}
