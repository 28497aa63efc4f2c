// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

/** A breeding animal: fed its food as an adult it falls in love; two in love may have young. */
public abstract class Animal extends AgeableMob {
    private int inLove;
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    /**
     * Always false here; Minecraft's default treats wheat as food.
     */
    public boolean m_6898_(ItemStack stack) { return false; }
    public boolean isFood(ItemStack stack) { return m_6898_(stack); }

    public int m_27591_() { return inLove; }
    public int getInLoveTime() { return inLove; }
    public void m_27601_(int ticks) { inLove = ticks; }
    public void setInLoveTime(int ticks) { m_27601_(ticks); }
    public boolean m_27593_() { return inLove > 0; }
    public boolean isInLove() { return m_27593_(); }
    public void m_27595_(Player player) {
        inLove = 600;
        if (player != null) loveCause = player.m_20148_();
    }
    public void setInLove(Player player) { m_27595_(player); }
    public void m_27594_() { inLove = 0; }
    public void resetLove() { m_27594_(); }
    public boolean m_5957_() { return inLove <= 0; }
    public boolean canFallInLove() { return m_5957_(); }

    /** Two different animals of one kind, both in love. */
    public boolean m_7848_(Animal other) {
        return other != this && other.getClass() == getClass() && m_27593_() && other.m_27593_();
    }
    public boolean canMate(Animal other) { return m_7848_(other); }

    /** Makes the young of two animals, unless Forge's baby event cancels it. */
    public void m_27563_(ServerLevel level, Animal mate) {
        AgeableMob child = m_142606_(level, mate);
        BabyEntitySpawnEvent event = new BabyEntitySpawnEvent(this, mate, child);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        child = event.getChild();
        if (cancelled) {
            m_146762_(6000);
            mate.m_146762_(6000);
            m_27594_();
            mate.m_27594_();
            return;
        }
        if (child == null) return;
        // Unlike Minecraft, no breeding stat or advancement goes to the love cause, no experience
        // orbs drop and no hearts are shown.
        child.m_6863_(true);
        child.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0F, 0.0F);
        m_146762_(6000);
        mate.m_146762_(6000);
        m_27594_();
        mate.m_27594_();
        level.m_7967_(child);
    }
    public void spawnChildFromBreeding(ServerLevel level, Animal mate) { m_27563_(level, mate); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (m_6898_(held)) {
            if (!m_9236_().f_46443_ && m_146764_() == 0 && m_5957_()) {
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                m_27595_(player);
                return InteractionResult.SUCCESS;
            }
            // Unlike Minecraft, feeding a baby its food does not make it grow faster here.
            if (m_9236_().f_46443_) return InteractionResult.CONSUME;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (m_146764_() != 0) inLove = 0;
        if (inLove > 0) inLove--;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("InLove", inLove);
        if (loveCause != null) tag.m_128362_("LoveCause", loveCause);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inLove = tag.m_128451_("InLove");
        loveCause = tag.m_128403_("LoveCause") ? tag.m_128342_("LoveCause") : null;
    }
}
