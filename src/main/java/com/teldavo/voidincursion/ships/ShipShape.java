package com.teldavo.voidincursion.ships;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One ship's shape, read from the ship model's own exported table. */
public final class ShipShape {
    /** A {@code seat} row. @param who {@link #HELM}, {@link #CONTROL}, {@link #DECK} or {@link #BELOW} */
    public record Seat(int x, int y, int z, String who) {
        public static final String HELM = "helm";
        public static final String DECK = "deck";
        public static final String BELOW = "below";
        public static final String CONTROL = "control";
    }

    /** A {@code solid} row: an axis-aligned box in the ship's own pixels. */
    public record Solid(int x0, int y0, int z0, int x1, int y1, int z1) {}

    /** A {@code door} row: a panel in its {@code part}, with the box it fills when shut. */
    public record Door(int part, Solid shut) {}

    /** A {@code ramp} row plus its {@code rampstep} rows. */
    public record Ramp(int part, int x, int y, int z, List<Solid> steps) {}

    /** A {@code deck} row: a region of one level of floor. */
    public record Deck(int x0, int z0, int x1, int z1, int y) {

        /**
         * Bounds are inclusive and assume x0 <= x1 and z0 <= z1. A reversed row holds no point.
         */
        public boolean holds(double x, double z) {
            return x >= x0 && x <= x1 && z >= z0 && z <= z1;
        }
    }

    /** A {@code box} row: one oriented cube of the ship's skin. */
    public record Cube(int part, String kind, int swing,
            float px, float py, float pz, float rx, float ry, float rz,
            int u, int v, float x, float y, float z, int w, int h, int d) {
    }

    public final int texWidth;
    public final int texHeight;
    public final List<Seat> seats;
    public final List<Deck> decks;
    /** the whole skin, in the table's order. */
    public final List<Cube> cubes;
    /** the collision shapes, one per {@code solid} row, in the ship's own pixels. */
    public final List<Solid> solids;
    /** the doors in the skin. */
    public final List<Door> doors;
    /** the ramp, or {@code null} for a ship without one. */
    public final Ramp ramp;
    /** the spots the ship names. */
    public final Map<String, int[]> spots;
    /** the top of the highest solid, in the ship's own pixels, never below 0. */
    public final int top;

