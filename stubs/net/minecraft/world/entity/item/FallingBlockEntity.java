// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A block falling as an entity; it sets itself down where it lands. */
public class FallingBlockEntity extends Entity {
    private BlockState blockState;
    public int f_31942_;    // time

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    public BlockState m_31980_() { return blockState; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (blockState == null || blockState.m_60795_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        f_31942_++;
        Vec3 v = m_20184_();
        if (!m_20068_()) m_20256_(v = new Vec3(v.f_82479_, v.f_82480_ + -0.04, v.f_82481_));
        m_6478_(MoverType.SELF, v);
        v = m_20184_();
        m_20334_(v.f_82479_ * 0.98, v.f_82480_ * 0.98, v.f_82481_ * 0.98);
        if (m_9236_() != null && !m_9236_().f_46443_ && m_20096_()) {
            BlockPos at = m_20183_();
            // Landing places the block only into air and otherwise just discards the entity,
            // unlike the game, which also fills replaceable blocks and may drop the block as an
            // item.
            if (m_9236_().m_8055_(at).m_60795_()) m_9236_().m_7731_(at, blockState, 3);
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("Time", f_31942_); }

    @Override
    protected void m_7378_(CompoundTag tag) { f_31942_ = tag.m_128451_("Time"); }
}
