package com.teldavo.voidincursion.kin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;

/**
 * What a beast remembers of its family, saved in its persistent data.
 */
public final class KinMemory {

    /** The root every family mark is bound to. */
    public static final String KEY = "teldavo_void_incursion:kin";

    /** Who bore it: the parent's UUID. */
    static final String PARENT = "Parent";

    /** The last tick the young saw its parent. */
    static final String SEEN_AT = "SeenAt";

    /** Where the young last saw its parent. */
    static final String SEEN_POS = "SeenPos";

    /** Where the young is kept: where its parent stood when the young was first bound to it. */
    static final String HOME = "Home";

    /** The parent's young, the UUID of every one it has known, oldest first. */
    static final String YOUNG = "Young";

    /** The tick until which the parent rests. */
    static final String REST_UNTIL = "RestUntil";

    /** Whom the beast holds a grudge against, and until when. */
    static final String GRUDGES = "Grudges";

    /** Whom a grudge is held against. */
    static final String WHO = "Who";

    /** The tick the grudge ends, or {@code KinRules.FOREVER}. */
    static final String UNTIL = "Until";

    /** Set on a beast that keeps its fury and is never made milder. */
    static final String KEEPS_FURY = "KeepsFury";

    private KinMemory() {
    }

    /**
     * Writers go through here. When the check fails, a fresh compound is put under KEY first, so
     * the tag returned is the one held in the entity's persistent data and writes to it are kept.
     */
    static CompoundTag of(Entity entity) {
        CompoundTag root = entity.getPersistentData();
        if (!root.m_128425_(KEY, Tag.TAG_COMPOUND)) {
            root.m_128365_(KEY, new CompoundTag());
        }
        return root.m_128469_(KEY);
    }

    /**
     * Readers go through here. It puts nothing under KEY itself, so asking about a beast with no
     * family adds no kin mark to it.
     */
    static CompoundTag peek(Entity entity) {
        return entity.getPersistentData().m_128469_(KEY);
    }

    static UUID parent(Entity young) {
        CompoundTag kin = peek(young);
        return kin.m_128403_(PARENT) ? kin.m_128342_(PARENT) : null;
    }

    /**
     * Binding also counts as a sighting, so a new bond does not begin as lost to
     * KinRules.parentGone.
     */
    static void setParent(Entity young, Entity parent, long now) {
        CompoundTag kin = of(young);
        kin.m_128362_(PARENT, parent.m_20148_());
        kin.m_128356_(SEEN_AT, now);
        kin.m_128356_(SEEN_POS, parent.m_20183_().m_121878_());
        // Home is only set here the first time; later parents leave it where it is.
        if (!kin.m_128441_(HOME)) {
            kin.m_128356_(HOME, parent.m_20183_().m_121878_());
        }
    }

    /**
     * SEEN_AT becomes -1 rather than being removed. That is the same value seenAt gives when it is
     * absent, and parentGone reads any negative as never seen. HOME is left as it was.
     */
    static void forgetParent(Entity young) {
        CompoundTag kin = of(young);
        kin.m_128473_(PARENT);
        kin.m_128473_(SEEN_POS);
        kin.m_128356_(SEEN_AT, -1L);
    }

    static void seen(Entity young, Entity parent, long now) {
        CompoundTag kin = of(young);
        kin.m_128356_(SEEN_AT, now);
        kin.m_128356_(SEEN_POS, parent.m_20183_().m_121878_());
    }

    static long seenAt(Entity young) {
        CompoundTag kin = peek(young);
        return kin.m_128441_(SEEN_AT) ? kin.m_128454_(SEEN_AT) : -1L;
    }

    static BlockPos seenPos(Entity young) {
        CompoundTag kin = peek(young);
        return kin.m_128441_(SEEN_POS) ? BlockPos.m_122022_(kin.m_128454_(SEEN_POS)) : null;
    }

    static BlockPos home(Entity young) {
        CompoundTag kin = peek(young);
        return kin.m_128441_(HOME) ? BlockPos.m_122022_(kin.m_128454_(HOME)) : null;
    }

    static void setHome(Entity young, BlockPos at) {
        of(young).m_128356_(HOME, at.m_121878_());
    }

