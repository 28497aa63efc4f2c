// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** A saved block layout (no rotation or mirroring here): its size and blocks. */
public class StructureTemplate {
    private final List<BlockInfo> blocks = new ArrayList<>();
    private int sizeX, sizeY, sizeZ;

    public StructureTemplate() {}

    public void add(BlockPos relative, BlockState state, @Nullable CompoundTag nbt) {
        blocks.add(new BlockInfo(relative, state, nbt));
        sizeX = Math.max(sizeX, relative.m_123341_() + 1);
        sizeY = Math.max(sizeY, relative.m_123342_() + 1);
        sizeZ = Math.max(sizeZ, relative.m_123343_() + 1);
    }

    public BlockPos m_163801_() { return new BlockPos(sizeX, sizeY, sizeZ); }

    public List<BlockInfo> blocks() { return List.copyOf(blocks); }

    /** Sets each block at pos + its offset, skipping those outside the settings' box. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        // The pivot, the random source and the ignore-entities flag have no effect here, and no
        // processors, entities or neighbour updates run, all of which vanilla's placement applies.
        if (blocks.isEmpty()) return false;
        BoundingBox clip = settings.m_74409_();
        for (BlockInfo b : blocks) {
            BlockPos at = pos.m_7918_(b.pos().m_123341_(), b.pos().m_123342_(), b.pos().m_123343_());
            if (clip != null && !clip.m_71051_(at)) continue;
            level.m_7731_(at, b.state(), flags);
            if (b.nbt() != null) {
                var be = level.m_7702_(at);
                if (be != null) {
                    CompoundTag tag = b.nbt().m_6426_();
                    tag.m_128405_("x", at.m_123341_());
                    tag.m_128405_("y", at.m_123342_());
                    tag.m_128405_("z", at.m_123343_());
                    be.m_142466_(tag);
                }
            }
        }
        return true;
    }

    public record BlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {}
}
