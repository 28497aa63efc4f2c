package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ship's outer surface, built from its solids: flat faces over and under the footprint, and
 * standing faces along the X and Z grid lines where neighbouring columns differ.
 *
 * <p>Each face is {@code {which, at, a0, a1, b0, b1}}: for {@link #FLAT} faces {@code at} is the
 * height and the rest the x and z range; for {@link #ACROSS} and {@link #ALONG} faces {@code at}
 * is the x or z line, {@code a0..a1} the height range and {@code b0..b1} the range along the line.
 */
public final class ShipSkin {

    public static final int FLAT = 0;
    public static final int ACROSS = 1;
    public static final int ALONG = 2;
    public final List<int[]> faces;
    /** The highest and lowest heights the skin reaches. */
    public final int top;
    public final int bottom;

    private ShipSkin(List<int[]> faces, int top, int bottom) {
        this.faces = faces;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Shared by every caller and never emptied. A skin and its face arrays go to every caller of
     * the same kind, clearance and headroom, so none may be changed. The synchronized of() is what
     * guards this plain HashMap.
     */
    private static final Map<String, ShipSkin> SKINS = new HashMap<>();

    /** The skin of a ship kind, built once per kind, clearance and headroom. */
    public static synchronized ShipSkin of(ShipFleet.Kind kind, int clear, int headroom) {
        return SKINS.computeIfAbsent((kind.id + "/" + clear + "/" + headroom), (k -> build(ShipShape.of(kind), clear, headroom)));
    }

    /** A length in hundredths of a block in units of {@code ShipFleet.Rules.size(1.0)}, rounded, at least 1. */
    public static int sixteenths(int hundredths) {
        // Never returns less than 1, even for zero or negative input.
        return Math.max(1, (int) Math.round((double) hundredths / 100.0 / ShipFleet.Rules.size(1.0)));
    }

    public static ShipSkin build(ShipShape shape, int clear, int headroom) {
        // A shape with no solids gets no faces, and top and bottom both 0.
        if (shape.solids.isEmpty()) return new ShipSkin(List.of(), 0, 0);
        int x0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, z0 = Integer.MAX_VALUE, z1 = Integer.MIN_VALUE;
        for (ShipShape.Solid s : shape.solids) {
            // Every solid is grown by clear on every side, and ranges are half-open. A solid at x
            // 0..4 with clear 1 gives x0 = -1, x1 = 5 and nx = 6 columns.
            x0 = Math.min(x0, s.x0() - clear);
            x1 = Math.max(x1, s.x1() + clear);
            z0 = Math.min(z0, s.z0() - clear);
            z1 = Math.max(z1, s.z1() + clear);
        }
        int nx = x1 - x0, nz = z1 - z0;
        // High and low surface over the footprint; cells no solid covers stay at MIN/MAX_VALUE.
        int[][] high = new int[nx][nz];
        int[][] low = new int[nx][nz];
        for (var row : high) Arrays.fill(row, Integer.MIN_VALUE);
        for (var row : low) Arrays.fill(row, Integer.MAX_VALUE);
        for (ShipShape.Solid s : shape.solids) {
            for (int i = s.x0() - clear - x0; i < s.x1() + clear - x0; i++)
                for (int k = s.z0() - clear - z0; k < s.z1() + clear - z0; k++) {
                    // Only the extremes are kept, so a column with a gap between two solids counts
                    // as one solid run from low to high.
                    high[i][k] = Math.max(high[i][k], s.y1() + clear);
                    low[i][k] = Math.min(low[i][k], s.y0() - clear);
                }
        }
        // Decks raise the top to leave headroom above them, but only over cells a solid covers.
        for (ShipShape.Deck d : shape.decks)
            for (int i = Math.max(0, d.x0() - x0); i < Math.min(nx, d.x1() - x0); i++)
                for (int k = Math.max(0, d.z0() - z0); k < Math.min(nz, d.z1() - z0); k++) {
                    // Decks only raise the top and never touch low. Deck cells outside the
                    // footprint are clipped away.
                    if (high[i][k] != Integer.MIN_VALUE) high[i][k] = Math.max(high[i][k], d.y() + headroom);
                }
        List<int[]> faces = new ArrayList<>();
        flats(faces, high, x0, z0);
        flats(faces, low, x0, z0);
        // Taken after the decks, so top includes their headroom.
        int top = Integer.MIN_VALUE, bottom = Integer.MAX_VALUE;
        for (int i = 0; i < nx; i++)
            for (int k = 0; k < nz; k++) {
                if (high[i][k] == Integer.MIN_VALUE) continue;
                top = Math.max(top, high[i][k]);
                bottom = Math.min(bottom, low[i][k]);
            }
        // Runs from 0 to nx inclusive, so the outermost lines compare a column with the empty
        // space beyond the grid. That is what makes the outer walls.
        for (int i = 0; i <= nx; i++) {
            int[][] runs = new int[nz][];
            for (int k = 0; k < nz; k++) runs[k] = between(high, low, i - 1, k, i, k);
            stands(faces, ACROSS, x0 + i, runs, z0);
        }
        for (int k = 0; k <= nz; k++) {
            int[][] runs = new int[nx][];
            for (int i = 0; i < nx; i++) runs[i] = between(high, low, i, k - 1, i, k);
            stands(faces, ALONG, z0 + k, runs, x0);
        }
        return new ShipSkin(List.copyOf(faces), top, bottom);
    }

    /** Merges cells of equal height into rectangles, each one flat face. */
    private static void flats(List<int[]> faces, int[][] height, int x0, int z0) {
        int nx = height.length, nz = nx == 0 ? 0 : height[0].length;
        boolean[][] done = new boolean[nx][nz];
        // Greedy merge: the run extends along z while heights match, then adds x rows while the
        // whole z span matches. Marking cells done puts each cell in exactly one face, and the
        // empty markers never make one.
        for (int i = 0; i < nx; i++)
            for (int k = 0; k < nz; k++) {
                int y = height[i][k];
                if (done[i][k] || y == Integer.MIN_VALUE || y == Integer.MAX_VALUE) continue;
                int k1 = k + 1;
                while (k1 < nz && !done[i][k1] && height[i][k1] == y) k1++;
                int i1 = i + 1;
scan:       while (i1 < nx) {
                    for (int kk = k; kk < k1; kk++) {
                        if (done[i1][kk] || height[i1][kk] != y) break scan;
                    }
                    i1++;
                }
                for (int ii = i; ii < i1; ii++)
                    for (int kk = k; kk < k1; kk++) done[ii][kk] = true;
                faces.add(new int[]{FLAT, y, x0 + i, x0 + i1, z0 + k, z0 + k1});
            }
    }

    /** The height ranges where exactly one of two neighbouring columns is solid, as start/end pairs,
     *  or null when there are none. */
    static int[] between(int[][] high, int[][] low, int ia, int ka, int ib, int kb) {
        int[] a = column(high, low, ia, ka);
        int[] b = column(high, low, ib, kb);
        if (a == null) return b;
        if (b == null) return a;
        // Example: a = 0..5 and b = 2..8 give lo 2 and hi 5, so the exposed ranges are 0..2 and
        // 5..8. Equal columns give null.
        int lo = Math.max(a[0], b[0]);
        int hi = Math.min(a[1], b[1]);
        // Columns that do not overlap, or only touch, are both wholly exposed and returned
        // unmerged, four values in all.
        if (lo >= hi) return new int[]{a[0], a[1], b[0], b[1]};
        int[] out = new int[4];
        int n = 0;
        if (Math.min(a[0], b[0]) < lo) {
            out[n++] = Math.min(a[0], b[0]);
            out[n++] = lo;
        }
        if (hi < Math.max(a[1], b[1])) {
            out[n++] = hi;
            out[n++] = Math.max(a[1], b[1]);
        }
        return n == 0 ? null : Arrays.copyOf(out, n);
    }

    private static int[] column(int[][] high, int[][] low, int i, int k) {
        if (i < 0 || k < 0 || i >= high.length || k >= high[0].length || high[i][k] == Integer.MIN_VALUE) return null;
        return new int[]{low[i][k], high[i][k]};
    }

    /** Adds standing faces along one grid line, merging neighbouring cells with equal runs. */
    private static void stands(List<int[]> faces, int which, int at, int[][] runs, int from) {
        for (int k = 0; k < runs.length; ) {
            int[] r = runs[k];
            int k1 = k + 1;
            while (k1 < runs.length && Arrays.equals(runs[k1], r)) k1++;
            if (r != null)
                for (int j = 0; j + 1 < r.length; j += 2) faces.add(new int[]{which, at, r[j], r[j + 1], from + k, from + k1});
            k = k1;
        }
    }
}
