package com.teldavo.voidincursion.kin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.CultivationLink;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraftforge.fml.ModList;

/**
 * Who a tamed beast belongs to, and the sect mod's marks on beasts.
 *
 * <p>The answer comes from the sect mod's own owner mark, else from the cultivation mod's pact,
 * else from the {@link OwnableEntity} the game keeps.
 */
public final class KinOwners {

    public static final String SECTS = "teldavo_sects";
    public static final String SECTS_PET_OWNER = "teldavo_pet_owner";
    public static final String SECTS_TIDE = "teldavo_tide";
    public static final String SECTS_NEST = "teldavo_nest";
    public static final String SECTS_BEASTS_LIST = "sects_beasts";

    /**
     * The sects beast tag. It is only asked while the sect mod is loaded.
     */
    public static final TagKey<EntityType<?>> SECTS_BEASTS = TagKey.m_203882_(
            Registries.f_256939_, new ResourceLocation("teldavo_void_incursion", SECTS_BEASTS_LIST));

    /** The name the pact lookup is reported under when it fails. */
    static final String PACTS = "Beast pacts";

    private static volatile Boolean sectsHere;

    private KinOwners() {
    }

    /**
     * The player a beast belongs to, or null when it belongs to no one.
     *
     * <p>First the sect mod's owner mark, then the cultivation mod's pact, then the owner the game keeps.
     */
    public static UUID owner(LivingEntity beast) {
        // The sect mark wins outright.
        CompoundTag marks = beast.getPersistentData();
        if (marks.m_128403_(SECTS_PET_OWNER)) return marks.m_128342_(SECTS_PET_OWNER);
        Optional<UUID> pact = FailSoft.get(PACTS, "asking the cultivation mod who a beast belongs to",
                () -> Optional.ofNullable(CultivationLink.beastOwner(beast)), null);
        // A non-null Optional ends the search even when it is empty, so a pact answer of "no
        // owner" is final. Only a null result falls through to the owner the game keeps.
        if (pact != null) return pact.orElse(null);
        return beast instanceof OwnableEntity tame ? tame.m_21805_() : null;
    }

    /** Whether anyone keeps it. */
    public static boolean owned(LivingEntity beast) {
        return owner(beast) != null;
    }

    public static boolean ownedBy(LivingEntity beast, Entity who) {
        UUID owner = owner(beast);
        return owner != null && owner.equals(who.m_20148_());
    }

    /**
     * Whether the sect mod marked this beast as part of a beast tide.
     */
    public static boolean tideBeast(Entity beast) {
        // Any positive number under SECTS_TIDE marks a tide beast; zero or below does not.
        return beast.getPersistentData().m_128451_(SECTS_TIDE) > 0;
    }

    /** The nest the sect mod marked for this beast, or null when it has none. */
    public static BlockPos nestOf(Entity beast) {
        return nestIn(beast.getPersistentData());
    }

    public static BlockPos nestIn(CompoundTag marks) {
        return KinRules.place(marks, SECTS_NEST);
    }

    /**
     * Whether a mob carries the sects beast tag, asked only while the sect mod is loaded.
     */
    public static boolean sectsBeast(Mob mob) {
        // This check comes first so the sects tag is never asked while the sect mod is absent. A
        // RuntimeException while asking counts as no beast.
        if (!sectsHere()) return false;
        try {
            return mob.m_6095_().m_204039_(SECTS_BEASTS);
        } catch (RuntimeException notReady) {
            return false;
        }
    }

    /**
     * Whether a mob counts as a beast: any animal, and with the sect mod here also whatever
     * carries the sects beast tag.
     */
    public static boolean beast(Mob mob) {
        // Animals count without the tag being asked, even while the sect mod is away.
        if (mob instanceof Animal) return true;
        if (!sectsHere()) return false;
        try {
            return mob.m_6095_().m_204039_(SECTS_BEASTS);
        } catch (RuntimeException notReady) {
            return false;
        }
    }

    /**
     * The answer is cached after the first look that finds a ModList. While ModList.get() is null,
     * false is returned uncached, so a later call asks again. Threads racing here all store the
     * same answer, and volatile makes the stored one seen by every thread.
     */
    private static boolean sectsHere() {
        Boolean here = sectsHere;
        if (here == null) {
            ModList mods = ModList.get();
            if (mods == null) return false;
            here = mods.isLoaded(SECTS);
            sectsHere = here;
        }
        return here;
    }
}
