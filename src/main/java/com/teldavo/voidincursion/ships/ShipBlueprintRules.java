package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rules for turning a ship's shape into a block hull laid from a keel.
 */
public final class ShipBlueprintRules {

    private ShipBlueprintRules() {
    }

    /** Cells looked at per tick. */
    public static final int LOOK_PER_TICK = 1000;

    /** Cells laid per tick. */
    public static final int LAY_PER_TICK = 20;

    /** Cosmetic cells laid per tick. */
    public static final int LAY_LOOK_PER_TICK = 400;

    /** Cells woken per tick. */
    public static final int WAKE_PER_TICK = 2_000;

    /** Ticks between progress reports. */
    public static final int TELL_TICKS = 20;

    /** A block-grid cell in ship space. */
    public record Cell(int x, int y, int z) {
    }

    /**
     * Shape coordinates are in sixteenths; ShipFleet.Rules.size converts them to blocks.
     */
    static double blocks(double sixteenths) {
        return ShipFleet.Rules.size(sixteenths);
    }

    /**
     * The hull's solid cells: every cell whose centre lies inside one of the
     * shape's solids, with solids thinner than a block widened to one block.
     * Sorted by layer, then z, then x.
     */
    public static List<Cell> body(ShipShape shape) {
        // A set, so a cell claimed by overlapping solids appears once.
        Set<Cell> cells = new LinkedHashSet<>();
        for (ShipShape.Solid s : shape.solids) {
            // The solid's extent in blocks.
            double[] lo = {blocks(Math.min(s.x0(), s.x1())),
                blocks(Math.min(s.y0(), s.y1())),
                blocks(Math.min(s.z0(), s.z1()))};
            double[] hi = {blocks(Math.max(s.x0(), s.x1())),
                blocks(Math.max(s.y0(), s.y1())),
                blocks(Math.max(s.z0(), s.z1()))};

            // A band under a whole block is widened about its middle, so it
            // still claims a cell.
            for (int a = 0; a < 3; a++) {
                // A band from 2.2 to 2.6 becomes 1.9 to 2.9 and claims exactly cell 2.
                if (hi[a] - lo[a] < 1.0) {
                    double mid = (lo[a] + hi[a]) / 2.0;
                    lo[a] = mid - 0.5;
                    hi[a] = mid + 0.5;
                }
            }

            // Cells whose centres fall within [lo, hi).
            int[] from = new int[3];
            int[] to = new int[3];
            for (int a = 0; a < 3; a++) {
                // Cell i has its centre at i + 0.5. From lo 0 to hi 3 this gives cells 0 to 2.
                from[a] = (int) Math.ceil(lo[a] - 0.5);
                to[a] = (int) Math.ceil(hi[a] - 0.5) - 1;
            }
            for (int y = from[1]; y <= to[1]; y++) {
                for (int z = from[2]; z <= to[2]; z++) {
                    for (int x = from[0]; x <= to[0]; x++) {
                        cells.add(new Cell(x, y, z));
                    }
                }
            }
        }
        // Bottom layer first, then by z and x within a layer.
        List<Cell> out = new ArrayList<>(cells);
        // keel and layers rely on this order.
        out.sort(Comparator.comparingInt(Cell::y)
            .thenComparingInt(Cell::z).thenComparingInt(Cell::x));
        return out;
    }

    /** The yaw snapped to the nearest quarter turn, in degrees. */
    public static int heading(float playerYaw) {
        // floorMod wraps negative yaws. A yaw of -90 gives quarter 3, so heading 270, and a yaw of
        // 135 rounds to quarter 2, so heading 180.
        int quarter = Math.floorMod(Math.round(playerYaw / 90.0F), 4);
        return quarter * 90;
    }

    /** Where one body cell lands in the world at a heading, relative to the origin. */
    public static int[] placed(Cell c, int heading) {
        // Rotating the cell centre keeps it inside the right block before flooring.
        double[] w = ShipAttitude.toWorld(
            ShipAttitude.ofYaw(heading),
            c.x() + 0.5, c.y() + 0.5, c.z() + 0.5);
        return new int[]{
            (int) Math.floor(w[0]),
            (int) Math.floor(w[1]),
            (int) Math.floor(w[2])};
    }

    /**
     * The keel cell: the bottom layer's cell nearest the vertical axis
     * through the ship's centre.
     */
    public static Cell keel(List<Cell> body) {
        if (body.isEmpty()) {
            // An empty body has its keel at the origin cell.
            return new Cell(0, 0, 0);
        }
        int bottom = body.get(0).y();
        Cell best = null;
        double near = Double.MAX_VALUE;
        for (Cell c : body) {
            if (c.y() != bottom) {
                // The sort puts the bottom layer first, so the first other y ends it.
                break;
            }
            double d = (c.x() + 0.5) * (c.x() + 0.5)
                + (c.z() + 0.5) * (c.z() + 0.5);
            // The epsilon keeps the earlier cell on ties, so the lowest z, then x, wins.
            if (d < near - 1e-9) {
                near = d;
                best = c;
            }
        }
        return best;
    }

    /**
     * The ship origin that puts the {@code keel} cell at
     * ({@code keelX},{@code keelY},{@code keelZ}) at the given heading.
     */
    public static int[] origin(int keelX, int keelY, int keelZ,
                               Cell keel, int heading) {
        int[] k = placed(keel, heading);
        return new int[]{keelX - k[0], keelY - k[1], keelZ - k[2]};
    }

    /**
     * The cell ranges of each layer: {@code { firstIndex, cellCount }}.
     */
    public static int[][] layers(List<Cell> body) {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < body.size(); i++) {
            // A new range starts each time y changes. The ys [0,0,1] give {{0,2},{2,1}}.
            if (out.isEmpty()
                    || body.get(i).y() != body.get(out.get(out.size() - 1)[0]).y()) {
                out.add(new int[]{i, 0});
            }
            out.get(out.size() - 1)[1]++;
        }
        return out.toArray(new int[0][]);
    }

    /** The layer holding the cell at {@code index}. */
    public static int layerOf(int[][] layers, int index) {
        int lo = 0;
        int hi = layers.length - 1;
        while (lo < hi) {
            // Rounding mid up lets lo = mid always advance. The result is the last layer whose
            // first index is at or before index, or 0 for an empty table.
            int mid = (lo + hi + 1) >>> 1;
            if (layers[mid][0] <= index) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    /** Ticks to wake a hull of {@code cells} cells, plus one. */
    public static int wakeTicks(int cells) {
        // Ceiling of cells / 2000, plus one: 0 cells give 1, 2000 give 2, and 2001 give 3.
        return (cells + WAKE_PER_TICK - 1) / WAKE_PER_TICK + 1;
    }
}
