// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** A small tameable flying bird; it does not breed. */
public class Parrot extends ShoulderRidingEntity implements FlyingAnimal {
    /**
     * Only calls super here; the game's Parrot constructor also gives it a flying move control and
     * sets pathfinding penalties.
     */
    public Parrot(EntityType<? extends Parrot> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_29438_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0).m_22268_(Attributes.f_22280_, 0.4)
                .m_22268_(Attributes.f_22279_, 0.2);
    }
    public static AttributeSupplier.Builder createAttributes() { return m_29438_(); }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_26443_(true);
        return nav;
    }

    @Override
    public boolean m_29443_() { return !m_20096_(); }

    @Override
    public boolean m_7848_(Animal other) { return false; }

    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) { return null; }

    @Override
    public boolean m_142535_(float distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        return false;
    }
}
