/*
 * Client-only renderers for this package's thrown entities are registered when the mod bus fires
 * the renderer registration event. All five registrations run inside one FailSoft.run. The
 * talisman, its shards, the hook and the thrown mark get the plain thrown-item renderer; mines get
 * the one that can hide them.
 */
package com.teldavo.voidincursion.combat.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.combat.HuntersMark;
import com.teldavo.voidincursion.combat.Mines;
import com.teldavo.voidincursion.combat.Shrapnel;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-only renderer registration on the mod bus. The thrown talisman, its
    shards, the hook and the thrown Hunter's Mark are drawn by the stock
    thrown-item renderer; mines by {@link MineRenderer}. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ShrapnelClient {
    private ShrapnelClient() {}

    @SubscribeEvent
    public static void onShrapnelRenderers(EntityRenderersEvent.RegisterRenderers event) {
        FailSoft.run("Shrapnel Talisman drawing", "registering the thrown talisman's and its shards' renderers", () -> {
            // The raw EntityType casts let each registry object be passed whatever its declared
            // entity type. ThrownItemRenderer::new uses the context-only constructor, with its
            // default scale and lighting.
            event.registerEntityRenderer((EntityType) Shrapnel.THROWN.get(), ThrownItemRenderer::new);
            event.registerEntityRenderer((EntityType) Shrapnel.SHARDS.get(), ThrownItemRenderer::new);
            event.registerEntityRenderer((EntityType) Shrapnel.HOOK.get(), ThrownItemRenderer::new);
            event.registerEntityRenderer((EntityType) HuntersMark.THROWN.get(), ThrownItemRenderer::new);
            // Only mines go through MineRenderer, so only they can be hidden from other players.
            event.registerEntityRenderer((EntityType) Mines.TYPE.get(), MineRenderer::new);
        });
    }
}
