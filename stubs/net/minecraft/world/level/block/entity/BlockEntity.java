// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

/** Data and behaviour attached to one block in a level. */
public abstract class BlockEntity implements ICapabilityProvider {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; }
    public BlockEntityType<?> getType() { return type; }
    public Level m_58904_() { return f_58857_; }
    public Level getLevel() { return f_58857_; }
    public void m_142339_(Level level) { this.f_58857_ = level; }
    public void setLevel(Level level) { m_142339_(level); }
    public boolean m_58898_() { return f_58857_ != null; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockPos getBlockPos() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public BlockState getBlockState() { return blockState; }
    public void m_155250_(BlockState state) { this.blockState = state; }
    public void setBlockState(BlockState state) { m_155250_(state); }
    public boolean m_58901_() { return f_58859_; }
    public boolean isRemoved() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; invalidateCaps(); }
    public void setRemoved() { m_7651_(); }
    public void m_6339_() { f_58859_ = false; }
    public void clearRemoved() { m_6339_(); }

    /** Marks the level's copy as changed (the level keeps the live object, so nothing else is needed). */
    public void m_6596_() {}
    /**
     * Neither name does anything in this stub, while Minecraft marks the chunk unsaved and updates
     * nearby comparators.
     */
    public void setChanged() { m_6596_(); }

    public void m_142466_(CompoundTag tag) {
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
    }
    public void load(CompoundTag tag) { m_142466_(tag); }
    protected void m_183515_(CompoundTag tag) {
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
    }
    protected void saveAdditional(CompoundTag tag) { m_183515_(tag); }

    /** Everything this block entity saves, without id or position. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
    public CompoundTag saveWithoutMetadata() { return m_187482_(); }
    /** Saved data with the position, as a chunk would store it. */
    public CompoundTag m_187480_() {
        // No type id is written here, unlike Minecraft's full save, which stores it with the
        // position.
        CompoundTag tag = m_187482_();
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }
    public CompoundTag saveWithFullMetadata() { return m_187480_(); }

    public CompoundTag m_5995_() { return new CompoundTag(); }
    public CompoundTag getUpdateTag() { return m_5995_(); }
    public Packet<ClientGamePacketListener> m_58483_() { return null; }
    public Packet<ClientGamePacketListener> getUpdatePacket() { return m_58483_(); }

    /** Forge: extra data kept across saves. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Forge: called once the block entity is in a level. */
    public void onLoad() {}
    /** Forge: where the renderer culls; the block's own cube. */
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }

    /**
     * Always empty in this stub; Forge's block entities also answer with capabilities other mods
     * attach to them.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return LazyOptional.empty(); }
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }
    public void invalidateCaps() {}
    public void reviveCaps() {}
}
