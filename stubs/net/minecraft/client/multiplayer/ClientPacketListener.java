// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;

/**
 * The client's connection: the level it is in, and the server player at the other end (no wire: the
 * server hands what its packets would carry to the handle methods, which do what the game's client does).
 */
public class ClientPacketListener {
    private ClientLevel level;
    private final ServerPlayer player;

    /** The connection of a client that plays as this server player. */
    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    /** The server player this client plays as. */
    public ServerPlayer serverPlayer() {
        return player;
    }

    /** getLevel */
    public ClientLevel m_105147_() {
        return level;
    }

    public ClientLevel getLevel() {
        return level;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    /**
     * The login (and respawn) packet: a new client level for the player's dimension and a new local player
     * in it, at the player's place and turn, under its entity id; returns the new local player.
     */
    public LocalPlayer handleLogin() {
        Minecraft mc = Minecraft.m_91087_();
        ServerLevel at = player.m_284548_();
        ClientLevel clientLevel = new ClientLevel(at.m_46472_(), at.m_6042_(), at.m_9598_(), at.m_7328_());
        LocalPlayer local = new LocalPlayer(clientLevel, player.m_36316_());
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        local.m_20234_(player.m_19879_());
        clientLevel.m_7967_(local);
        clientLevel.setRecipeManager(at.m_7465_()); // the server sends its recipes at login
        sent.clear(); // a new level holds no chunks until they are sent
        setLevel(clientLevel);
        mc.setLevel(clientLevel);
        mc.setPlayer(local);
        return local;
    }

    /** The chunks of the client level the server has sent, by their packed position. */
    private final java.util.Set<Long> sent = new java.util.HashSet<>();

    /** Whether the server has sent the client level this chunk. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return sent.contains(net.minecraft.world.level.ChunkPos.m_45589_(chunkX, chunkZ));
    }

    /** The level chunk packet: the client level takes the block states of a chunk of the server's level, once. */
    public void handleLevelChunk(ServerLevel from, int chunkX, int chunkZ) {
        if (level == null || !sent.add(net.minecraft.world.level.ChunkPos.m_45589_(chunkX, chunkZ))) return;
        for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++) {
            for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++) {
                for (var e : from.columnAt(x, z).entrySet()) level.m_7731_(new net.minecraft.core.BlockPos(x, e.getKey(), z), e.getValue(), 3);
            }
        }
    }

    /** The block update packet: a changed block of a sent chunk. */
    public void handleBlockUpdate(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        if (level != null && hasChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) level.m_7731_(pos, state, 3);
    }

    /**
     * The respawn packet of a dimension change: the new level and local player, Forge's Clone event
     * (old and new player), and the loading screen while the level comes in.
     */
    public void handleRespawn() {
        LocalPlayer old = Minecraft.m_91087_().f_91074_;
        LocalPlayer now = handleLogin();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, now));
        Minecraft.m_91087_().m_91152_(new ReceivingLevelScreen());
    }

    /**
     * The connection drops as the player leaves: Forge's LoggingOut for the local player, then the client's level,
     * player and connection are cleared, as the game's clearLevel does.
     */
    public void onDisconnect() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        mc.setLevel(null);
        mc.setPlayer(null);
        mc.setConnection(null);
    }

    /**
     * The open-screen packet: the client's copy of the menu, made by its type from the extra data, becomes the
     * player's container menu and its registered screen opens (nothing opens for a type with no screen).
     */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, FriendlyByteBuf extraData) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (MenuScreens.getConstructor(type) == null) return;
        AbstractContainerMenu menu = IForgeMenuType.createFromData(type, containerId, local.m_150109_(), extraData);
        if (menu == null) menu = type.m_39985_(containerId, local.m_150109_());
        local.f_36096_ = local.containerMenu = menu;
        MenuScreens.open(type, menu, local.m_150109_(), title);
    }

    /** A slot of the player's inventory menu (container 0) or of the open menu with this id. */
    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        // The ids -1 (the carried item) and -2 (a slot of the player's inventory) are ignored
        // here; the game's handler sets those too.
        if (containerId == 0) local.f_36095_.m_182406_(0, slot, stack.m_41777_());
        else if (containerId == local.f_36096_.f_38840_) local.f_36096_.m_182406_(0, slot, stack.m_41777_());
    }

    /** A data value of the open menu with this id. */
    public void handleContainerSetData(int containerId, int index, int value) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (containerId == local.f_36096_.f_38840_) local.f_36096_.m_7511_(index, value);
    }

    /** The server closed the menu: the client's closes with its screen. */
    public void handleContainerClose() {
        Minecraft.m_91087_().f_91074_.clientSideCloseContainer();
    }
}
