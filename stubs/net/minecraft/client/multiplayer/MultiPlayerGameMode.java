// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * The client's game mode. A menu button click goes to the server side; a launcher sets where with
 * setButtonClickSink (by default it is pressed on the local player's open menu, in process).
 */
public class MultiPlayerGameMode {
    private BiConsumer<Integer, Integer> buttonClickSink;

    public void setButtonClickSink(BiConsumer<Integer, Integer> sink) {
        this.buttonClickSink = sink;
    }

    /** handleInventoryButtonClick */
    public void m_105208_(int containerId, int buttonId) {
        if (buttonClickSink != null) {
            buttonClickSink.accept(containerId, buttonId);
            return;
        }
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == containerId) {
            // The game's client only sends the click packet; here, with no sink, the button is
            // pressed on the client's own menu.
            menu.m_6366_(player, buttonId);
        }
    }
}
