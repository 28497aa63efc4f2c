// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A hit on a block face. */
public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final Direction side;
    private final boolean miss;
    private final boolean inside;

    public BlockHitResult(Vec3 at, Direction side, BlockPos pos, boolean inside) { this(false, at, side, pos, inside); }

    private BlockHitResult(boolean miss, Vec3 at, Direction side, BlockPos pos, boolean inside) {
        super(at);
        this.miss = miss; this.side = side; this.pos = pos; this.inside = inside;
    }

    public static BlockHitResult m_82426_(Vec3 at, Direction side, BlockPos pos) { return new BlockHitResult(true, at, side, pos, false); }
    public static BlockHitResult miss(Vec3 at, Direction side, BlockPos pos) { return m_82426_(at, side, pos); }

    public BlockPos m_82425_() { return pos; }
    public BlockPos getBlockPos() { return pos; }
    public Direction m_82434_() { return side; }
    public Direction getDirection() { return side; }
    public boolean m_82436_() { return inside; }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
