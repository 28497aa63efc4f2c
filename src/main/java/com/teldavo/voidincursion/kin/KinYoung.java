package com.teldavo.voidincursion.kin;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * What sets a young beast apart: the tags that single out its kind, and the weakening
 * applied while it is young; see {@link #keepStrength(LivingEntity)}.
 */
public final class KinYoung {

    private KinYoung() {
    }

    /** Kinds that live in wild families. */
    public static final TagKey<EntityType<?>> WILD_FAMILIES =
            tag("wild_families");

    /** Kinds whose young are drawn small. */
    public static final TagKey<EntityType<?>> DRAWN_SMALL =
            tag("young_drawn_small");

    /** Kinds whose young are sized small. */
    public static final TagKey<EntityType<?>> SIZED_SMALL =
            tag("young_sized_small");

    /** Kinds whose young are weakened while they grow. */
    public static final TagKey<EntityType<?>> WEAKENED =
            tag("young_weakened");

    private static TagKey<EntityType<?>> tag(String name) {
        return TagKey.m_203882_(Registries.f_256939_,
                new ResourceLocation("teldavo_void_incursion", name));
    }

    /**
     * Fixed ids let the same modifiers be found and removed again on later calls; the presence of
     * WEAK_HEALTH alone stands for the whole weakening.
     */
    static final UUID WEAK_HEALTH =
            UUID.fromString("82ff0a7a-b827-4e4b-8c00-360a015847aa");
    static final UUID WEAK_BITE =
            UUID.fromString("46e68795-5242-4558-a41e-b93a305eecec");

    /** Whether the entity is an ageable mob that is still a baby. */
    public static boolean young(Entity entity) {
        return entity instanceof AgeableMob mob && mob.m_6162_();
    }

    /** A young beast of a kind tagged as drawn small; false while tags are not ready. */
    public static boolean drawnSmall(Entity entity) {
        try {
            return young(entity) && entity.m_6095_().m_204039_(DRAWN_SMALL);
        } catch (RuntimeException notReady) {
            return false;
        }
    }

    /** A young beast of a kind tagged as sized small; false while tags are not ready. */
    public static boolean sizedSmall(Entity entity) {
        try {
            return young(entity) && entity.m_6095_().m_204039_(SIZED_SMALL);
        } catch (RuntimeException notReady) {
            return false;
        }
    }

    /**
     * Makes the weakening match whether the beast is young and tagged WEAKENED. It returns early
     * when they already match, so calling it every look changes nothing.
     */
    static void keepStrength(LivingEntity beast) {
        AttributeInstance health = beast.m_21051_(Attributes.f_22276_);
        // A beast without a health attribute is never weakened.
        if (health == null) {
            return;
        }
        boolean wants = young(beast) && beast.m_6095_().m_204039_(WEAKENED);
        boolean has = health.m_22111_(WEAK_HEALTH) != null;
        if (wants == has) {
            return;
        }
        // The same share of health it holds, not the same points of it.
        float share = beast.m_21233_() > 0.0F ? beast.m_21223_() / beast.m_21233_() : 1.0F;
        AttributeInstance bite = beast.m_21051_(Attributes.f_22281_);
        if (wants) {
            health.m_22125_(new AttributeModifier(WEAK_HEALTH,
                    "young beast's health", KinRules.youngWeakening(),
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
            // The bite modifier is checked on its own so it is never added twice.
            if (bite != null && bite.m_22111_(WEAK_BITE) == null) {
                bite.m_22125_(new AttributeModifier(WEAK_BITE,
                        "young beast's bite", KinRules.youngWeakening(),
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else {
            // Removal goes by the fixed ids, so it undoes only what this class added.
            health.m_22120_(WEAK_HEALTH);
            if (bite != null) {
                bite.m_22120_(WEAK_BITE);
            }
        }
        // This keeps the same share of health. For example, 15 of 20 is a share of 0.75; if the
        // maximum becomes 10, health is set to 7.5. Health is never set below 1, so the change
        // alone cannot kill.
        beast.m_21153_(Math.max(1.0F, share * beast.m_21233_()));
    }
}
