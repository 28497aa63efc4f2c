/*
 * Carries a Hunter's Mark through the air. On the server, it passes a struck living body to
 * HuntersMark.mark when the thrower is a server player and the body is not that thrower. Any hit,
 * on a body or a block, then removes the projectile on the server.
 */
package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The thrown talisman: a living body it strikes, other than its thrower, is marked for the player who threw it. */
public class HuntersMarkTalisman extends ThrowableItemProjectile {
   public HuntersMarkTalisman(EntityType<? extends HuntersMarkTalisman> type, Level level) {
      super(type, level);
   }

   /**
    * Creates the projectile with the registered type and the thrower as its owner.
    */
   HuntersMarkTalisman(Level level, LivingEntity thrower) {
      super((EntityType<? extends ThrowableItemProjectile>)HuntersMark.THROWN.get(), thrower, level);
   }

   /**
    * The item shown for the projectile when no other stack has been set on it.
    */
   protected Item m_7881_() {
      return HuntersMark.ITEM.get();
   }

   protected void m_5790_(EntityHitResult hit) {
      super.m_5790_(hit);
      if (!this.m_9236_().m_5776_()) {
         Entity thrower = this.m_19749_();
         if (thrower instanceof ServerPlayer hunter && hit.m_82443_() instanceof LivingEntity quarry && quarry != hunter) {
            FailSoft.run("Hunter's Mark", "marking the foe a Hunter's Mark struck", () -> HuntersMark.mark(hunter, quarry));
         }

      }
   }

   protected void m_6532_(HitResult hit) {
      // The base hit handling runs first and passes entity hits to the marking method, so removal
      // comes after marking.
      super.m_6532_(hit);
      if (!this.m_9236_().m_5776_()) {
         this.m_146870_();
      }
   }
}
