// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

/**
 * A creative tab: title, icon and the generator that lists its items. m_269498_ runs the generator and keeps
 * the stacks (m_261235_). Forge's tab ordering (withTabsBefore/After) is kept as lists of ids.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceLocation> tabsBefore;
    private final List<ResourceLocation> tabsAfter;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private ItemStack iconItemStack;

    protected CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = List.copyOf(builder.tabsBefore);
        this.tabsAfter = List.copyOf(builder.tabsAfter);
    }

    public static Builder builder() { return new Builder(); }

    public Component m_40786_() { return displayName; }

    public ItemStack m_40787_() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    /** Runs the tab's generator; what it gives becomes the tab's items. */
    public void m_269498_(ItemDisplayParameters parameters) {
        displayItems.clear();
        displayItemsGenerator.m_257865_(parameters, (stack, visibility) -> {
            if (!stack.m_41619_()) displayItems.add(stack);
        });
    }

    public Collection<ItemStack> m_261235_() { return List.copyOf(displayItems); }

    /**
     * Compares item and tag against the tab's own list, where vanilla checks its search-tab
     * contents.
     */
    public boolean m_40776_(ItemStack stack) {
        for (ItemStack s : displayItems) if (ItemStack.m_150942_(s, stack)) return true;
        return false;
    }

    public List<ResourceLocation> getTabsBefore() { return tabsBefore; }

    public List<ResourceLocation> getTabsAfter() { return tabsAfter; }

    /** What a generator is given: enabled features and whether the player is an operator. */
    public record ItemDisplayParameters(FeatureFlagSet f_268709_, boolean f_268429_) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    /** Where a generator puts its stacks. */
    @FunctionalInterface
    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility);

        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }

        default void m_246601_(Collection<ItemStack> stacks) { stacks.forEach(this::m_246342_); }

        default void accept(ItemStack stack) { m_246342_(stack); }

        default void accept(ItemLike item) { m_246326_(item); }

        default void accept(Supplier<? extends ItemLike> item) { m_246326_(item.get()); }

        default void acceptAll(Collection<ItemStack> stacks) { m_246601_(stacks); }
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};
        private final List<ResourceLocation> tabsBefore = new ArrayList<>();
        private final List<ResourceLocation> tabsAfter = new ArrayList<>();

        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public Builder withTabsBefore(ResourceLocation... tabs) {
            tabsBefore.addAll(List.of(tabs));
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            for (ResourceKey<CreativeModeTab> k : tabs) tabsBefore.add(k.m_135782_());
            return this;
        }

        public Builder withTabsAfter(ResourceLocation... tabs) {
            tabsAfter.addAll(List.of(tabs));
            return this;
        }

        @SafeVarargs
        public final Builder withTabsAfter(ResourceKey<CreativeModeTab>... tabs) {
            for (ResourceKey<CreativeModeTab> k : tabs) tabsAfter.add(k.m_135782_());
            return this;
        }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
