package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipThemes;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Ramming in the void.
    <p>
    A pilot at the helm of a {@link VoidShip}, or a player in free flight,
    strikes the nearest living thing swept through over the last tick when
    moving fast enough. Each rammer rests between blows, and a tough enough
    target hurts the rammer back. The rules that decide all this live in
    {@link VoidCombatRules#ramDamage} and its brethren.</p> */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidRams {
    private VoidRams() {}

    public static final String FEATURE = "Ramming in the void";

    /** Per-rammer rhythm: the world tick at which each last struck. Not
        saved. */
    private static final Map<UUID, Long> LAST = new HashMap<>();

    /**
     * Runs for every level each tick; ramming acts only in void-space levels that hold at least
     * one player.
     */
    @SubscribeEvent
    public static void onRamsInTheVoid(TickEvent.LevelTickEvent event) {
        // Only the END phase on the server level goes on, so ramming runs once per level per tick
        // and never on a client level.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        if (!VoidSpaceWorlds.isSpace(level) || level.m_6907_().isEmpty()) return;
        FailSoft.run(FEATURE, "ramming with a flyer's speed and weight", () -> rams(level));
    }

    private static void rams(ServerLevel level) {
        if (!VoidCombatSettings.enabled()) return;
        for (ServerPlayer pilot : level.m_6907_()) {
            if (pilot.m_5833_()) continue;
            // The hull you're piloting is the rammer you are: own the helm and
            // your ship does the hitting.
            Entity root = pilot.m_20201_();
            if (root instanceof VoidShip ship) {
                if (ship.m_6688_() == pilot) {
                    int weight = ShipThemes.Rules.ramWeight(ShipThemes.of(ship.kind), ship.kind.hull,
                            ship.hull(), ship.hullMost());
                    ram(level, ship, pilot, weight, VoidCombatRules.hullToughness(ship.kind.hull));
                }
                // A passenger who isn't at the helm never rams, not even as a free flyer.
                continue;
            }
            // On foot, the rammer is you — but only in free flight and not
            // while riding anything.
            if (root != pilot || !pilot.m_150110_().f_35935_) continue;
            AttributeInstance speed = pilot.m_21051_(Attributes.f_22283_);
            int heft = VoidCombatRules.recoil(speed == null ? 0
                    : (int) Math.round(speed.m_22135_() * 10.0));
            ram(level, pilot, pilot, heft, toughness(pilot));
        }
    }

    private static double toughness(LivingEntity living) {
        AttributeInstance tough = living.m_21051_(Attributes.f_22285_);
        return living.m_21230_() + (tough == null ? 0.0 : tough.m_22135_());
    }

    private static void ram(ServerLevel level, Entity rammer, ServerPlayer pilot, int weight,
                            double rammerToughness) {
        // Movement over the last tick.
        double dx = rammer.m_20185_() - rammer.f_19854_, dy = rammer.m_20186_() - rammer.f_19855_,
                dz = rammer.m_20189_() - rammer.f_19856_;
        double pace = VoidCombatRules.pace(Math.sqrt(dx * dx + dy * dy + dz * dz));
        if (!VoidCombatRules.rams(pace)) return;

        long now = level.m_46467_();
        // Rests are keyed by the rammer's UUID, so a ship and its pilot flying alone keep separate
        // rhythms.
        Long last = LAST.get(rammer.m_20148_());
        // A rammer with no record passes -1 as its last strike, so rested also decides the first
        // blow.
        if (!VoidCombatRules.rested(now, last == null ? -1L : last)) return;

        // Sweep the box back over the path of the last tick, so a fast rammer
        // can't pass clean through a target between two ticks.
        AABB swept = rammer.m_20191_().m_82363_(-dx, -dy, -dz);
        // Living things in the sweep, other than the rammer, its pilot, those
        // riding the same vehicle and the pilot's allies.
        List<LivingEntity> struck = level.m_6443_(LivingEntity.class, swept,
                candidate -> candidate != rammer && candidate != pilot && candidate.m_6084_()
                        && !candidate.m_5833_() && candidate.m_20201_() != rammer.m_20201_()
                        && !candidate.m_7307_(pilot));
        if (struck.isEmpty()) return;
        // The one nearest to where the rammer was is hit first.
        LivingEntity first = struck.get(0);
        for (LivingEntity e : struck)
            if (e.m_20275_(rammer.f_19854_, rammer.f_19855_, rammer.f_19856_)
                    < first.m_20275_(rammer.f_19854_, rammer.f_19855_, rammer.f_19856_)) first = e;

        float damage = VoidCombatRules.ramDamage(pace, weight);
        // The negated test also stops on NaN.
        if (!(damage > 0)) return;

        // The rest starts only when a blow with positive damage lands. A pass that finds no one,
        // or does no damage, leaves the rhythm unchanged.
        LAST.put(rammer.m_20148_(), now);
        // A free flyer is the sole source. For a ship, the ship is passed first and the pilot
        // second.
        DamageSource source = rammer == pilot
                ? level.m_269111_().m_269075_(pilot)
                : level.m_269111_().m_269390_(rammer, pilot);
        first.m_6469_(source, damage);
        // Uses the target's toughness as it stands after the blow. The rammer's toughness is the
        // hull rule for a ship, or the flyer's own value.
        if (VoidCombatRules.hurtBack(rammerToughness, toughness(first)))
            rammer.m_6469_(level.m_269111_().m_269515_(), VoidCombatRules.hurtBackDamage(damage));
    }
}
