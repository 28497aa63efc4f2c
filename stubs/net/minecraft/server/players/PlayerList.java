// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players logged in to a server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private int viewDistance = 10;
    private int simulationDistance = 10;
    /**
     * The player cap is fixed at 20 with no setter here; in Minecraft it comes from the server's
     * settings.
     */
    private int maxPlayers = 20;

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** getServer */
    public MinecraftServer m_7873_() { return server; }

    /** Adds a logged-in player (the host does this when it logs a player in); its profile is cached. */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        if (player.m_36316_() != null) server.m_129927_().m_10991_(player.m_36316_());
    }

    /**
     * Logs a player in: gives it a connection when it has none, adds it to this list and puts it into
     * its level.
     */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.f_8906_ == null) player.setConnection(new ServerGamePacketListenerImpl(server, player));
        add(player);
        if (player.m_284548_() != null) player.m_284548_().m_8834_(player);
    }

    /**
     * respawn: the player comes back (after death, or after the End's credits), at its respawn position or
     * the overworld's spawn, then Forge's respawn event. (The game makes a new player object; here it is the same.)
     */
    public ServerPlayer m_11236_(ServerPlayer player, boolean endConquered) {
        // The stored respawn point is used as it is; Minecraft first checks that the bed or anchor
        // there still stands.
        ServerLevel level = server.m_129880_(player.m_8963_());
        BlockPos at = player.m_8961_();
        if (level == null || at == null) {
            level = server.m_129783_();
            at = level.m_220360_();
        }
        player.respawnAt(level, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }

    /** remove */
    public void m_11286_(ServerPlayer player) { players.remove(player); }
    public void remove(ServerPlayer player) { m_11286_(player); }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(new ArrayList<>(players)); }
    public List<ServerPlayer> getPlayers() { return m_11314_(); }

    /** getPlayer(UUID) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    public ServerPlayer getPlayer(UUID id) { return m_11259_(id); }

    /** getPlayerByName */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_() != null && name.equalsIgnoreCase(p.m_36316_().getName())) return p;
        }
        return null;
    }

    /** getPlayerCount */
    public int m_11309_() { return players.size(); }
    /** getMaxPlayers */
    public int m_11310_() { return maxPlayers; }

    /** getViewDistance */
    public int m_11312_() { return viewDistance; }
    /** getSimulationDistance */
    public int m_184213_() { return simulationDistance; }
    /** setViewDistance */
    public void m_11217_(int distance) { this.viewDistance = distance; }
    /** setSimulationDistance */
    public void m_184211_(int distance) { this.simulationDistance = distance; }

    /** broadcastSystemMessage: to every player, as chat or over the hotbar. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) {
            if (overlay) p.m_5661_(message, true); else p.m_213846_(message);
        }
    }
    public void broadcastSystemMessage(Component message, boolean overlay) { m_240416_(message, overlay); }
}
