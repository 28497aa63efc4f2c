// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of block: its states and its behaviour. */
public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(this.f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void m_49959_(BlockState state) { this.defaultState = state; }
    protected final void registerDefaultState(BlockState state) { m_49959_(state); }
    public final BlockState m_49966_() { return defaultState; }
    public final BlockState defaultBlockState() { return m_49966_(); }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return m_49965_(); }

    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }
    public BlockState getStateForPlacement(BlockPlaceContext context) { return m_5573_(context); }

    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tooltip, TooltipFlag flag) {}

    /** After a player or mob placed this block. */
    public void m_6402_(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer, ItemStack stack) {}
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer, ItemStack stack) { m_6402_(level, pos, state, placer, stack); }

    /** "block.<namespace>.<path>". */
    public String m_7705_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        String name = id != null ? id.m_135827_() + "." + id.m_135815_() : String.valueOf(Blocks.idOf(this)).replace(':', '.');
        return "block." + name;
    }
    public String getDescriptionId() { return m_7705_(); }
    public net.minecraft.network.chat.MutableComponent m_49954_() { return Component.m_237115_(m_7705_()); }

    /** The item registered under this block's id, or air. */
    @Override
    public Item m_5456_() {
        if (item == null) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
            Item found = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            if (found == null) return Items.f_41852_;
            item = found;
        }
        return item;
    }
    public Item asItem() { return m_5456_(); }

    /** Forge: how readily fire catches this block. */
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return 0; }
    /** Forge: how fast fire spreads from this block. */
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return 0; }

    /** A box in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return m_49796_(x1, y1, z1, x2, y2, z2); }

    /** Drops a stack as an item entity at the middle of the block. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Only the client side and empty stacks are skipped. The real method also honours the
        // block-drops game rule and Forge's snapshot capture, and it jitters the drop position
        // randomly instead of using the exact centre.
        if (level.m_5776_() || stack.m_41619_()) return;
        ItemEntity drop = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        level.m_7967_(drop);
    }
    public static void popResource(Level level, BlockPos pos, ItemStack stack) { m_49840_(level, pos, stack); }

    /** The state after each neighbour has had its say. */
    public static BlockState m_49931_(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState now = state;
        // Neighbours are visited in Direction.values() order (down, up, north, south, west, east).
        // The real method uses its own update order (west, east, north, south, down, up), so
        // blocks whose shape depends on that order can end up differently.
        for (Direction d : Direction.values()) {
            BlockPos next = pos.m_121945_(d);
            now = now.m_60734_().m_7417_(now, d, level.m_8055_(next), level, pos, next);
        }
        return now;
    }
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) { return m_49931_(state, level, pos); }

    @Override
    public String toString() {
        ResourceLocation id;
        try { id = ForgeRegistries.BLOCKS.getKey(this); } catch (RuntimeException e) { id = null; }
        return "Block{" + (id != null ? id : Blocks.idOf(this)) + "}";
    }
}
