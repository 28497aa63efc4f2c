/*
 * Formation mines are drawn with the stock thrown-item renderer, but each frame's draw first asks
 * seen(). A mine that isn't glowing is skipped unless the local player laid it.
 */
package com.teldavo.voidincursion.combat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teldavo.voidincursion.combat.FormationMine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

public class MineRenderer extends ThrownItemRenderer<FormationMine> {

    /**
     * The two arguments are a scale of 1 and full-bright drawing, so a mine's look does not depend
     * on the light where it sits.
     */
    public MineRenderer(EntityRendererProvider.Context ctx) { super(ctx, 1f, true); }

    /** A mine is drawn only while it glows, or for the player who laid it. */
    @Override
    public void m_7392_(FormationMine mine, float yaw, float partialTicks, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        if (!seen(mine)) return;
        super.m_7392_(mine, yaw, partialTicks, pose, buffers, light);
    }

    /**
     * Glowing wins outright. Otherwise the mine's layer UUID must equal the local player's, so it
     * is hidden when there is no local player or no recorded layer.
     */
    static boolean seen(FormationMine mine) {
        if (mine.m_142038_()) return true;
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null
                && mine.layer().filter(mc.f_91074_.m_20148_()::equals).isPresent();
    }
}
