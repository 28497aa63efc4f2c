// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour every block has, and the properties it was built with. */
public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
    }

    /** The properties this block was built with. */
    public Properties properties() { return f_60439_; }

    /**
     * The stub reads no loot table and ignores the parameters: it drops one stack of the block's
     * own item unless the properties disable loot or the state is air, whereas the public class
     * rolls the block's loot table.
     */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        if (f_60439_.noLootTable || state.m_60795_()) return List.of();
        net.minecraft.world.item.Item item = ((net.minecraft.world.level.block.Block) this).m_5456_();
        return item == null ? List.of() : List.of(new ItemStack(item));
    }

    public boolean m_6724_(BlockState state) { return f_60439_.isRandomlyTicking; }
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {}

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public BlockState m_7417_(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public boolean m_7923_(BlockState state) { return !f_60439_.canOcclude; }
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { return null; }
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    /** How a block is built: recorded as called. */
    public static class Properties {
        public MapColor mapColor = MapColor.f_283808_;
        public float destroyTime;
        public float explosionResistance;
        public SoundType soundType = SoundType.f_56742_;
        public boolean requiresCorrectToolForDrops;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean canOcclude = true;
        public boolean hasCollision = true;
        public boolean isRandomlyTicking;
        public boolean noLootTable;
        public boolean isAir;
        public boolean replaceable;
        public boolean liquid;
        public PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * Any mob may spawn on any state in this stub, unlike the public default, which allows
         * spawning only on a sturdy top face with light emission below 14.
         */
        public StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> true;
        public StatePredicate emissiveRendering = (s, l, p) -> false;
        /**
         * Every state conducts redstone here, whereas the public default conducts only where the
         * collision shape is a full block.
         */
        public StatePredicate isRedstoneConductor = (s, l, p) -> true;

        protected Properties() {}

        public static Properties m_284310_() { return new Properties(); }
        public static Properties of() { return m_284310_(); }

        /** A copy of another block's properties. */
        public static Properties m_60926_(BlockBehaviour other) {
            Properties from = other.f_60439_, p = new Properties();
            p.mapColor = from.mapColor;
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.soundType = from.soundType;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.lightEmission = from.lightEmission;
            p.canOcclude = from.canOcclude;
            p.hasCollision = from.hasCollision;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.isAir = from.isAir;
            p.replaceable = from.replaceable;
            p.liquid = from.liquid;
            p.pushReaction = from.pushReaction;
            p.isValidSpawn = from.isValidSpawn;
            p.emissiveRendering = from.emissiveRendering;
            p.isRedstoneConductor = from.isRedstoneConductor;
            return p;
        }
        public static Properties copy(BlockBehaviour other) { return m_60926_(other); }

        public Properties m_284180_(MapColor c) { mapColor = c; return this; }
        public Properties mapColor(MapColor c) { return m_284180_(c); }
        public Properties m_60913_(float destroy, float resist) { destroyTime = destroy; explosionResistance = Math.max(0.0F, resist); return this; }
        public Properties strength(float destroy, float resist) { return m_60913_(destroy, resist); }
        public Properties m_60978_(float both) { return m_60913_(both, both); }
        public Properties strength(float both) { return m_60978_(both); }
        public Properties m_60966_() { return m_60978_(0.0F); }
        public Properties instabreak() { return m_60966_(); }
        public Properties m_60918_(SoundType s) { soundType = s; return this; }
        public Properties sound(SoundType s) { return m_60918_(s); }
        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; }
        public Properties requiresCorrectToolForDrops() { return m_60999_(); }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { return m_60953_(light); }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties noOcclusion() { return m_60955_(); }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties noCollission() { return m_60910_(); }
        public Properties m_60977_() { isRandomlyTicking = true; return this; }
        public Properties randomTicks() { return m_60977_(); }
        public Properties m_222994_() { noLootTable = true; return this; }
        public Properties noLootTable() { return m_222994_(); }
        public Properties m_60996_() { isAir = true; return this; }
        public Properties air() { return m_60996_(); }
        public Properties m_280170_() { replaceable = true; return this; }
        public Properties replaceable() { return m_280170_(); }
        public Properties m_278788_() { liquid = true; return this; }
        public Properties liquid() { return m_278788_(); }
        public Properties m_278166_(PushReaction r) { pushReaction = r; return this; }
        public Properties pushReaction(PushReaction r) { return m_278166_(r); }
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; }
        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> p) { return m_60922_(p); }
        public Properties m_60991_(StatePredicate p) { emissiveRendering = p; return this; }
        public Properties emissiveRendering(StatePredicate p) { return m_60991_(p); }
        public Properties m_60924_(StatePredicate p) { isRedstoneConductor = p; return this; }
        public Properties isRedstoneConductor(StatePredicate p) { return m_60924_(p); }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A value);
    }
}
