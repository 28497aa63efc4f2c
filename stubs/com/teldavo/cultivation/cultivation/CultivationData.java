// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation;

import java.util.EnumSet;
import java.util.Set;

import com.teldavo.cultivation.cultivation.realm.Realm;
import com.teldavo.cultivation.cultivation.spell.Spell;

/** One player's cultivation: realm, qi (current and most), learned spells, and whether they fly on a sword. */
public class CultivationData {
    private Realm realm = Realm.MORTAL;
    private long currentQi;
    private long maxQiOverride = -1;
    private final Set<Spell> learned = EnumSet.noneOf(Spell.class);
    private boolean swordFlight;

    public Realm getRealm() {
        return realm;
    }

    /** Sets the realm; current qi is kept within the new most. */
    public void setRealm(Realm realm) {
        this.realm = realm == null ? Realm.MORTAL : realm;
        setCurrentQi(currentQi);
    }

    public long getCurrentQi() {
        return currentQi;
    }

    /** Sets current qi, kept within 0..max. */
    public void setCurrentQi(long qi) {
        this.currentQi = Math.max(0L, Math.min(getMaxQi(), qi));
    }

    /** The most qi: the realm's, unless set otherwise. */
    public long getMaxQi() {
        return maxQiOverride >= 0 ? maxQiOverride : realm.maxQi();
    }

    public void setMaxQi(long maxQi) {
        this.maxQiOverride = maxQi;
        setCurrentQi(currentQi);
    }

    public void learnSpell(Spell spell) {
        learned.add(spell);
    }

    public void forgetSpell(Spell spell) {
        learned.remove(spell);
    }

    public boolean hasLearned(Spell spell) {
        return learned.contains(spell);
    }

    /** Whether the spell can be cast: learned, and the realm is high enough. */
    public boolean isSpellUsable(Spell spell) {
        return learned.contains(spell) && realm.majorRank() >= spell.leastRank();
    }

    public boolean isSwordFlying() {
        return swordFlight;
    }

    public void setSwordFlying(boolean flying) {
        this.swordFlight = flying;
    }
}
