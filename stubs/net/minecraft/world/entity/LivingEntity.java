// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDrownEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.fluids.FluidType;

/**
 * A living thing: health and attributes, effects, equipment, hurt and death (with Forge's
 * attack, hurt, death, breathe, drown, fall and knock-back events), breathing, and a plain
 * travel step (gravity from the Forge gravity attribute, friction, move).
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float f_20883_;      // yBodyRot
    public float f_20884_;      // yBodyRotO
    public float f_20885_;      // yHeadRot
    public float f_20886_;      // yHeadRotO
    /** Mojang names of the body rotation: set together with f_20883_ / f_20884_ each tick. */
    public float yBodyRot, yBodyRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected boolean f_20890_; // dead
    public float f_20900_;      // xxa
    public float f_20901_;      // yya
    public float f_20902_;      // zza
    protected boolean f_20899_; // jumping
    public int f_20916_;        // hurtTime
    public int f_20919_;        // deathTime
    public int f_19802_;        // invulnerableTime
    protected float f_20898_;   // lastHurt
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private BlockPos sleepingPos;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private boolean fallFlying;
    public boolean f_20911_;    // swinging
    public InteractionHand f_20912_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type == null ? null : DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        this.health = m_21233_();
        this.f_20885_ = m_146908_();
    }

    /** Attributes every living thing has, Forge's gravity among them. */
    public static AttributeSupplier.Builder m_21183_() {
        AttributeSupplier.Builder b = AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
        try {
            b.m_22266_(ForgeMod.ENTITY_GRAVITY.get());
        } catch (RuntimeException notYet) {
            // no gravity attribute: falls by the plain 0.08
        }
        return b;
    }
    public static AttributeSupplier.Builder createLivingAttributes() { return m_21183_(); }

    @Override
    protected void m_8097_() { defineSynchedData(); }
    protected void defineSynchedData() {}

    // ------------------------------------------------------------------ attributes and health

    public AttributeMap m_21204_() { return attributes; }
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public AttributeInstance getAttribute(Attribute attribute) { return m_21051_(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }
    public double getAttributeValue(Attribute attribute) { return m_21133_(attribute); }
    public double m_21172_(Attribute attribute) { return attributes.m_22185_(attribute); }
    public double getAttributeBaseValue(Attribute attribute) { return m_21172_(attribute); }

    public float m_21223_() { return health; }
    public float getHealth() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public void setHealth(float health) { m_21153_(health); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float getMaxHealth() { return m_21233_(); }
    /**
     * Forge's heal event is not posted here; in the game it may change or cancel the amount before
     * health rises.
     */
    public void m_5634_(float amount) {
        if (health > 0.0F) m_21153_(health + amount);
    }
    public void heal(float amount) { m_5634_(amount); }
    public boolean m_21224_() { return health <= 0.0F; }
    public boolean isDeadOrDying() { return m_21224_(); }
    public int m_21230_() {
        return attributes.m_22171_(Attributes.f_22284_) ? (int) Math.floor(m_21133_(Attributes.f_22284_)) : 0;
    }
    public int getArmorValue() { return m_21230_(); }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    @Override
    public boolean m_6087_() { return !m_213877_(); }
    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    // ------------------------------------------------------------------ effects

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public boolean hasEffect(MobEffect effect) { return m_21023_(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return m_21124_(effect); }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public Collection<MobEffectInstance> getActiveEffects() { return m_21220_(); }
    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; }

    /**
     * This is always true here, whereas the game's check posts Forge's Applicable event and keeps
     * some effects off undead mobs.
     */
    public boolean m_7301_(MobEffectInstance effect) { return true; }
    public boolean canBeAffected(MobEffectInstance effect) { return m_7301_(effect); }

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    public boolean addEffect(MobEffectInstance effect) { return m_7292_(effect); }
    /**
     * No Forge Added event is posted here, unlike the game.
     */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance had = activeEffects.get(effect.m_19544_());
        if (had == null) {
            activeEffects.put(effect.m_19544_(), new MobEffectInstance(effect));
            return true;
        }
        return had.m_19558_(effect);
    }
    public boolean addEffect(MobEffectInstance effect, Entity source) { return m_147207_(effect, source); }
    public void m_147215_(MobEffectInstance effect, Entity source) {
        activeEffects.put(effect.m_19544_(), new MobEffectInstance(effect));
    }
    public void forceAddEffect(MobEffectInstance effect, Entity source) { m_147215_(effect, source); }

    /** Removes an effect unless Forge's Remove event is cancelled. */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance had = activeEffects.get(effect);
        if (had == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, had))) return false;
        activeEffects.remove(effect);
        return true;
    }
    public boolean removeEffect(MobEffect effect) { return m_21195_(effect); }
    public MobEffectInstance m_6234_(MobEffect effect) { return activeEffects.remove(effect); }
    public boolean m_21219_() {
        boolean any = false;
        for (MobEffect e : new ArrayList<>(activeEffects.keySet())) any |= m_21195_(e);
        return any;
    }
    public boolean removeAllEffects() { return m_21219_(); }

    protected void m_21217_() {
        for (MobEffectInstance e : new ArrayList<>(activeEffects.values())) {
            if (!e.m_19552_(this, () -> {})) {
                if (m_9236_() != null && !m_9236_().f_46443_) {
                    MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, e));
                }
                activeEffects.remove(e.m_19544_());
            }
        }
    }
    protected void tickEffects() { m_21217_(); }

    // ------------------------------------------------------------------ equipment

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return m_6844_(slot); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { m_8061_(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public ItemStack getItemInHand(InteractionHand hand) { return m_21120_(hand); }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { m_21008_(hand, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack getMainHandItem() { return m_21205_(); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack getOffhandItem() { return m_21206_(); }
    @Override
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) {
            if (s.m_20743_() == EquipmentSlot.Type.ARMOR) armor.add(m_6844_(s));
        }
        return armor;
    }

    public ItemStack m_21211_() { return useItem; }
    public ItemStack getUseItem() { return useItem; }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public boolean isUsingItem() { return m_6117_(); }
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useDuration;

    public int m_21252_() { return m_6117_() ? useDuration - useItemRemaining : 0; }
    public int getTicksUsingItem() { return m_21252_(); }
    public int m_21212_() { return useItemRemaining; }
    public int getUseItemRemainingTicks() { return m_21212_(); }
    public InteractionHand m_7655_() { return usedHand; }
    public InteractionHand getUsedItemHand() { return usedHand; }

    /** Starts using the stack in a hand; when its use duration has passed it is finished. */
    public void m_6672_(InteractionHand hand) {
        // Forge's use-start event is not posted here, so the duration is always the stack's own
        // and nothing can cancel the start.
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useDuration = useItemRemaining = stack.m_41779_();
    }
    public void startUsingItem(InteractionHand hand) { m_6672_(hand); }
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }
    public void stopUsingItem() { m_5810_(); }

    protected void m_8095_() {
        if (!m_6117_()) return;
        ItemStack result = useItem.m_41671_(m_9236_(), this);
        if (result != useItem) m_21008_(usedHand, result);
        m_5810_();
    }
    protected void completeUsingItem() { m_8095_(); }

    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }
    public void swing(InteractionHand hand) { m_6674_(hand); }
    /**
     * The send flag is ignored here; in the game it decides whether the server also sends the
     * swing to the entity itself.
     */
    public void m_21011_(InteractionHand hand, boolean send) {
        f_20911_ = true;
        f_20912_ = hand;
    }
    public void swing(InteractionHand hand, boolean send) { m_21011_(hand, send); }

    // ------------------------------------------------------------------ rotation

    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float rot) { f_20885_ = rot; }
    @Override public void m_5618_(float rot) { f_20883_ = yBodyRot = rot; }
    @Override public float m_6079_() { return f_20883_; }

    // ------------------------------------------------------------------ harm

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void m_6703_(LivingEntity by) {
        lastHurtByMob = by;
        lastHurtByMobTimestamp = f_19797_;
    }
    public void setLastHurtByMob(LivingEntity by) { m_6703_(by); }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public boolean m_5789_() { return !m_5833_(); }
    public boolean canBeSeenAsEnemy() { return m_5789_(); }
    public boolean m_6779_(LivingEntity target) { return target.m_5789_(); }
    public boolean canAttack(LivingEntity target) { return m_6779_(target); }
    public boolean m_6040_() { return false; }
    public boolean canBreatheUnderwater() { return m_6040_(); }
    public boolean m_5830_() { return true; }
    public boolean m_6162_() { return false; }
    public boolean isBaby() { return m_6162_(); }
    public boolean m_21255_() { return fallFlying; }
    public boolean isFallFlying() { return fallFlying; }

    /**
     * Hurts this entity: Forge's attack event first, then the short invulnerability after a blow,
     * Forge's hurt event (which may change the amount), health, and death at zero.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game, a blow here is never blocked by a shield, gives no knock-back, plays no
        // sound and does not wake a sleeper.
        if (m_6673_(source)) return false;
        if (m_9236_() != null && m_9236_().f_46443_) return false;
        if (m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            dealt = amount - f_20898_;
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            f_20916_ = 10;
        }
        m_6475_(source, dealt);
        Entity by = source.m_7639_();
        if (by instanceof LivingEntity living) m_6703_(living);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** Applies a blow after Forge's hurt event. */
    protected void m_6475_(DamageSource source, float amount) {
        // The game also cuts the amount by armour, resistance and absorption and posts Forge's
        // damage event; this stub takes it from health as it is.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        float left = event.getAmount();
        if (left <= 0.0F) return;
        m_21153_(health - left);
    }
    protected void actuallyHurt(DamageSource source, float amount) { m_6475_(source, amount); }

    /** Death: Forge's death event may cancel it; otherwise the entity is dead and will be removed. */
    public void m_6667_(DamageSource source) {
        // No loot or experience drops here and the pose stays as it was, unlike the game's death.
        if (f_20890_ || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        if (m_9236_() != null) m_9236_().m_7605_(this, (byte) 3);
    }
    public void die(DamageSource source) { m_6667_(source); }
    public boolean isDead() { return f_20890_; }

    @Override
    public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    /** Falls hurt by what is past three blocks, after Forge's fall event. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // A jump-boost effect does not raise the safe height here as it does in the game, and no
        // fall sound plays.
        int harm = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (harm <= 0 || source == null) return false;
        m_6469_(source, harm);
        return true;
    }

    public void m_147240_(double strength, double ratioX, double ratioZ) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, ratioX, ratioZ);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        double s = event.getStrength();
        if (attributes.m_22171_(Attributes.f_22278_)) s *= 1.0 - m_21133_(Attributes.f_22278_);
        if (s <= 0.0) return;
        f_19864_ = true;
        double rx = event.getRatioX(), rz = event.getRatioZ();
        double len = Math.sqrt(rx * rx + rz * rz);
        // With an almost nil direction the stub leaves the motion as it was, while the game still
        // halves the sideways motion and may lift the entity.
        if (len < 1.0E-5) return;
        Vec3 was = m_20184_();
        m_20334_(was.f_82479_ / 2.0 - rx / len * s, m_20096_() ? Math.min(0.4, was.f_82480_ / 2.0 + s) : was.f_82480_,
                was.f_82481_ / 2.0 - rz / len * s);
    }
    public void knockback(double strength, double ratioX, double ratioZ) { m_147240_(strength, ratioX, ratioZ); }

    /** A melee blow with the attack damage attribute. */
    public boolean m_7327_(Entity target) {
        // The game's living entity only records the target here and returns false, leaving the
        // blow to mobs; this stub always strikes.
        float damage = attributes.m_22171_(Attributes.f_22281_) ? (float) m_21133_(Attributes.f_22281_) : 1.0F;
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }
    public boolean doHurtTarget(Entity target) { return m_7327_(target); }

    /** Eating: the food's effects (each by its chance), and the stack loses one. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        if (!stack.m_41614_()) return stack;
        var food = stack.m_41720_().m_41473_();
        if (food != null && level != null && !level.f_46443_) {
            for (var e : food.m_38749_()) {
                if (e.getFirst() != null && f_19796_.m_188501_() < e.getSecond()) m_7292_(e.getFirst());
            }
        }
        stack.m_41774_(1);
        return stack;
    }
    public ItemStack eat(Level level, ItemStack stack) { return m_5584_(level, stack); }

    // ------------------------------------------------------------------ sounds (silent here)

    protected SoundEvent m_7975_(DamageSource source) { return null; }
    /**
     * Both sounds are null here; the game's living entity gives the generic hurt and death sounds.
     */
    protected SoundEvent getHurtSound(DamageSource source) { return m_7975_(source); }
    protected SoundEvent m_5592_() { return null; }
    protected SoundEvent getDeathSound() { return m_5592_(); }
    protected float m_6121_() { return 1.0F; }
    protected float getSoundVolume() { return m_6121_(); }
    /**
     * The pitch is fixed here; the game varies it at random and raises it for babies.
     */
    public float m_6100_() { return 1.0F; }
    public float getVoicePitch() { return m_6100_(); }

    /** Leaving a vehicle, a living thing is set down where the vehicle says it may stand up. */
    @Override
    public void m_8127_() {
        Entity was = m_20202_();
        super.m_8127_();
        if (was != null && m_20202_() == null && !m_213877_()) {
            Vec3 at = was.m_7688_(this);
            m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        }
    }

    // ------------------------------------------------------------------ sleeping

    public boolean m_5803_() { return sleepingPos != null; }
    public boolean isSleeping() { return m_5803_(); }
    public void m_5802_(BlockPos pos) {
        if (m_20159_()) m_8127_();
        sleepingPos = pos;
        m_20124_(Pose.SLEEPING);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        m_20256_(Vec3.f_82478_);
    }
    public void startSleeping(BlockPos pos) { m_5802_(pos); }
    /**
     * Whether the place it sleeps still holds it, asked each tick as Forge does: a listener may allow or deny
     * it; left alone, only a bed holds a sleeper (the stand-in has no bed block, so none does).
     */
    private boolean bedHolds() {
        var check = new net.minecraftforge.event.entity.player.SleepingLocationCheckEvent(this, sleepingPos);
        MinecraftForge.EVENT_BUS.post(check);
        return check.getResult() == net.minecraftforge.eventbus.api.Event.Result.ALLOW;
    }
    public void m_5796_() {
        sleepingPos = null;
        m_20124_(Pose.STANDING);
    }
    public void stopSleeping() { m_5796_(); }
    public java.util.Optional<BlockPos> m_21257_() { return java.util.Optional.ofNullable(sleepingPos); }
    public java.util.Optional<BlockPos> getSleepingPos() { return m_21257_(); }

    // ------------------------------------------------------------------ breathing (Forge)

    /** The fluid at the eyes: water, lava or none (air). */
    public FluidType getEyeInFluidType() {
        if (m_20069_()) return ForgeMod.WATER_TYPE.get();
        if (m_20077_()) return ForgeMod.LAVA_TYPE.get();
        return ForgeMod.EMPTY_TYPE.get();
    }

    private void breathe() {
        boolean underwater = m_20069_();
        boolean canBreathe = !underwater || m_6040_() || m_5833_();
        LivingBreatheEvent breathe = new LivingBreatheEvent(this, canBreathe, 1, 4);
        MinecraftForge.EVENT_BUS.post(breathe);
        if (!breathe.canBreathe()) {
            // A flat amount is used here; in the game respiration may spare air.
            m_20301_(m_20146_() - breathe.getConsumeAirAmount());
            if (m_20146_() <= -20) {
                LivingDrownEvent drown = new LivingDrownEvent(this, true, 2.0F, 8);
                if (!MinecraftForge.EVENT_BUS.post(drown) && drown.isDrowning()) {
                    m_20301_(0);
                    m_6469_(m_269291_().m_269063_(), drown.getDamageAmount());
                }
            }
        } else if (m_20146_() < m_6062_()) {
            m_20301_(Math.min(m_20146_() + breathe.getRefillAirAmount(), m_6062_()));
        }
    }

    // ------------------------------------------------------------------ ticking

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = yBodyRotO = f_20883_;
        yBodyRot = f_20883_;
        f_20886_ = f_20885_;
        if (!m_213877_()) m_8107_();
        if (m_5803_() && m_9236_() != null && !m_9236_().f_46443_ && !bedHolds()) m_5796_();
        // Here every item finishes when its time runs out; the game skips items used on release
        // and ticks the item on each use tick.
        if (m_6117_() && useItemRemaining > 0 && --useItemRemaining == 0 && m_9236_() != null && !m_9236_().f_46443_) m_8095_();
        f_20911_ = false;
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && m_9236_() != null && !m_9236_().f_46443_) breathe();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_()) m_6153_();
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        m_21217_();
    }

    /** Twenty ticks after death the body is removed. */
    protected void m_6153_() {
        f_20919_++;
        // Here removal also happens on a client and no entity event is sent first, unlike the
        // game, which removes only on the server.
        if (f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }
    protected void tickDeath() { m_6153_(); }

    public void m_21564_(float speed) { this.speed = speed; }
    public void setSpeed(float speed) { m_21564_(speed); }
    public float m_6113_() { return speed; }
    public float getSpeed() { return speed; }
    public void m_6862_(boolean jumping) { f_20899_ = jumping; }
    public void setJumping(boolean jumping) { m_6862_(jumping); }

    /**
     * The power is fixed here; the game scales it by the block's jump factor.
     */
    protected float m_6118_() { return 0.42F; }
    protected void m_6135_() {
        Vec3 v = m_20184_();
        // No jump boost, sprint push or Forge jump event applies here, unlike the game.
        m_20334_(v.f_82479_, m_6118_(), v.f_82481_);
        f_19864_ = true;
    }
    protected void jumpFromGround() { m_6135_(); }

    /** Where the server's last move told a copy to go, and in how many steps (lerpTo). */
    private double lerpX, lerpY, lerpZ;
    private float lerpYRot, lerpXRot;
    private int lerpSteps;

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        lerpX = x; lerpY = y; lerpZ = z; lerpYRot = yRot; lerpXRot = xRot; lerpSteps = steps;
    }

    public void m_8107_() { aiStep(); }
    /** AI step: a step toward where the server told (a copy), jumping, then travel. */
    public void aiStep() {
        if (m_6109_()) lerpSteps = 0;
        if (lerpSteps > 0) {
            m_6034_(m_20185_() + (lerpX - m_20185_()) / lerpSteps, m_20186_() + (lerpY - m_20186_()) / lerpSteps,
                    m_20189_() + (lerpZ - m_20189_()) / lerpSteps);
            m_19915_(m_146908_() + net.minecraft.util.Mth.m_14177_(lerpYRot - m_146908_()) / lerpSteps,
                    m_146909_() + (lerpXRot - m_146909_()) / lerpSteps);
            lerpSteps--;
        }
        if (m_21224_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        }
        // The game also zeroes tiny motions, scales the input by 0.98 and lifts a jumper in water
        // or lava; none of that happens here.
        if (f_20899_ && m_20096_()) m_6135_();
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    /** Gravity (unless none), the move, then air and ground friction. */
    public void m_7023_(Vec3 input) {
        // The input is ignored here and friction is fixed; the game pushes by the input and speed,
        // takes friction from the block below and handles fluids, elytra and levitation.
        if (!m_6109_()) return; // moved only where it is steered: a client's copy goes where the server tells
        Vec3 v = m_20184_();
        double gravity = 0.08;
        try {
            AttributeInstance g = m_21051_(ForgeMod.ENTITY_GRAVITY.get());
            if (g != null) gravity = g.m_22135_();
        } catch (RuntimeException notYet) {
            // plain gravity
        }
        double dy = v.f_82480_;
        if (!m_20068_() && !f_19794_) dy -= gravity;
        m_6478_(MoverType.SELF, new Vec3(v.f_82479_, v.f_82480_, v.f_82481_));
        double friction = m_20096_() ? 0.546 : 0.91;
        Vec3 now = m_20184_();
        m_20334_(now.f_82479_ * friction, (m_20096_() && dy < 0 ? 0.0 : dy) * 0.98, now.f_82481_ * friction);
    }
    public void travel(Vec3 input) { m_7023_(input); }

    // ------------------------------------------------------------------ saving

    @Override
    public void m_7380_(CompoundTag tag) { addAdditionalSaveData(tag); }
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128405_("HurtTime", f_20916_);
        CompoundTag effects = new CompoundTag();
        int i = 0;
        for (MobEffectInstance e : activeEffects.values()) {
            CompoundTag t = e.m_19555_(new CompoundTag());
            t.m_128359_("Id", e.m_19544_().m_19481_());
            effects.m_128365_(Integer.toString(i++), t);
        }
        // The game stores effects as a list and reads them back on load; here they go under
        // numbered keys and are not restored.
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    public void m_7378_(CompoundTag tag) { readAdditionalSaveData(tag); }
    public void readAdditionalSaveData(CompoundTag tag) {
        // Health is taken as stored here, without the clamp to the maximum that the game's
        // setHealth applies.
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        f_20916_ = tag.m_128451_("HurtTime");
    }
}
