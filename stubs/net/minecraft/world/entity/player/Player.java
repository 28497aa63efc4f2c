// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * A player: profile, inventory (its hands are the selected hotbar slot and the offhand),
 * abilities, food, cooldowns, menus, experience and the messages it has been sent.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu f_36095_;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu f_36096_;
    public AbstractContainerMenu containerMenu;
    public int f_36078_;        // experienceLevel
    public int f_36079_;        // totalExperience
    public float f_36080_;      // experienceProgress
    private final List<Component> messages = new ArrayList<>();

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        if (profile != null && profile.getId() != null) m_20084_(profile.getId());
        this.f_36095_ = this.inventoryMenu = new InventoryMenu(inventory, level == null || !level.f_46443_, this);
        this.f_36096_ = this.containerMenu = this.f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }
    public static AttributeSupplier.Builder createAttributes() { return m_36340_(); }

    // ------------------------------------------------------------------ parts

    public GameProfile m_36316_() { return gameProfile; }
    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return inventory; }
    public Abilities m_150110_() { return abilities.sync(); }
    public Abilities getAbilities() { return abilities.sync(); }
    public FoodData m_36324_() { return foodData; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(gameProfile == null ? "Player" : gameProfile.getName());
    }

    /**
     * Creative is read from the instabuild flag and spectator is always false here, where the
     * game's Player leaves both to subclasses that read the game mode.
     */
    public boolean m_7500_() { return abilities.sync().f_35937_; }
    public boolean isCreative() { return m_7500_(); }
    @Override
    public boolean m_5833_() { return false; }

    public void m_6885_() { abilities.sync(); }
    public void onUpdateAbilities() { m_6885_(); }

    private net.minecraft.world.entity.Pose forcedPose;

    /** Forge: a pose the player keeps whatever it does. */
    public net.minecraft.world.entity.Pose getForcedPose() { return forcedPose; }
    public void setForcedPose(net.minecraft.world.entity.Pose pose) {
        this.forcedPose = pose;
        if (pose != null) m_20124_(pose);
    }

    @Override
    public net.minecraft.world.entity.Pose m_20089_() { return forcedPose != null ? forcedPose : super.m_20089_(); }

    /** Forge: how far the player reaches entities. */
    public double getEntityReach() { return m_7500_() ? 5.0 : 3.0; }
    /**
     * Both reaches are fixed by creative mode alone here, unlike Forge, which reads them from
     * reach attributes that modifiers can change.
     */
    public double getBlockReach() { return m_7500_() ? 5.0 : 4.5; }

    /** Opens a menu; only a server player has menus to open. */
    public java.util.OptionalInt m_5893_(net.minecraft.world.MenuProvider provider) { return java.util.OptionalInt.empty(); }
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) { return m_5893_(provider); }

    /** Eating food fills the food bar. */
    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        var food = stack.m_41720_().m_41473_();
        if (food != null) foodData.m_38707_(food.m_38744_(), food.m_38745_());
        return super.m_5584_(level, stack);
    }

    // ------------------------------------------------------------------ messages

    /** Every message sent to this player, oldest first. */
    public List<Component> getReceivedMessages() { return Collections.unmodifiableList(messages); }

    @Override
    public void m_213846_(Component message) { messages.add(message); }

    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }

    // ------------------------------------------------------------------ items

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // No equip hook runs here, unlike the game, which plays the equip sound when the stack
        // changes.
        ItemStack s = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, s);
            case OFFHAND -> inventory.f_35976_.set(0, s);
            default -> inventory.f_35975_.set(slot.m_20749_(), s);
        }
    }

    /** Adds to the inventory; true when it all went in. */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }
    public boolean addItem(ItemStack stack) { return m_36356_(stack); }

    /** Throws a stack in front of the player, unless Forge's toss event is cancelled (then null). */
    public ItemEntity m_36176_(ItemStack stack, boolean keepThrower) {
        if (stack == null || stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        drop.m_32010_(40);
        if (keepThrower) drop.m_32052_(m_20148_());
        var look = m_20154_();
        // The throw has no random spread here, unlike the game, which nudges it sideways by a
        // small random amount.
        drop.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(drop, this))) return null;
        if (!m_9236_().f_46443_) m_9236_().m_7967_(drop);
        return drop;
    }
    public ItemEntity drop(ItemStack stack, boolean keepThrower) { return m_36176_(stack, keepThrower); }

    public void m_36246_(Stat<?> stat) {}
    public void awardStat(Stat<?> stat) { m_36246_(stat); }

    // ------------------------------------------------------------------ menus and actions

    public void m_6915_() {
        if (f_36096_ != f_36095_ && f_36096_ != null) f_36096_.m_6877_(this);
        f_36096_ = containerMenu = f_36095_;
    }
    public void closeContainer() { m_6915_(); }

    /** A melee blow with the attack damage attribute. */
    public void m_5706_(Entity target) {
        if (target.m_6097_() && !target.m_7313_(this)) {
            // Deals the bare attribute value, unlike the game, which scales by attack strength,
            // adds crits, enchantments, knockback and sweeps, and lets Forge's attack event
            // cancel.
            float damage = (float) m_21133_(Attributes.f_22281_);
            target.m_6469_(m_269291_().m_269075_(this), damage);
        }
    }
    public void attack(Entity target) { m_5706_(target); }

    /**
     * interactOn: a hand used on an entity. Forge's entity-interact event first (a cancelled one answers
     * its result), then the entity's own interaction, then the held item's on a living target.
     */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        InteractionResult result = target.m_6096_(this, hand);
        if (result.m_19077_()) return result;
        ItemStack held = m_21120_(hand);
        if (held.m_41619_() || !(target instanceof LivingEntity living)) return InteractionResult.PASS;
        // An emptied hand is not cleared and creative use is not undone here, unlike the game,
        // which does both after a consuming interaction.
        return held.m_41720_().m_6880_(held, this, living, hand);
    }
    /**
     * Does nothing here, unlike the game, which restarts the attack cooldown.
     */
    public void m_36334_() {}
    public void resetAttackStrengthTicker() { m_36334_(); }
    public boolean m_36341_() { return m_6144_(); }
    public boolean isSecondaryUseActive() { return m_36341_(); }

    // ------------------------------------------------------------------ harm and ticking

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        if (abilities.sync().f_35934_ && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) return false;
        // No difficulty scaling here, unlike the game, which cuts or raises damage that scales
        // with difficulty and refuses hits scaled to zero.
        return super.hurt(source, amount);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (abilities.sync().f_35936_) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    /** A dead player stays until the server respawns it. */
    @Override
    protected void m_6153_() { f_20919_++; }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        abilities.sync();
        super.m_8119_();
        // Food data is never ticked here, unlike the game, whose server ticks it for hunger,
        // regeneration and starvation.
        cooldowns.tick();
        if (f_36096_ != f_36095_ && f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void aiStep() {
        inventory.m_36068_();
        // Flying here just drifts and damps the motion and skips the living step, unlike the game,
        // which runs that step and flies by the player's input.
        if (abilities.sync().f_35935_) {
            var v = m_20184_();
            m_6478_(net.minecraft.world.entity.MoverType.SELF, v);
            m_20334_(v.f_82479_ * 0.91, v.f_82480_ * 0.6, v.f_82481_ * 0.91);
        } else {
            super.aiStep();
        }
        if (m_21223_() > 0 && !m_5833_()) touchAround();
    }

    /** As the game does: the player touches (playerTouch) each entity its box meets, a block wider and half a block taller, or with its vehicle's. */
    private void touchAround() {
        Entity vehicle = m_20202_();
        AABB reach = vehicle != null && !vehicle.m_213877_() ? m_20191_().m_82367_(vehicle.m_20191_()).m_82377_(1, 0, 1)
                : m_20191_().m_82377_(1, 0.5, 1);
        for (Entity touched : m_9236_().m_45933_(this, reach)) if (!touched.m_213877_()) touched.m_6123_(this);
    }

    // ------------------------------------------------------------------ saving

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("foodLevel", foodData.m_38702_());
        tag.m_128350_("foodSaturationLevel", foodData.m_38722_());
        // Slots are saved as a compound keyed by index and abilities flat on the tag, unlike the
        // game's slot list and nested abilities tag with mayBuild and speeds.
        CompoundTag inv = new CompoundTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (!s.m_41619_()) inv.m_128365_(Integer.toString(i), s.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Inventory", inv);
        abilities.sync();
        tag.m_128379_("flying", abilities.f_35935_);
        tag.m_128379_("mayfly", abilities.f_35936_);
        tag.m_128379_("instabuild", abilities.f_35937_);
        tag.m_128379_("invulnerable", abilities.f_35934_);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        if (tag.m_128441_("foodLevel")) foodData.m_38705_(tag.m_128451_("foodLevel"));
        if (tag.m_128441_("foodSaturationLevel")) foodData.m_38717_(tag.m_128457_("foodSaturationLevel"));
        CompoundTag inv = tag.m_128469_("Inventory");
        for (int i = 0; i < inventory.m_6643_(); i++) {
            String k = Integer.toString(i);
            inventory.m_6836_(i, inv.m_128441_(k) ? ItemStack.m_41712_(inv.m_128469_(k)) : ItemStack.f_41583_);
        }
        abilities.sync();
        abilities.f_35935_ = tag.m_128471_("flying");
        abilities.f_35936_ = tag.m_128471_("mayfly");
        abilities.f_35937_ = tag.m_128471_("instabuild");
        abilities.f_35934_ = tag.m_128471_("invulnerable");
        abilities.sync();
    }
}
