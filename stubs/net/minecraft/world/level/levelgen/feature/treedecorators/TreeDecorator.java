// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.Registry;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;

/** Adds to a finished tree (fruit, vines, ...). */
public abstract class TreeDecorator {
    /** Any tree decorator, by its "type" in the tree decorator types. */
    public static final Codec<TreeDecorator> CODEC = ResourceLocation.f_135803_.dispatch("type",
            d -> Registry.of(Registries.f_256845_).m_7981_(d.type()),
            id -> Registry.of(Registries.f_256845_).m_7745_(id).m_70053_());
    protected abstract TreeDecoratorType<?> m_6663_();

    public abstract void m_214187_(Context context);

    public TreeDecoratorType<?> type() { return m_6663_(); }

    /** The tree just placed: its logs, leaves and roots (sorted bottom up), and a way to set blocks. */
    public static final class Context {
        private final LevelSimulatedReader level;
        private final BiConsumer<BlockPos, BlockState> decorationSetter;
        private final RandomSource random;
        private final List<BlockPos> logs;
        private final List<BlockPos> leaves;
        private final List<BlockPos> roots;

        public Context(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> decorationSetter,
                       RandomSource random, Set<BlockPos> logs, Set<BlockPos> leaves, Set<BlockPos> roots) {
            this.level = level;
            this.decorationSetter = decorationSetter;
            this.random = random;
            this.logs = sorted(logs);
            this.leaves = sorted(leaves);
            this.roots = sorted(roots);
        }

        private static List<BlockPos> sorted(Set<BlockPos> set) {
            List<BlockPos> out = new ArrayList<>(set);
            out.sort(Comparator.comparingInt(BlockPos::m_123342_));
            return out;
        }

        public void m_226061_(BlockPos pos, BlockState state) { decorationSetter.accept(pos, state); }

        public boolean m_226059_(BlockPos pos) { return level.m_7433_(pos, BlockState::m_60795_); }

        public LevelSimulatedReader m_226058_() { return level; }

        public RandomSource m_226067_() { return random; }

        public List<BlockPos> m_226068_() { return logs; }

        public List<BlockPos> m_226069_() { return leaves; }

        public List<BlockPos> m_226070_() { return roots; }
    }
}
