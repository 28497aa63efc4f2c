/*
 * Gives the render distance to draw: with no client world it returns the asked distance unchanged,
 * and otherwise TallWorlds.Rules.drawn decides it from the asked distance and a value read from
 * the current level.
 */
package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.space.TallWorlds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The render distance the tall-worlds rule allows in the current world, or the asked one
 * when there is no world.
 */
public final class TallWorldsClient {
    private TallWorldsClient() {
    }

    public static int drawn(int asked) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return level == null ? asked : TallWorlds.Rules.drawn(asked, level.m_151559_());
    }
}
