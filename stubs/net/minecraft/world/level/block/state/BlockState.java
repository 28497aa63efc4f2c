// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/** One canonical state of a block: the block plus one value for each of its properties. */
public class BlockState {
    /** {"Name": "ns:block", "Properties": {"name": "value", ...}}, as in data files. */
    public static final Codec<BlockState> f_61039_ = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("Name").forGetter(BlockState::nameForCodec),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of()).forGetter(BlockState::propertiesForCodec)
    ).apply(i, BlockState::fromCodec));
    public static final Codec<BlockState> CODEC = f_61039_;

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    private String nameForCodec() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(owner);
        return id == null ? "minecraft:air" : id.toString();
    }

    private Map<String, String> propertiesForCodec() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) out.put(e.getKey().m_61708_(), valueName(e.getKey(), e.getValue()));
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property p, Comparable v) { return p.m_6940_(v); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState fromCodec(String name, Map<String, String> props) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
        if (block == null) block = Blocks.byId(name);
        if (block == null) throw new IllegalArgumentException("Unknown block: " + name);
        BlockState s = block.m_49966_();
        for (Map.Entry<String, String> e : props.entrySet()) {
            Property p = s.definition.m_61081_(e.getKey());
            if (p == null) continue;
            Optional<Comparable> v = p.m_6215_(e.getValue());
            if (v.isPresent()) s = s.m_61124_(p, v.get());
        }
        return s;
    }

    // ---- properties

    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public java.util.Collection<Property<?>> m_61147_() { return values.keySet(); }
    public java.util.Collection<Property<?>> getProperties() { return m_61147_(); }

    public <T extends Comparable<T>> boolean m_61138_(Property<T> p) { return values.containsKey(p); }
    public <T extends Comparable<T>> boolean hasProperty(Property<T> p) { return m_61138_(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }
    public <T extends Comparable<T>> T getValue(Property<T> p) { return m_61143_(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> Optional<T> m_61145_(Property<T> p) { return Optional.ofNullable((T) values.get(p)); }
    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> p) { return m_61145_(p); }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        Comparable<?> now = values.get(p);
        if (now == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (now.equals(value)) return this;
        Map<Property<?>, Comparable<?>> want = new LinkedHashMap<>(values);
        want.put(p, value);
        BlockState s = definition.lookUp(want);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner + ", it is not an allowed value");
        return s;
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) { return m_61124_(p, value); }

    public <T extends Comparable<T>> BlockState m_61122_(Property<T> p) {
        T now = m_61143_(p);
        List<T> all = new ArrayList<>(p.m_6908_());
        int at = all.indexOf(now);
        return m_61124_(p, all.get((at + 1) % all.size()));
    }
    public <T extends Comparable<T>> BlockState cycle(Property<T> p) { return m_61122_(p); }

    // ---- what the block is

    public Block m_60734_() { return owner; }
    public Block getBlock() { return owner; }
    public boolean m_60713_(Block block) { return owner == block; }
    public boolean is(Block block) { return m_60713_(block); }

    public boolean m_204336_(TagKey<Block> tag) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(owner);
        return id != null && tag.contains(id);
    }
    public boolean is(TagKey<Block> tag) { return m_204336_(tag); }

    public boolean m_204341_(HolderSet<Block> set) {
        for (Holder<Block> h : set) if (h.m_203334_() == owner) return true;
        return false;
    }
    public boolean is(HolderSet<Block> set) { return m_204341_(set); }

    public boolean m_60795_() { return owner.properties().isAir; }
    public boolean isAir() { return m_60795_(); }
    public boolean m_155947_() { return owner instanceof EntityBlock; }
    public boolean hasBlockEntity() { return m_155947_(); }
    public FluidState m_60819_() { return owner.m_5888_(this); }
    public FluidState getFluidState() { return m_60819_(); }
    public boolean m_247087_() { return owner.properties().replaceable; }
    public boolean canBeReplaced() { return m_247087_(); }
    public boolean m_60629_(net.minecraft.world.item.context.BlockPlaceContext context) { return m_247087_() && !m_60713_(context.m_43722_().m_41720_() instanceof net.minecraft.world.item.BlockItem bi ? bi.m_40614_() : null); }
    public boolean canBeReplaced(net.minecraft.world.item.context.BlockPlaceContext context) { return m_60629_(context); }
    /**
     * Solidity comes only from the air, liquid, replaceable and collision flags here, whereas the
     * public class derives it from the size of the state's shape unless the properties force it
     * solid or not solid.
     */
    public boolean m_280296_() { return !m_60795_() && !owner.properties().liquid && !owner.properties().replaceable && owner.properties().hasCollision; }
    public boolean isSolid() { return m_280296_(); }
    public boolean m_278721_() { return owner.properties().liquid; }
    public boolean liquid() { return m_278721_(); }
    public boolean m_60815_() { return owner.properties().canOcclude; }
    public boolean canOcclude() { return m_60815_(); }
    public boolean m_60823_() { return owner.m_6724_(this); }
    public boolean isRandomlyTicking() { return m_60823_(); }
    public int m_60791_() { return owner.properties().lightEmission.applyAsInt(this); }
    public int getLightEmission() { return m_60791_(); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return m_60800_(level, pos); }
    public boolean m_60834_() { return owner.properties().requiresCorrectToolForDrops; }
    public SoundType m_60827_() { return owner.properties().soundType; }
    public MapColor m_284242_(BlockGetter level, BlockPos pos) { return owner.properties().mapColor; }
    public PushReaction m_60811_() { return owner.properties().pushReaction; }
    public PushReaction getPistonPushReaction() { return m_60811_(); }
    public RenderShape m_60799_() { return owner.m_7514_(this); }
    public boolean m_60631_(BlockGetter level, BlockPos pos) { return owner.m_7923_(this); }

    // ---- shapes and placement

    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.m_5940_(this, level, pos, ctx); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return m_60808_(level, pos); }
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.m_5939_(this, level, pos, ctx); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return m_60812_(level, pos); }

    /** A face is sturdy when the collision shape covers the whole face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
        // The side is ignored here: the face counts as sturdy only when one collision box fills
        // the whole unit cube. The public class checks whether the block's support shape covers
        // the given face, so a slab can be sturdy on one side only.
        VoxelShape s = m_60812_(level, pos);
        if (s.m_83281_()) return false;
        for (net.minecraft.world.phys.AABB b : s.m_83299_())
            if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) return true;
        return false;
    }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction side) { return m_60783_(level, pos, side); }
    public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return m_60710_(level, pos); }
    public MenuProvider m_60750_(Level level, BlockPos pos) { return owner.m_7246_(this, level, pos); }
    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return m_60750_(level, pos); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("Block{").append(nameForCodecSafe()).append('}');
        if (!values.isEmpty()) {
            b.append('[');
            Iterator<Map.Entry<Property<?>, Comparable<?>>> it = values.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Property<?>, Comparable<?>> e = it.next();
                b.append(e.getKey().m_61708_()).append('=').append(valueName(e.getKey(), e.getValue()));
                if (it.hasNext()) b.append(',');
            }
            b.append(']');
        }
        return b.toString();
    }

    private String nameForCodecSafe() {
        try { return nameForCodec(); } catch (RuntimeException e) { return owner.toString(); }
    }
}
