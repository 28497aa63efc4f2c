// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

/** The six block faces. */
public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, Axis.Y, 0, -1, 0),
    UP(1, 0, -1, Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, Axis.X, -1, 0, 0),
    EAST(5, 4, 3, Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data3d;
    private final int opposite;
    private final int data2d;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int opposite, int data2d, Axis axis, int x, int y, int z) {
        this.data3d = data3d;
        this.opposite = opposite;
        this.data2d = data2d;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    /** get3DDataValue */
    public int m_122411_() { return data3d; }
    /** get2DDataValue */
    public int m_122416_() { return data2d; }
    public int get2DDataValue() { return data2d; }

    /** getOpposite */
    public Direction m_122424_() { return values()[opposite]; }
    public Direction getOpposite() { return m_122424_(); }

    /** getAxis */
    public Axis m_122434_() { return axis; }
    public Axis getAxis() { return axis; }

    /** getNormal */
    public Vec3i m_122436_() { return normal; }

    /** getStepX */
    public int m_122429_() { return normal.m_123341_(); }
    public int getStepX() { return m_122429_(); }
    /** getStepY */
    public int m_122430_() { return normal.m_123342_(); }
    public int getStepY() { return m_122430_(); }
    /** getStepZ */
    public int m_122431_() { return normal.m_123343_(); }
    public int getStepZ() { return m_122431_(); }

    /** getName */
    public String m_122433_() { return name().toLowerCase(Locale.ROOT); }
    public String getName() { return m_122433_(); }

    @Override public String m_7912_() { return m_122433_(); }

    /** toYRot */
    public float m_122435_() { return (data2d & 3) * 90F; }

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction getClockWise() { return m_122427_(); }

    /** getCounterClockWise */
    public Direction m_122428_() { return m_122427_().m_122424_(); }
    public Direction getCounterClockWise() { return m_122428_(); }

    /** from3DDataValue */
    public static Direction m_122376_(int i) { return values()[Math.abs(i % 6)]; }

    /** from2DDataValue */
    public static Direction m_122407_(int i) { return BY_2D[Math.abs(i % 4)]; }

    /** fromYRot */
    public static Direction m_122364_(double yaw) { return m_122407_((int) Math.floor(yaw / 90.0 + 0.5) & 3); }

    /** fromNormal: null when the offset is not one face's normal. */
    public static Direction m_122378_(int x, int y, int z) {
        for (Direction d : values()) {
            if (d.m_122429_() == x && d.m_122430_() == y && d.m_122431_() == z) return d;
        }
        return null;
    }

    /** getNearest: the face whose normal points most along (x, y, z). */
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        // Because any dot product beats negative infinity, a zero vector gives DOWN here;
        // Minecraft starts from the smallest positive float, so a zero vector gives NORTH there,
        // and a nonzero vector gets the same face from both.
        double most = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > most) {
                most = dot;
                best = d;
            }
        }
        return best;
    }

    /** byName */
    public static Direction m_122402_(String name) {
        for (Direction d : values()) if (d.m_122433_().equals(name)) return d;
        return null;
    }

    /** getRandom */
    public static Direction m_235672_(RandomSource random) { return values()[random.m_188503_(6)]; }

    /** The three axes. */
    public enum Axis implements StringRepresentable {
        X, Y, Z;

        /** isVertical */
        public boolean m_122479_() { return this == Y; }
        /** isHorizontal */
        public boolean m_122478_() { return this != Y; }
        /** getName */
        public String m_122477_() { return name().toLowerCase(Locale.ROOT); }
        @Override public String m_7912_() { return m_122477_(); }
        /** choose */
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    /** The horizontal and vertical sets of faces. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }

        /** getRandomDirection */
        public Direction m_235690_(RandomSource random) { return faces[random.m_188503_(faces.length)]; }

        /** test */
        public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
    }
}
