// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar on the server and the players who see it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /**
     * Minecraft also sends the player a packet adding the bar when it is visible; here only the
     * set changes.
     */
    public void m_6543_(ServerPlayer player) { players.add(player); }
    public void addPlayer(ServerPlayer player) { m_6543_(player); }
    public void m_6539_(ServerPlayer player) { players.remove(player); }
    public void removePlayer(ServerPlayer player) { m_6539_(player); }
    public void m_7706_() { players.clear(); }
    public void removeAllPlayers() { m_7706_(); }
    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(players); }
    public Collection<ServerPlayer> getPlayers() { return m_8324_(); }
    public boolean m_8323_() { return visible; }
    public boolean isVisible() { return visible; }
    public void m_8321_(boolean visible) { this.visible = visible; }
    public void setVisible(boolean visible) { m_8321_(visible); }
}
