/*
 * Runs a mine entity that keeps the UUID of the player who laid it in synced entity data and saves
 * it under the "layer" key. On the server, on ticks allowed by VoidCombatRules.mineLooks, it
 * searches a box around itself for foes. A burst strikes every matching foe at once, tells the
 * layer through its action bar and removes the mine, so each mine fires at most once. reveal turns
 * the glow on, and the tick clears it once VoidCombatRules.shown reports the window over. Only
 * while glowing can the mine be picked or destroyed by damage.
 */
package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A mine laid by a player: now and then it looks for foes of its layer close by, strikes
 *  each of them and is used up. Never the layer, its allies, dead or spectating bodies or
 *  creative players count as foes. While revealed (glowing, see {@link #reveal()}) it can
 *  be picked and struck down. */
public class FormationMine extends Entity implements ItemSupplier {
   /**
    * Synced so that clients see the layer too; the data-definition method below sets it to empty
    * during the Entity constructor, before the layer-taking constructor fills it in.
    */
   private static final EntityDataAccessor<Optional<UUID>> LAYER = SynchedEntityData.m_135353_(
      FormationMine.class,
      EntityDataSerializers.f_135041_
   );
   private static final String LAYER_KEY = "layer";
   /**
    * Game time at which the reveal ends; reveal sets it, and the save method does not write it.
    */
   private long shownUntil;

   public FormationMine(EntityType<? extends FormationMine> type, Level level) {
      super(type, level);
   }

   /**
    * Places the mine at the layer's x and z and halfway up the layer's body, then records the
    * layer's UUID.
    */
   FormationMine(Level level, Player layer) {
      this((EntityType<? extends FormationMine>)Mines.TYPE.get(), level);
      this.m_6034_(layer.m_20185_(), layer.m_20227_(0.5), layer.m_20189_());
      this.f_19804_.m_135381_(LAYER, Optional.of(layer.m_20148_()));
   }

   protected void m_8097_() {
      this.f_19804_.m_135372_(LAYER, Optional.empty());
   }

   /**
    * A tag with no UUID under "layer" leaves the layer empty, and the write method stores nothing
    * in that case, so a missing layer survives a save and load.
    */
   protected void m_7378_(CompoundTag tag) {
      this.f_19804_.m_135381_(LAYER, tag.m_128403_("layer") ? Optional.of(tag.m_128342_("layer")) : Optional.empty());
   }

   protected void m_7380_(CompoundTag tag) {
      this.layer().ifPresent(id -> tag.m_128362_("layer", id));
   }

   public Optional<UUID> layer() {
      return this.f_19804_.m_135370_(LAYER);
   }

   /**
    * Item shown for the mine entity; each call makes a new stack.
    */
   public ItemStack m_7846_() {
      return new ItemStack(Mines.ITEM.get());
   }

   /**
    * Only a glowing mine that has not been removed can be picked.
    */
   public boolean m_6087_() {
      return !this.m_213877_() && this.m_142038_();
   }

   /**
    * Damage counts only while the mine glows and is not invulnerable to the source; the server
    * then plays a sound and removes the mine. The client also returns true without removing it, so
    * both sides agree the hit landed.
    */
   public boolean m_6469_(DamageSource source, float amount) {
      if (!this.m_6673_(source) && this.m_142038_()) {
         if (!this.m_9236_().m_5776_() && !this.m_213877_()) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144242_, SoundSource.NEUTRAL, 1.0F, 1.0F);
            this.m_146870_();
         }

         return true;
      } else {
         return false;
      }
   }

   void reveal() {
      // The reveal lasts 200 ticks of game time from now; at game time 1000, for example,
      // shownUntil becomes 1200.
      this.shownUntil = this.m_9236_().m_46467_() + 200L;
      this.m_146915_(true);
   }

   public void m_8119_() {
      super.m_8119_();
      if (!this.m_9236_().m_5776_() && !this.m_213877_()) {
         // The glow is cleared only on the server, only while it is set, and only once the reveal
         // window is reported over.
         if (this.m_142038_() && !VoidCombatRules.shown(this.m_9236_().m_46467_(), this.shownUntil)) {
            this.m_146915_(false);
         }

         if (VoidCombatRules.mineLooks(this.f_19797_) && VoidCombatSettings.enabled()) {
            // The search is wrapped in FailSoft.run with a feature label and an action label.
            FailSoft.run("Formation mines", "a formation mine looking for a foe", this::look);
         }

      }
   }

   private void look() {
      Entity layer = this.layerEntity();
      // Candidates lie in the mine's box grown by 10 blocks each way; VoidCombatRules.springs then
      // judges each one by its distance from the mine.
      List<LivingEntity> foes = this.m_9236_().m_6443_(
         LivingEntity.class,
         this.m_20191_().m_82400_(10.0),
         target -> this.foe(target, layer) && VoidCombatRules.springs(this.m_20270_(target))
      );
      if (!foes.isEmpty()) {
         // One damage source, naming the mine and its layer (null if the layer was not found),
         // serves every foe in this burst.
         DamageSource damage = this.m_269291_().m_269104_(this, layer);

         for (LivingEntity foe : foes) {
            foe.m_6469_(damage, 20.0F);
            if (this.m_9236_() instanceof ServerLevel server) {
               server.m_8767_(ParticleTypes.f_123766_, foe.m_20185_(), foe.m_20227_(0.5), foe.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
            }
         }

         this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 1.0F);
         if (layer instanceof ServerPlayer player) {
            // The message names only the first foe in the list, however many were struck.
            player.m_5661_(Component.m_237110_("message.teldavo_void_incursion.mine.burst", new Object[]{foes.get(0).m_5446_()}), true);
         }

         // The mine is removed after any burst, even one that struck several foes.
         this.m_146870_();
      }
   }

   private boolean foe(LivingEntity target, Entity layer) {
      if (!target.m_6084_() || target.m_5833_()) {
         return false;
      } else if (target instanceof Player player && player.m_7500_()) {
         return false;
      } else {
         Optional<UUID> laid = this.layer();
         if (laid.isPresent() && laid.get().equals(target.m_20148_())) {
            return false;
         } else {
            // When the layer cannot be resolved, for example when it is offline or in another
            // level, alliance cannot be checked. Any living body that is not a spectator, not a
            // creative player and not the layer's UUID then counts as a foe.
            return layer == null || !target.m_7307_(layer);
         }
      }
   }

   private Entity layerEntity() {
      Optional<UUID> laid = this.layer();
      // Resolves the UUID only in this mine's own server level; a layer that is elsewhere or
      // absent gives null.
      return laid.isPresent() && this.m_9236_() instanceof ServerLevel server ? server.m_8791_(laid.get()) : null;
   }
}
