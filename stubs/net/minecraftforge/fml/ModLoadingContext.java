// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The context of the mod being loaded: its id and the configs it registers. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** The mod now being loaded; the launcher sets it. */
    public String activeModId = "teldavo_void_incursion";
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        // One instance is shared by every thread here, unlike Forge, whose context is held per
        // thread for the mod being loaded.
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeModId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    /** Every config registered so far (a copy), for the launcher to load. */
    public List<ModConfig> getConfigs() {
        return new ArrayList<>(configs);
    }
}
