// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation;

import com.teldavo.cultivation.entity.SkySplittingSwordAuraEntity;
import com.teldavo.cultivation.entity.SwordAuraEntity;
import com.teldavo.cultivation.entity.npc.WanderingCultivatorEntity;
import com.teldavo.cultivation.entity.talisman.TalismanProjectileEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Cultivation mod's own start, as far as Void Incursion looks for its things: the entity types under
 * teldavo_cultivation (the wandering cultivator first, with its renderer on a client). The launcher calls
 * {@link #register} with the MOD bus.
 */
public final class TeldavoCultivation {
    private TeldavoCultivation() {
    }

    public static final String MOD_ID = "teldavo_cultivation";

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    public static final RegistryObject<EntityType<WanderingCultivatorEntity>> WANDERING_CULTIVATOR = ENTITY_TYPES.register(
            "wandering_cultivator", () -> EntityType.Builder.<WanderingCultivatorEntity>m_20704_(WanderingCultivatorEntity::new,
                    MobCategory.CREATURE).m_20699_(0.6F, 1.8F).m_20712_(MOD_ID + ":wandering_cultivator"));

    public static final RegistryObject<EntityType<SwordAuraEntity>> SWORD_AURA = ENTITY_TYPES.register(
            "sword_aura", () -> EntityType.Builder.<SwordAuraEntity>m_20704_(SwordAuraEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 0.25F).m_20712_(MOD_ID + ":sword_aura"));

    public static final RegistryObject<EntityType<SkySplittingSwordAuraEntity>> SKY_SPLITTING_SWORD_AURA = ENTITY_TYPES.register(
            "sky_splitting_sword_aura", () -> EntityType.Builder.<SkySplittingSwordAuraEntity>m_20704_(SkySplittingSwordAuraEntity::new,
                    MobCategory.MISC).m_20699_(3.0F, 0.5F).m_20712_(MOD_ID + ":sky_splitting_sword_aura"));

    public static final RegistryObject<EntityType<TalismanProjectileEntity>> TALISMAN_PROJECTILE = ENTITY_TYPES.register(
            "talisman_projectile", () -> EntityType.Builder.<TalismanProjectileEntity>m_20704_(TalismanProjectileEntity::new,
                    MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_(MOD_ID + ":talisman_projectile"));

    public static final DeferredRegister<net.minecraft.world.item.Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    static {
        // the spirit stones, one item per grade below immortal
        for (String grade : new String[] {"low", "mid", "high", "supreme"}) {
            ITEMS.register(grade + "_spirit_stone", () -> new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties()));
        }
        // the fruits Void Incursion's fruit leaves drop (named by string there)
        for (String fruit : new String[] {"cultivation_fruit", "dao_foundation_fruit", "ningzhen_creation_fruit"}) {
            ITEMS.register(fruit, () -> new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties()));
        }
    }

    /** Attaches the mod's registers and its attribute listener to the MOD bus. */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false, EntityAttributeCreationEvent.class,
                e -> e.put(WANDERING_CULTIVATOR.get(),
                        Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3D).m_22265_()));
        // its renderer, asked for on a client's resource reload
        modBus.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false,
                net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers.class, e -> e.registerEntityRenderer(
                        WANDERING_CULTIVATOR.get(), com.teldavo.cultivation.client.WanderingCultivatorRenderer::new));
        // the mod's own language file in the game: here each name in Title Case
        for (var realm : com.teldavo.cultivation.cultivation.realm.Realm.values()) words("realm", realm.name().toLowerCase(java.util.Locale.ROOT));
        for (var entry : ENTITY_TYPES.getEntries()) words("entity", entry.getId().m_135815_());
        for (var entry : ITEMS.getEntries()) words("item", entry.getId().m_135815_());
    }

    private static void words(String kind, String id) {
        StringBuilder title = new StringBuilder();
        for (String word : id.split("_")) title.append(title.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        net.minecraft.locale.Language.give(kind + "." + MOD_ID + "." + id, title.toString());
    }
}
