/*
 * A thrown hook that draws things together: on striking an entity it moves the lighter of thrower
 * and hooked towards the other, and on striking a block it moves the thrower to the hit point. Its
 * entity type and item come from Shrapnel. On each tick, unless m_5776_ holds, it checks the line
 * and parts it when the thrower is gone, in another world, or past HOOK_REACH. m_6532_ removes it
 * on a hit.
 */
package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A hook on a line. Whatever it strikes, the lighter of thrower and hooked is
 * reeled towards the heavier; past {@link VoidCombatRules#HOOK_REACH} the
 * line parts.
 */
public class VoidHook extends ThrowableItemProjectile {

    /**
     * Takes only a type; the package-private constructor below fixes the type to Shrapnel.HOOK and
     * records the thrower, which every later check reads back through m_19749_.
     */
    public VoidHook(EntityType<? extends VoidHook> type, Level level) {
        super(type, level);
    }

    VoidHook(Level level, LivingEntity thrower) {
        super(Shrapnel.HOOK.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return Shrapnel.HOOK_ITEM.get();
    }

    @Override
    protected float m_7139_() {
        return 0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The line is checked only after super's tick, and only when both m_5776_ and m_213877_
        // are false.
        if (!m_9236_().m_5776_() && !m_213877_()) {
            // The line parts when its thrower is gone, in another world, or too far off.
            Entity thrower = m_19749_();
            if (thrower == null
                || thrower.m_9236_() != m_9236_()
                || VoidCombatRules.slack(m_20270_(thrower))) {
                m_146870_();
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        Entity thrower = m_19749_();
        Entity hooked = hit.m_82443_();
        // A hook that strikes its own thrower does nothing.
        if (m_9236_().m_5776_() || thrower == null || hooked == thrower) return;

        FailSoft.run("Shrapnel Talisman", "reeling in what a Void Hook caught", () -> {
            // heft is width squared times height. For example, widths 0.6 and 1.4 with heights 1.8
            // and 1.4 give 0.648 and 2.744, so the hooked thing is heavier and the thrower is the
            // one pulled.
            double mine = VoidCombatRules.heft(thrower.m_20205_(), thrower.m_20206_());
            double theirs = VoidCombatRules.heft(hooked.m_20205_(), hooked.m_20206_());
            // reelsIn needs the hooked heft to be strictly less, so on a tie the thrower is the
            // one pulled.
            if (VoidCombatRules.reelsIn(mine, theirs)) {
                pull(hooked, thrower.m_20182_());
            } else {
                pull(thrower, hooked.m_20182_());
            }
        });
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        Entity thrower = m_19749_();
        if (m_9236_().m_5776_() || thrower == null) return;

        FailSoft.run("Shrapnel Talisman", "reeling a thrower onto what its Void Hook caught", () ->
            // A block is always the heavier thing: the thrower moves towards it.
            pull(thrower, hit.m_82450_()));
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        if (!m_9236_().m_5776_()) m_146870_();
    }

    /**
     * Passes to m_20334_ a vector 2 blocks long (REEL_TENTHS / 10), pointing from the reeled
     * entity's position to the target, whatever the gap. An offset shorter than 1e-6 gives a zero
     * vector.
     */
    private static void pull(Entity reeled, Vec3 to) {
        double[] v = VoidCombatRules.reel(
            to.f_82479_ - reeled.m_20185_(),
            to.f_82480_ - reeled.m_20186_(),
            to.f_82481_ - reeled.m_20189_());
        reeled.m_20334_(v[0], v[1], v[2]);
        reeled.f_19789_ = 0F;
        reeled.f_19864_ = true;
    }
}
