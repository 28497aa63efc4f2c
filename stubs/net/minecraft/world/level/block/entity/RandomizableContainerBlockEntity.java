// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** A container that may be filled from a loot table the first time it is opened. */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    /**
     * Nothing in this stub rolls the table into the slots, while Minecraft does so when the
     * container is first opened.
     */
    protected ResourceLocation f_59605_;
    protected long f_59606_;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** Gives the container at pos a loot table and a seed drawn from random. */
    public static void m_222766_(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation table) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity box) box.m_59626_(table, random.m_188505_());
    }
    public static void setLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation table) { m_222766_(level, random, pos, table); }

    public void m_59626_(ResourceLocation table, long seed) { this.f_59605_ = table; this.f_59606_ = seed; }
    public void setLootTable(ResourceLocation table, long seed) { m_59626_(table, seed); }
    public ResourceLocation lootTable() { return f_59605_; }
    public long lootTableSeed() { return f_59606_; }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128425_("LootTable", 8)) {
            f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
            f_59606_ = tag.m_128454_("LootTableSeed");
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (f_59605_ != null) {
            tag.m_128359_("LootTable", f_59605_.toString());
            if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
        }
    }
}
