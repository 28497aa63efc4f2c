// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An item kind. Holds what its Properties set (stack size, durability, rarity, food, fire resistance, crafting
 * remainder) and the hooks the mod's items override. The Forge item hooks the mod overrides live here too.
 */
public class Item implements ItemLike {
    /** Block to its item, filled by BlockItem. */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    @Nullable private final FoodProperties foodProperties;
    private final boolean fireResistant;
    @Nullable private final Item craftingRemainingItem;
    @Nullable private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.foodProperties = properties.foodProperties;
        this.fireResistant = properties.isFireResistant;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    /** The item of a block, or air when it has none. */
    public static Item m_41439_(Block block) {
        Item item = f_41373_.get(block);
        return item == null ? Items.f_41852_ : item;
    }

    @Override public Item m_5456_() { return this; }

    /** The id this item is registered under (Forge registry, then the vanilla table), or null. */
    @Nullable
    public ResourceLocation registryId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id != null ? id : Items.idOf(this);
    }

    // ----- Properties -------------------------------------------------------------------------------

    public int m_41459_() { return maxStackSize; }
    public int m_41462_() { return maxDamage; }
    public boolean m_41465_() { return maxDamage > 0; }
    public boolean m_41475_() { return fireResistant; }
    public boolean m_41472_() { return foodProperties != null; }
    @Nullable public FoodProperties m_41473_() { return foodProperties; }
    @Nullable public final Item m_41469_() { return craftingRemainingItem; }
    public boolean m_41470_() { return craftingRemainingItem != null; }
    public int m_6473_() { return 0; }

    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    // ----- Names -------------------------------------------------------------------------------------

    protected String m_41467_() {
        if (descriptionId == null) {
            ResourceLocation id = registryId();
            // Vanilla falls back to "item.unregistered_sadface" for an unregistered item, where
            // this stub uses "item.unregistered".
            descriptionId = id == null ? "item.unregistered"
                    : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public String m_5524_() { return m_41467_(); }

    public String m_5671_(ItemStack stack) { return m_5524_(); }

    public Component m_41466_() { return Component.m_237115_(m_5524_()); }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    public ItemStack m_7968_() { return new ItemStack(this); }

    // ----- Use ----------------------------------------------------------------------------------------

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Eating starts without the canEat check, whereas vanilla fails when the player is not
        // hungry and the food cannot always be eaten.
        if (m_41472_()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return m_41472_() ? entity.m_5584_(level, stack) : stack;
    }

    public UseAnim m_6164_(ItemStack stack) { return m_41472_() ? UseAnim.EAT : UseAnim.NONE; }

    public int m_8105_(ItemStack stack) {
        if (!m_41472_()) return 0;
        return foodProperties.m_38748_() ? 16 : 32;
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ----- Looks --------------------------------------------------------------------------------------

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }
    public boolean m_8120_(ItemStack stack) { return m_41459_() == 1 && m_41465_(); }
    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); }

    public int m_142158_(ItemStack stack) {
        int max = stack.m_41776_();
        return max <= 0 ? 13 : Math.round(13.0F - stack.m_41773_() * 13.0F / max);
    }

    public int m_142159_(ItemStack stack) {
        int max = stack.m_41776_();
        float f = max <= 0 ? 1.0F : Math.max(0.0F, (max - (float) stack.m_41773_()) / max);
        java.awt.Color c = java.awt.Color.getHSBColor(f / 3.0F, 1.0F, 1.0F);
        return c.getRGB() & 0xFFFFFF;
    }

    public boolean m_41386_(DamageSource source) {
        return !fireResistant || !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_);
    }

    // ----- Forge hooks --------------------------------------------------------------------------------

    @Nullable
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) { return null; }

    public boolean onDroppedByPlayer(ItemStack stack, Player player) { return true; }

    public int getEntityLifespan(ItemStack stack, Level level) { return 6000; }

    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }

    public boolean hasCraftingRemainingItem(ItemStack stack) { return m_41470_(); }

    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    public int getMaxStackSize(ItemStack stack) { return m_41459_(); }

    public int getMaxDamage(ItemStack stack) { return m_41462_(); }

    @Override
    public String toString() {
        ResourceLocation id = registryId();
        // Gives namespace:path, whereas vanilla Item.toString gives only the path.
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    /** What an item kind is made with. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        @Nullable FoodProperties foodProperties;
        boolean isFireResistant;

        public Properties() {}

        public Item.Properties m_41489_(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        public Item.Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        public Item.Properties m_41503_(int damage) {
            return maxDamage == 0 ? m_41499_(damage) : this;
        }

        public Item.Properties m_41499_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Item.Properties m_41495_(Item remainder) {
            this.craftingRemainingItem = remainder;
            return this;
        }

        public Item.Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Item.Properties m_41486_() {
            this.isFireResistant = true;
            return this;
        }

        /**
         * Ignored here, whereas Forge's setNoRepair sets canRepair to false so the item cannot be
         * repaired.
         */
        public Item.Properties setNoRepair() {
            return this;
        }
    }
}
