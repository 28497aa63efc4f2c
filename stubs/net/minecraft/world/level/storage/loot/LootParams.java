// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;

/** What a loot roll is given: the level and named parameters (origin, tool, entity...). */
public class LootParams {
    private final ServerLevel level;
    private final Map<String, Object> params;

    public LootParams(ServerLevel level, Map<String, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public ServerLevel m_287182_() { return level; }

    @Nullable public Object get(String name) { return params.get(name); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<String, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel m_287258_() { return level; }

        public Builder with(String name, Object value) {
            params.put(name, value);
            return this;
        }

        @Nullable public Object get(String name) { return params.get(name); }

        /**
         * Takes no parameter set and checks nothing here, unlike Minecraft, whose build validates
         * the required parameters against a LootContextParamSet.
         */
        public LootParams build() { return new LootParams(level, params); }
    }
}
