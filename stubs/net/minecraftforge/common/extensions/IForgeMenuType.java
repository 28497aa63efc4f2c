// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common.extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** Menu types whose client copy is made from extra data. */
public interface IForgeMenuType<T> {
    /** Factories of the menu types made here, for whoever builds a client copy from data. */
    Map<MenuType<?>, IContainerFactory<?>> FACTORIES = new ConcurrentHashMap<>();

    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        // Without extra data, the factory gets an empty buffer in this stub, whereas Forge's
        // container factory passes null.
        MenuType<T> type = new MenuType<>((id, inv) -> factory.create(id, inv, new FriendlyByteBuf()), FeatureFlags.f_244332_);
        FACTORIES.put(type, factory);
        return type;
    }

    /** Makes the client copy of a menu of the type from the extra data; null for a type not made here. */
    @SuppressWarnings("unchecked")
    static <T extends AbstractContainerMenu> T createFromData(MenuType<T> type, int windowId,
            net.minecraft.world.entity.player.Inventory inv, FriendlyByteBuf data) {
        IContainerFactory<T> f = (IContainerFactory<T>) FACTORIES.get(type);
        return f == null ? null : f.create(windowId, inv, data);
    }
}
