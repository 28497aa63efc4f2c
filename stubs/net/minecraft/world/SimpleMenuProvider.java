// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

/** A menu provider from a constructor and a title. */
public final class SimpleMenuProvider implements MenuProvider {
    private final MenuConstructor maker;
    private final Component title;

    public SimpleMenuProvider(MenuConstructor maker, Component title) {
        this.maker = maker;
        this.title = title;
    }

    @Override public Component m_5446_() { return title; }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return maker.m_7208_(id, inventory, player);
    }
}