    private ShipShape(int texWidth, int texHeight, List<Seat> seats, List<Deck> decks, List<Cube> cubes,
            List<Solid> solids, List<Door> doors, Ramp ramp, Map<String, int[]> spots) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        this.seats = Collections.unmodifiableList(seats);
        this.decks = Collections.unmodifiableList(decks);
        this.cubes = Collections.unmodifiableList(cubes);
        this.solids = Collections.unmodifiableList(solids);
        this.doors = Collections.unmodifiableList(doors);
        this.ramp = ramp;
        this.spots = Collections.unmodifiableMap(spots);
        // Starting at 0 keeps top at 0 with no solids, and when every solid lies below 0.
        int high = 0;
        for (Solid s : solids) {
            high = Math.max(high, s.y1());
        }
        this.top = high;
    }

    /** how many seats of the given type the ship has. */
    public int seatsFor(String who) {
        int n = 0;
        for (Seat s : seats) {
            if (s.who().equals(who)) {
                n++;
            }
        }
        return n;
    }

    /** how many {@code part}s the ship's skin is split into. */
    public int parts() {
        // This is the highest part number plus one, so gaps count. Parts 0 and 3 give 4. With no
        // part at or above 0 it gives 0.
        int n = 0;
        for (Cube c : cubes) {
            n = Math.max(n, c.part() + 1);
        }
        return n;
    }

    /**
     * How far from the hull's own centre the skin reaches, in blocks, plus one.
     */
    public double reach() {
        double far = 0;
        for (Cube c : cubes) {
            // Corners are taken unturned and unflipped, straight from pivot plus offset. So this
            // is a reach about the origin, not the turned shape that seenCorners gives.
            for (float x : new float[] {c.px() + c.x(), c.px() + c.x() + c.w()}) {
                for (float y : new float[] {c.py() + c.y(), c.py() + c.y() + c.h()}) {
                    for (float z : new float[] {c.pz() + c.z(), c.pz() + c.z() + c.d()}) {
                        far = Math.max(far, Math.sqrt(x * x + y * y + z * z));
                    }
                }
            }
        }
        // Sixteen of the ship's pixels make a block, plus one block of slack. A corner at (16, 0,
        // 0) gives 16 / 16 + 1 = 2.
        return far / 16 + 1;
    }

    /** The cube kinds that count as part of the seen wall. */
    public static final List<String> SEEN_KINDS = List.of("solid", "glass", "tech");

    private double[][] seen;

    /** The corners of every solid and of every unswung cube of a seen kind, computed once and kept. */
    public double[][] seenCorners() {
        // The first result is kept and the same array is handed to every caller. Callers must not
        // change it.
        if (seen != null) {
            return seen;
        }
        List<double[]> out = new ArrayList<>();
        for (Solid s : solids) {
            for (int x : new int[] {s.x0(), s.x1()}) {
                for (int y : new int[] {s.y0(), s.y1()}) {
                    for (int z : new int[] {s.z0(), s.z1()}) {
                        out.add(new double[] {x, y, z});
                    }
                }
            }
        }
        for (Cube c : cubes) {
            if (c.swing() != 0 || !SEEN_KINDS.contains(c.kind())) {
                continue;
            }
            for (float x : new float[] {c.x(), c.x() + c.w()}) {
                for (float y : new float[] {c.y(), c.y() + c.h()}) {
                    for (float z : new float[] {c.z(), c.z() + c.d()}) {
                        double[] local = turned(x, y, z, c.rx(), c.ry(), c.rz());
                        // Cube corners have y negated here, while solid corners above keep their
                        // y. Both go into one list and one box, so a change to either sign must be
                        // matched in the other.
                        out.add(new double[] {c.px() + local[0], -(c.py() + local[1]), c.pz() + local[2]});
                    }
                }
            }
        }
        seen = out.toArray(new double[0][]);
        return seen;
    }

    /** A corner turned about x, then y, then z, in degrees. */
    static double[] turned(double x, double y, double z, double rx, double ry, double rz) {
        double radX = Math.toRadians(rx);
        double radY = Math.toRadians(ry);
        double radZ = Math.toRadians(rz);
        double yAfterX = y * Math.cos(radX) - z * Math.sin(radX);
        double zAfterX = y * Math.sin(radX) + z * Math.cos(radX);
        double xAfterY = x * Math.cos(radY) + zAfterX * Math.sin(radY);
        double zAfterY = -x * Math.sin(radY) + zAfterX * Math.cos(radY);
        double xAfterZ = xAfterY * Math.cos(radZ) - yAfterX * Math.sin(radZ);
        double yAfterZ = xAfterY * Math.sin(radZ) + yAfterX * Math.cos(radZ);
        return new double[] {xAfterZ, yAfterZ, zAfterY};
    }

    /** The box around the seen corners: the least x, y, z, then the most x, y, z. */
    public double[] seenBox() {
        // With no corners the box stays at these extremes, min above max.
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] p : seenCorners()) {
            for (int i = 0; i < 3; i++) {
                box[i] = Math.min(box[i], p[i]);
                box[i + 3] = Math.max(box[i + 3], p[i]);
            }
        }
        return box;
    }

    private static final Map<ShipFleet.Kind, ShipShape> SHAPES = new EnumMap<>(ShipFleet.Kind.class);

    /** Read and cache a ship's table. */
    public static synchronized ShipShape of(ShipFleet.Kind kind) {
        ShipShape shape = SHAPES.get(kind);
        if (shape == null) {
            // A relative name resolves against this class's package.
            try (InputStream in = ShipShape.class.getResourceAsStream(kind.id + ".tsv")) {
                if (in == null) {
                    throw new IllegalStateException("the model table " + kind.id + ".tsv is not in the jar");
                }
                shape = read(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // A read that throws never reaches here, so nothing is cached and the next call tries
            // again.
            SHAPES.put(kind, shape);
        }
        return shape;
    }

    /** Parse a table already in hand. */
    public static ShipShape parse(String text) {
        try {
            return read(new StringReader(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ShipShape read(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        int tw = 0, th = 0;
        List<Seat> seats = new ArrayList<>();
        List<Deck> decks = new ArrayList<>();
        List<Cube> cubes = new ArrayList<>();
        List<Solid> solids = new ArrayList<>();
        List<Door> doors = new ArrayList<>();
        List<Solid> steps = new ArrayList<>();
        int[] ramp = null;
        Map<String, int[]> spots = new TreeMap<>();

        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields. So "seat 1 2 3" followed by one more tab
            // gives who "" rather than DECK.
            String[] f = line.split("\t", -1);
            // A short row throws ArrayIndexOutOfBoundsException and a bad number throws
            // NumberFormatException, not the IOException used for unknown row types.
            switch (f[0]) {
                case "texture" -> {
                    tw = Integer.parseInt(f[1]);
                    th = Integer.parseInt(f[2]);
                }
                case "seat" -> seats.add(new Seat(
                        Integer.parseInt(f[1]),
                        Integer.parseInt(f[2]),
                        Integer.parseInt(f[3]),
                        f.length > 4 ? f[4] : Seat.DECK));
                case "solid" -> solids.add(solid(f, 1));
                case "door" -> doors.add(new Door(Integer.parseInt(f[1]), solid(f, 2)));
                // A later ramp row replaces an earlier one. Rampstep rows are gathered wherever
                // they appear and all go to the ramp that stands at the end. With no ramp row they
                // are dropped.
                case "ramp" -> ramp = new int[] {
                    Integer.parseInt(f[1]),
                    Integer.parseInt(f[2]),
                    Integer.parseInt(f[3]),
                    Integer.parseInt(f[4]),
                };
                case "rampstep" -> {
                    steps.add(solid(f, 1));
                }
                case "spot" -> {
                    // Spots are kept sorted by name, and a repeated name keeps its last row.
                    spots.put(f[1],
                        new int[] {Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])});
                }
                case "deck" -> decks.add(new Deck(
                        Integer.parseInt(f[1]),
                        Integer.parseInt(f[2]),
                        Integer.parseInt(f[3]),
                        Integer.parseInt(f[4]),
                        Integer.parseInt(f[5])));
                case "box" -> cubes.add(new Cube(
                        Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]),
                        Float.parseFloat(f[4]), Float.parseFloat(f[5]), Float.parseFloat(f[6]),
                        Float.parseFloat(f[7]), Float.parseFloat(f[8]), Float.parseFloat(f[9]),
                        Integer.parseInt(f[10]), Integer.parseInt(f[11]),
                        Float.parseFloat(f[12]), Float.parseFloat(f[13]), Float.parseFloat(f[14]),
                        Integer.parseInt(f[15]), Integer.parseInt(f[16]), Integer.parseInt(f[17])));
                default -> throw new IOException(
                        "a line of a ship's model that is no texture, seat, deck, solid, door, ramp, step, spot or box: " + line);
            }
        }
        // Only the texture, one seat and one box are required. Decks, solids, doors, spots and the
        // ramp may all be absent.
        if (tw <= 0 || th <= 0 || seats.isEmpty() || cubes.isEmpty()) {
            throw new IOException("a ship's model without its texture, a seat or a box");
        }
        Ramp built = ramp == null ? null
                : new Ramp(ramp[0], ramp[1], ramp[2], ramp[3], Collections.unmodifiableList(steps));
        return new ShipShape(tw, th, seats, decks, cubes, solids, doors, built, spots);
    }

    private static Solid solid(String[] f, int from) {
        return new Solid(
            Integer.parseInt(f[from]),
            Integer.parseInt(f[from + 1]),
            Integer.parseInt(f[from + 2]),
            Integer.parseInt(f[from + 3]),
            Integer.parseInt(f[from + 4]),
            Integer.parseInt(f[from + 5]));
    }
}
