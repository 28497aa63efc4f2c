// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the vanilla damage sources; each level keeps one. */
public class DamageSources {
    public DamageSources() {}

    /**
     * The registry argument is ignored here, and a no-argument constructor is also offered; the
     * real class takes only the registry and looks every damage type up in it.
     */
    public DamageSources(RegistryAccess registries) {}

    private static DamageSource of(net.minecraft.resources.ResourceKey<DamageType> key, Entity direct, Entity causing) {
        // A new source is built on every call, while the real class builds each fixed-type source
        // such as generic or fall once and hands back that same object.
        return new DamageSource(key, direct, causing);
    }

    public DamageSource m_269264_() { return of(DamageTypes.GENERIC, null, null); }
    public DamageSource generic() { return m_269264_(); }
    public DamageSource m_287172_() { return of(DamageTypes.GENERIC_KILL, null, null); }
    public DamageSource genericKill() { return m_287172_(); }
    public DamageSource m_269341_() { return of(DamageTypes.FELL_OUT_OF_WORLD, null, null); }
    public DamageSource fellOutOfWorld() { return m_269341_(); }
    public DamageSource m_268989_() { return of(DamageTypes.FALL, null, null); }
    public DamageSource fall() { return m_268989_(); }
    public DamageSource m_269063_() { return of(DamageTypes.DROWN, null, null); }
    public DamageSource drown() { return m_269063_(); }
    public DamageSource m_269515_() { return of(DamageTypes.FLY_INTO_WALL, null, null); }
    public DamageSource flyIntoWall() { return m_269515_(); }
    public DamageSource m_269318_() { return of(DamageTypes.IN_WALL, null, null); }
    public DamageSource inWall() { return m_269318_(); }
    public DamageSource m_269387_() { return of(DamageTypes.IN_FIRE, null, null); }
    public DamageSource inFire() { return m_269387_(); }
    public DamageSource m_269549_() { return of(DamageTypes.ON_FIRE, null, null); }
    public DamageSource onFire() { return m_269549_(); }
    public DamageSource m_269233_() { return of(DamageTypes.LAVA, null, null); }
    public DamageSource lava() { return m_269233_(); }
    public DamageSource m_269425_() { return of(DamageTypes.MAGIC, null, null); }
    public DamageSource magic() { return m_269425_(); }
    public DamageSource m_269064_() { return of(DamageTypes.STARVE, null, null); }
    public DamageSource starve() { return m_269064_(); }

    public DamageSource m_269333_(LivingEntity mob) { return of(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource mobAttack(LivingEntity mob) { return m_269333_(mob); }
    public DamageSource m_269396_(LivingEntity mob) { return of(DamageTypes.MOB_ATTACK_NO_AGGRO, mob, mob); }
    public DamageSource noAggroMobAttack(LivingEntity mob) { return m_269396_(mob); }
    public DamageSource m_269075_(Player player) { return of(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource playerAttack(Player player) { return m_269075_(player); }
    public DamageSource m_269390_(Entity thrown, Entity thrower) { return of(DamageTypes.THROWN, thrown, thrower); }
    public DamageSource thrown(Entity thrown, Entity thrower) { return m_269390_(thrown, thrower); }
    public DamageSource m_269104_(Entity source, Entity indirect) { return of(DamageTypes.INDIRECT_MAGIC, source, indirect); }
    public DamageSource indirectMagic(Entity source, Entity indirect) { return m_269104_(source, indirect); }
    public DamageSource m_269299_(Entity projectile, LivingEntity shooter) { return of(DamageTypes.MOB_PROJECTILE, projectile, shooter); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity shooter) { return m_269299_(projectile, shooter); }
    /**
     * The type is always plain explosion here; the real method picks the player-explosion type
     * when both entities are given.
     */
    public DamageSource m_269093_(Entity source, Entity indirect) { return of(DamageTypes.EXPLOSION, source, indirect); }
    public DamageSource explosion(Entity source, Entity indirect) { return m_269093_(source, indirect); }
}
