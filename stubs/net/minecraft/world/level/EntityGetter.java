// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/** Finds entities and players. */
public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test);
    <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> type, AABB box, Predicate<? super T> test);
    List<? extends Player> m_6907_();

    default List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> test) { return m_6249_(except, box, test); }
    default List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> !e.m_5833_()); }
    default List<? extends Player> players() { return m_6907_(); }

    default <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        return m_142425_(EntityTypeTest.m_156916_(type), box, test);
    }
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> test) { return m_6443_(type, box, test); }
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !e.m_5833_()); }
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_45976_(type, box); }

    default Player m_5788_(double x, double y, double z, double reach, Predicate<Entity> test) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (test != null && !test.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((reach < 0.0 || d < reach * reach) && d < bestD) { bestD = d; best = p; }
        }
        return best;
    }
    default Player getNearestPlayer(double x, double y, double z, double reach, Predicate<Entity> test) { return m_5788_(x, y, z, reach, test); }
    default Player m_45930_(Entity near, double reach) {
        return m_5788_(near.m_20185_(), near.m_20186_(), near.m_20189_(), reach, e -> !e.m_5833_());
    }
    default Player getNearestPlayer(Entity near, double reach) { return m_45930_(near, reach); }
    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (id.equals(p.m_20148_())) return p;
        return null;
    }
    default Player getPlayerByUUID(UUID id) { return m_46003_(id); }
}
