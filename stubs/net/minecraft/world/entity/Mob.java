// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A mob with goals (run by priority each server tick), a target, navigation and the look, move
 * and jump controls, a leash, a home restriction and persistence.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    public final GoalSelector goalSelector = f_21345_;
    public final GoalSelector targetSelector = f_21346_;
    protected int f_21364_;     // xpReward
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected JumpControl f_21343_;
    protected PathNavigation f_21344_;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private Entity leashHolder;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }
    public static AttributeSupplier.Builder createMobAttributes() { return m_21552_(); }

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }
    protected PathNavigation createNavigation(Level level) { return m_6037_(level); }

    protected void m_8099_() { registerGoals(); }
    protected void registerGoals() {}

    // ------------------------------------------------------------------ controls

    public PathNavigation m_21573_() { return f_21344_; }
    public PathNavigation getNavigation() { return f_21344_; }
    public LookControl m_21563_() { return f_21365_; }
    public LookControl getLookControl() { return f_21365_; }
    public MoveControl m_21566_() { return f_21342_; }
    public MoveControl getMoveControl() { return f_21342_; }
    public JumpControl m_21569_() { return f_21343_; }
    public JumpControl getJumpControl() { return f_21343_; }

    /** Turns the whole mob to face an entity. */
    public void m_21391_(Entity entity, float yMax, float xMax) {
        // The real lookAt turns at most yMax and xMax degrees per call; this stub ignores both and
        // snaps yaw, pitch and head to face the entity at once.
        double dx = entity.m_20185_() - m_20185_(), dz = entity.m_20189_() - m_20189_();
        double dy = entity.m_20188_() - m_20188_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, flat)));
        m_5616_(m_146908_());
    }
    public void lookAt(Entity entity, float yMax, float xMax) { m_21391_(entity, yMax, xMax); }

    // ------------------------------------------------------------------ target

    public LivingEntity m_5448_() { return target; }
    public LivingEntity getTarget() { return target; }
    /** Sets the target unless Forge's change-target event is cancelled (it may also change it). */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }
    public void setTarget(LivingEntity target) { m_6710_(target); }

    // ------------------------------------------------------------------ interaction

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The real interact handles leads, name tags and spawn eggs before it reaches mobInteract;
        // this stub goes straight to mobInteract.
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return mobInteract(player, hand); }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * The real check also refuses mobs that implement Enemy; here any mob that is not already
     * leashed can be leashed.
     */
    public boolean m_6573_(Player player) { return !m_21523_(); }
    public boolean canBeLeashed(Player player) { return m_6573_(player); }
    public boolean m_21523_() { return leashHolder != null; }
    public boolean isLeashed() { return m_21523_(); }
    public Entity m_21524_() { return leashHolder; }
    public Entity getLeashHolder() { return leashHolder; }
    public void m_21463_(Entity holder, boolean send) { this.leashHolder = holder; }
    public void setLeashedTo(Entity holder, boolean send) { m_21463_(holder, send); }
    /**
     * Unlike the real method, this only clears the holder: no lead item drops and nothing is sent
     * to clients, whatever the flags say.
     */
    public void m_21455_(boolean send, boolean dropLead) { this.leashHolder = null; }
    public void dropLeash(boolean send, boolean dropLead) { m_21455_(send, dropLead); }

    // ------------------------------------------------------------------ restriction

    public void m_21446_(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }
    public void restrictTo(BlockPos center, int radius) { m_21446_(center, radius); }
    public BlockPos m_21534_() { return restrictCenter; }
    public BlockPos getRestrictCenter() { return restrictCenter; }
    public float m_21535_() { return restrictRadius; }
    public float getRestrictRadius() { return restrictRadius; }
    public boolean m_21536_() { return restrictRadius != -1.0F; }
    public boolean hasRestriction() { return m_21536_(); }
    public void m_147271_() { restrictRadius = -1.0F; }
    public void clearRestriction() { m_147271_(); }
    public boolean m_21444_(BlockPos pos) {
        if (!m_21536_()) return true;
        double dx = pos.m_123341_() - restrictCenter.m_123341_();
        double dy = pos.m_123342_() - restrictCenter.m_123342_();
        double dz = pos.m_123343_() - restrictCenter.m_123343_();
        return dx * dx + dy * dy + dz * dz < (double) (restrictRadius * restrictRadius);
    }
    public boolean isWithinRestriction(BlockPos pos) { return m_21444_(pos); }

    // ------------------------------------------------------------------ flags

    public boolean m_21525_() { return noAi; }
    public boolean isNoAi() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void setNoAi(boolean noAi) { m_21557_(noAi); }
    public void m_21530_() { persistenceRequired = true; }
    public void setPersistenceRequired() { m_21530_(); }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean m_8023_() { return requiresCustomPersistence(); }
    public boolean requiresCustomPersistence() { return m_20159_(); }
    public boolean m_6785_(double distanceSqr) { return removeWhenFarAway(distanceSqr); }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    /**
     * Always false here; the real check looks at daylight, light level, rain and open sky.
     */
    protected boolean m_21527_() { return false; }
    protected boolean isSunBurnTick() { return m_21527_(); }

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public void setDropChance(EquipmentSlot slot, float chance) { m_21409_(slot, chance); }
    public float dropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    // ------------------------------------------------------------------ sounds

    protected SoundEvent m_7515_() { return null; }
    protected SoundEvent getAmbientSound() { return m_7515_(); }
    public int m_8100_() { return 80; }
    public int m_8132_() { return 40; }
    public int getMaxHeadXRot() { return m_8132_(); }
    public int getAmbientSoundInterval() { return m_8100_(); }

    // ------------------------------------------------------------------ spawning

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data, CompoundTag tag) {
        // The real finalizeSpawn also rolls left-handedness and a random follow-range bonus; this
        // stub returns the data untouched.
        return data;
    }
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        return m_6518_(level, difficulty, reason, data, tag);
    }

    // ------------------------------------------------------------------ ticking

    protected void m_8024_() { customServerAiStep(); }
    protected void customServerAiStep() {}

    /** Goals, targets, navigation, the mob's own step, then the controls. */
    protected void m_6140_() {
        // The real step also ticks sensing and runs full goal selection only every other tick;
        // here both selectors tick fully on every call.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }
    protected void serverAiStep() { m_6140_(); }

    @Override
    public void aiStep() {
        if (!m_21525_() && m_6084_() && m_9236_() != null && !m_9236_().f_46443_) m_6140_();
        if (target != null && !target.m_6084_()) target = null;
        super.aiStep();
    }

    // ------------------------------------------------------------------ saving

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only these two flags persist here; the real method also saves equipment, drop chances,
        // the leash and loot-table data.
        super.addAdditionalSaveData(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
