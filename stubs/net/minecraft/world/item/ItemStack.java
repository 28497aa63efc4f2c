// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A stack: an item, a count and an optional NBT tag. Saved as {id, Count, tag}. Forge's stack capabilities
 * come from the item's initCapabilities, made once per stack.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;
    @Nullable private ICapabilityProvider caps;
    private boolean capsMade;

    public ItemStack(ItemLike like) {
        this(like, 1);
    }

    public ItemStack(ItemLike like, int count) {
        this.item = like == null ? null : like.m_5456_();
        this.count = count;
    }

    /**
     * Forge's three-argument constructor takes capability data for the stack's providers; this
     * stub instead copies the argument into the stack's own NBT tag.
     */
    public ItemStack(ItemLike like, int count, @Nullable CompoundTag tag) {
        this(like, count);
        this.tag = tag == null ? null : tag.m_6426_();
    }

    private ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    // ----- Item and count ----------------------------------------------------------------------------

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public boolean isEmpty() { return m_41619_(); }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public Item getItem() { return m_41720_(); }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public int getCount() { return m_41613_(); }

    public void m_41764_(int count) {
        if (this == f_41583_) return;
        this.count = count;
    }

    public void m_41769_(int amount) { m_41764_(count + amount); }

    public void m_41774_(int amount) { m_41769_(-amount); }

    public void shrink(int amount) { m_41774_(amount); }

    public void grow(int amount) { m_41769_(amount); }

    public void setCount(int count) { m_41764_(count); }

    /** Splits off up to amount into a new stack. */
    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(n);
        m_41774_(n);
        return part;
    }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_204117_(TagKey<Item> key) {
        return !m_41619_() && ForgeRegistries.ITEMS.tags().getTag(key).contains(m_41720_());
    }

    public boolean is(TagKey<Item> key) { return m_204117_(key); }

    public boolean is(Item other) { return m_150930_(other); }

    public int m_41741_() { return m_41619_() ? 64 : m_41720_().getMaxStackSize(this); }

    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }

    /**
     * Forge's copy also carries the capability data across; here the copy has none and makes fresh
     * providers when first asked.
     */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack copy() { return m_41777_(); }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    // ----- NBT ----------------------------------------------------------------------------------------

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    @Nullable public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (root.m_128425_(key, 10)) return root.m_128469_(key);
        CompoundTag inner = new CompoundTag();
        root.m_128365_(key, inner);
        return inner;
    }

    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public void m_41749_(String key) {
        if (tag == null || !tag.m_128441_(key)) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    public void m_41700_(String key, Tag value) { m_41784_().m_128365_(key, value); }

    /**
     * Count is written as an int and no ForgeCaps entry is added, whereas vanilla writes Count as
     * a byte and Forge saves capability data under ForgeCaps.
     */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = m_41720_().registryId();
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public CompoundTag save(CompoundTag out) { return m_41739_(out); }

    public static ItemStack m_41712_(CompoundTag in) {
        if (in == null || !in.m_128441_("id")) return f_41583_;
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        if (id == null) return f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) item = Items.byId(id);
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    public static ItemStack of(CompoundTag in) { return m_41712_(in); }

    // ----- Names --------------------------------------------------------------------------------------

    public String m_41778_() { return m_41720_().m_5671_(this); }

    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            // Only a parse error removes the name here; vanilla also removes it when the text
            // parses to null.
            try {
                Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
                if (name != null) return name;
            } catch (RuntimeException bad) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    public Component getHoverName() { return m_41786_(); }

    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            CompoundTag display = m_41737_("display");
            if (display != null) display.m_128473_("Name");
        } else {
            m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        }
        return this;
    }

    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    /**
     * Returns the plain hover name, whereas vanilla wraps it in brackets with the rarity colour
     * and a hover event showing the item.
     */
    public Component m_41611_() { return m_41786_(); }

    /** getTooltipLines: its name, what its item adds, then Forge's tooltip event (listeners add lines). */
    public java.util.List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public Rarity m_41791_() { return m_41720_().m_41460_(this); }

    public boolean m_41790_() { return m_41720_().m_5812_(this); }

    // ----- Damage -------------------------------------------------------------------------------------

    public boolean m_41763_() {
        if (m_41619_() || m_41720_().getMaxDamage(this) <= 0) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    public int m_41776_() { return m_41720_().getMaxDamage(this); }

    /** Wears the stack; true when it breaks. */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        // Unbreaking is not applied, so every point wears the stack, and no advancement trigger
        // fires, unlike vanilla.
        if (!m_41763_() || amount <= 0) return false;
        int now = m_41773_() + amount;
        m_41721_(now);
        return now >= m_41776_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Wears the stack on the client too and skips Forge's damageItem hook and the item-broken
        // statistic, all of which vanilla handles.
        if (!m_41763_()) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ----- Enchantments -------------------------------------------------------------------------------

    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_("Enchantments", 9)) root.m_128365_("Enchantments", new ListTag());
        ListTag list = root.m_128437_("Enchantments", 10);
        CompoundTag one = new CompoundTag();
        one.m_128359_("id", enchantment.id().toString());
        one.m_128405_("lvl", level);
        list.add(one);
        root.m_128365_("Enchantments", list);
    }

    // ----- Use ----------------------------------------------------------------------------------------

    public InteractionResult m_41661_(UseOnContext context) { return m_41720_().m_6225_(context); }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public ItemStack m_41671_(Level level, LivingEntity entity) { return m_41720_().m_5922_(this, level, entity); }

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    public int m_41779_() { return m_41720_().m_8105_(this); }

    public UseAnim m_41780_() { return m_41720_().m_6164_(this); }

    public void m_41674_(Level level, LivingEntity entity, int timeLeft) { m_41720_().m_5551_(this, level, entity, timeLeft); }

    public boolean m_41614_() { return m_41720_().m_41472_(); }

    // ----- Forge --------------------------------------------------------------------------------------

    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (m_41619_()) return LazyOptional.empty();
        // No AttachCapabilitiesEvent is fired, so only the item's own provider exists, whereas
        // Forge gathers attached capabilities when the stack is made.
        if (!capsMade) {
            capsMade = true;
            caps = m_41720_().initCapabilities(this, null);
        }
        return caps == null ? LazyOptional.empty() : caps.getCapability(cap, side);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }

    public boolean hasCraftingRemainingItem() { return m_41720_().hasCraftingRemainingItem(this); }

    public ItemStack getCraftingRemainingItem() { return m_41720_().getCraftingRemainingItem(this); }

    // ----- Comparing ----------------------------------------------------------------------------------

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_150930_(b.m_41720_()) && Objects.equals(a.tag, b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