    static List<UUID> young(Entity parent) {
        List<UUID> out = new ArrayList<>();
        // An entry that does not read as a UUID is skipped, so one bad entry loses only itself.
        ListTag list = peek(parent).m_128437_(YOUNG, Tag.TAG_INT_ARRAY);
        for (Tag t : list) {
            try {
                out.add(NbtUtils.m_129233_(t));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return out;
    }

    /**
     * A UUID already known changes nothing. Past YOUNG_KEPT (10) the oldest go first: knowing an
     * eleventh young drops the first.
     */
    static void knowYoung(Entity parent, UUID young) {
        List<UUID> known = young(parent);
        if (known.contains(young)) return;
        known.add(young);
        while (known.size() > KinRules.YOUNG_KEPT) {
            known.remove(0);
        }
        writeYoung(parent, known);
    }

    static void writeYoung(Entity parent, List<UUID> known) {
        ListTag list = new ListTag();
        for (UUID id : known) {
            list.add(NbtUtils.m_129226_(id));
        }
        CompoundTag kin = of(parent);
        // An empty list removes YOUNG altogether, so holdsFamily turns false once the last young
        // and grudge are gone.
        if (list.isEmpty()) {
            kin.m_128473_(YOUNG);
        } else {
            kin.m_128365_(YOUNG, list);
        }
    }

    /**
     * A rest ends as soon as now reaches the stored tick, so rest(parent, now) ends it at once.
     */
    static boolean resting(Entity parent, long now) {
        return now < peek(parent).m_128454_(REST_UNTIL);
    }

    static void rest(Entity parent, long until) {
        of(parent).m_128356_(REST_UNTIL, until);
    }

    public record Grudge(UUID who, long until) {
    }

    static List<Grudge> grudges(Entity beast) {
        List<Grudge> out = new ArrayList<>();
        ListTag list = peek(beast).m_128437_(GRUDGES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag g = list.m_128728_(i);
            // Entries that fail the WHO check are left out here and vanish at the next write.
            if (g.m_128403_(WHO)) {
                out.add(new Grudge(g.m_128342_(WHO), g.m_128454_(UNTIL)));
            }
        }
        return out;
    }

    static boolean holdsGrudge(Entity beast, UUID who, long now) {
        for (Grudge g : grudges(beast)) {
            if (g.who().equals(who) && KinRules.grudgeHolds(g.until(), now)) return true;
        }
        return false;
    }

    /**
     * A new grudge replaces any older one against the same UUID and goes to the end. It is then
     * the last dropped when the list grows past GRUDGES_KEPT.
     */
    static void bearGrudge(Entity beast, UUID who, long until) {
        List<Grudge> kept = grudges(beast);
        kept.removeIf(g -> g.who().equals(who));
        kept.add(new Grudge(who, until));
        while (kept.size() > KinRules.GRUDGES_KEPT) {
            kept.remove(0);
        }
        writeGrudges(beast, kept);
    }

    /**
     * The list is written back only when something lapsed.
     */
    static void forgetOldGrudges(Entity beast, long now) {
        List<Grudge> kept = grudges(beast);
        if (kept.removeIf(g -> !KinRules.grudgeHolds(g.until(), now))) {
            writeGrudges(beast, kept);
        }
    }

    static void writeGrudges(Entity beast, List<Grudge> kept) {
        ListTag list = new ListTag();
        for (Grudge g : kept) {
            CompoundTag t = new CompoundTag();
            t.m_128362_(WHO, g.who());
            t.m_128356_(UNTIL, g.until());
            list.add(t);
        }
        CompoundTag kin = of(beast);
        if (list.isEmpty()) {
            kin.m_128473_(GRUDGES);
        } else {
            kin.m_128365_(GRUDGES, list);
        }
    }

    static boolean keepsFury(Entity beast) {
        return peek(beast).m_128471_(KEEPS_FURY);
    }

    static void markKeepsFury(Entity beast) {
        of(beast).m_128379_(KEEPS_FURY, true);
    }

    /**
     * Whether a beast holds any mark of family at all: young or grudges.
     */
    static boolean holdsFamily(Entity beast) {
        CompoundTag kin = peek(beast);
        return kin.m_128441_(YOUNG) || kin.m_128441_(GRUDGES);
    }
}
