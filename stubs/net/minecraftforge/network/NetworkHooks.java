// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/** Opens a menu for a player with extra data for the client's copy of the menu. */
public final class NetworkHooks {
    private NetworkHooks() {
    }

    /**
     * Opens the provider's menu on the server for the player, with the extra data the client's copy of the
     * menu is built from (the local client, when it plays as this player, builds it and opens its screen).
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        // Forge instead writes the extra data into its own open-screen packet; here the writer is
        // passed straight to the player's openMenu.
        player.openMenu(provider, extraDataWriter);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> {
        });
    }
}
