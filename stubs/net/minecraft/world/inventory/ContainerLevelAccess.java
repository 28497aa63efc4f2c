// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** The level and block a menu was opened at (or none, on the client). */
public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override
        public <T> Optional<T> m_39299_(BiFunction<Level, BlockPos, T> fn) {
            return Optional.empty();
        }
    };

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_39299_(BiFunction<Level, BlockPos, T> fn) {
                return Optional.ofNullable(fn.apply(level, pos));
            }
        };
    }

    <T> Optional<T> m_39299_(BiFunction<Level, BlockPos, T> fn);

    default <T> T m_39299_(BiFunction<Level, BlockPos, T> fn, T fallback) {
        return m_39299_(fn).orElse(fallback);
    }

    default void m_39292_(BiConsumer<Level, BlockPos> fn) {
        m_39299_((level, pos) -> {
            fn.accept(level, pos);
            return Optional.empty();
        });
    }
}
