// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

/** A kind of menu, with the factory that builds the client's copy from (id, player inventory). */
public class MenuType<T extends AbstractContainerMenu> {
    /**
     * These six menu types are plain fields in this stub and are never put in a registry, so they
     * have no registry id. Vanilla registers each one by name in the menu registry when the class
     * loads.
     */
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>(ChestMenu::m_39234_, FeatureFlags.f_244332_);
    public static final MenuType<ChestMenu> f_39958_ = new MenuType<>(ChestMenu::m_39243_, FeatureFlags.f_244332_);
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>(ChestMenu::m_39255_, FeatureFlags.f_244332_);
    public static final MenuType<ChestMenu> f_39960_ = new MenuType<>(ChestMenu::m_39258_, FeatureFlags.f_244332_);
    public static final MenuType<ChestMenu> f_39961_ = new MenuType<>(ChestMenu::m_39261_, FeatureFlags.f_244332_);
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>(ChestMenu::m_39237_, FeatureFlags.f_244332_);

    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    public T m_39985_(int id, Inventory inventory) {
        return constructor.m_39994_(id, inventory);
    }

    public T create(int id, Inventory inventory) { return m_39985_(id, inventory); }

    public MenuSupplier<T> supplier() { return constructor; }

    public FeatureFlagSet m_245183_() { return requiredFeatures; }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int id, Inventory inventory);
    }
}
