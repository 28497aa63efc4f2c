// Stand-in for Minecraft 1.20.1 (not the real class): the game's player renderer, as the host's dispatcher holds it.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws a player with the player model, wide or slim armed, in the default skin (no armour, held items or cape). */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ResourceLocation skin;

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.f_171162_), slim), 0.5F);
        this.skin = new ResourceLocation("minecraft", slim ? "textures/entity/player/slim/alex.png"
                : "textures/entity/player/wide/steve.png");
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        // Every player gets this fixed skin, whereas Minecraft returns the player's own skin
        // texture.
        return skin;
    }
}
