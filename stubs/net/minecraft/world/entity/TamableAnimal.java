// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An animal a player can tame; a tame one may be told to sit. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID owner;
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean m_21824_() { return tame; }
    public boolean isTame() { return tame; }
    public void m_7105_(boolean tame) { this.tame = tame; }
    public void setTame(boolean tame) { m_7105_(tame); }
    public void m_21828_(Player player) {
        // The real tame also fires the tame-animal advancement trigger for a server player; this
        // stub only sets the flag and the owner.
        m_7105_(true);
        m_21816_(player.m_20148_());
    }
    public void tame(Player player) { m_21828_(player); }

    @Override
    public UUID m_21805_() { return owner; }
    public void m_21816_(UUID owner) { this.owner = owner; }
    public void setOwnerUUID(UUID owner) { m_21816_(owner); }

    @Override
    public LivingEntity m_269323_() {
        if (owner == null || m_9236_() == null) return null;
        return m_9236_().m_46003_(owner);
    }
    public boolean m_21830_(LivingEntity who) { return who != null && who.m_20148_().equals(owner); }
    public boolean isOwnedBy(LivingEntity who) { return m_21830_(who); }

    public boolean m_21827_() { return orderedToSit; }
    public boolean isOrderedToSit() { return orderedToSit; }
    public void m_21839_(boolean sit) { orderedToSit = sit; }
    public void setOrderedToSit(boolean sit) { m_21839_(sit); }
    public boolean m_21825_() { return inSittingPose; }
    public boolean isInSittingPose() { return inSittingPose; }
    public void m_21837_(boolean sitting) { inSittingPose = sitting; }
    public void setInSittingPose(boolean sitting) { m_21837_(sitting); }

    @Override
    public boolean m_7307_(Entity other) {
        // The real check also defers to the owner's own alliances; here only the owner itself
        // counts.
        if (tame && other instanceof LivingEntity living && m_21830_(living)) return true;
        return super.m_7307_(other);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128403_("Owner")) {
            owner = tag.m_128342_("Owner");
            tame = true;
        }
        orderedToSit = tag.m_128471_("Sitting");
        inSittingPose = orderedToSit;
    }
}
