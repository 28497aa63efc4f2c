// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.entity.npc;

import com.teldavo.cultivation.cultivation.realm.Realm;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.level.Level;

/** A cultivator who wanders the world: it has a realm, qi that it spends, and a pack of items. */
public class WanderingCultivatorEntity extends PathfinderMob implements CultivatorLike, InventoryCarrier {
    private final SimpleContainer inventory = new SimpleContainer(8);
    private Realm realm = Realm.QI_REFINING;
    private long currentQi = Realm.QI_REFINING.maxQi();

    public WanderingCultivatorEntity(EntityType<? extends WanderingCultivatorEntity> type, Level level) {
        super(type, level);
    }

    public Realm getRealm() {
        return realm;
    }

    /** Sets the realm and fills the qi to the realm's most. */
    public void setRealm(Realm realm) {
        this.realm = realm == null ? Realm.MORTAL : realm;
        this.currentQi = this.realm.maxQi();
    }

    public long getCurrentQi() {
        return currentQi;
    }

    public long getMaxQi() {
        return realm.maxQi();
    }

    /** Spends qi (never below none). */
    public void deductQi(long qi) {
        if (qi > 0) {
            currentQi = Math.max(0L, currentQi - qi);
        }
    }

    public void setCurrentQi(long qi) {
        currentQi = Math.max(0L, Math.min(getMaxQi(), qi));
    }

    @Override
    public SimpleContainer m_35311_() {
        return inventory;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Realm", realm.name());
        tag.m_128356_("Qi", currentQi);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Realm")) {
            try {
                realm = Realm.valueOf(tag.m_128461_("Realm"));
            } catch (IllegalArgumentException ignored) {
                realm = Realm.MORTAL;
            }
        }
        currentQi = Math.max(0L, Math.min(getMaxQi(), tag.m_128454_("Qi")));
    }
}
