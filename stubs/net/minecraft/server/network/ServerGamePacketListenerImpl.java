// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * A player's connection on the server. Nothing goes over a wire: packets sent to the client are
 * kept in order in {@link #sent()}; moves from the client are handed in through the handle methods.
 */
public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public final MinecraftServer f_9745_;
    public ServerPlayer f_9743_;
    public ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private double lastGoodX;
    private double lastGoodY;
    private double lastGoodZ;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.f_9745_ = server;
        this.f_9743_ = this.player = player;
        m_9953_();
    }

    /** send */
    public void m_9829_(Packet<?> packet) { sent.add(packet); }
    public void send(Packet<?> packet) { m_9829_(packet); }

    /** Every packet sent to this player so far. */
    public List<Packet<?>> sent() { return sent; }

    /** resetPosition: takes the player's present place as the last accepted one. */
    public void m_9953_() {
        if (f_9743_ == null) return;
        lastGoodX = f_9743_.m_20185_();
        lastGoodY = f_9743_.m_20186_();
        lastGoodZ = f_9743_.m_20189_();
    }
    public void resetPosition() { m_9953_(); }

    /** The last accepted place {x, y, z}. */
    public double[] lastGood() { return new double[] {lastGoodX, lastGoodY, lastGoodZ}; }

    /** handleMoveVehicle: the vehicle the player drives goes where the client says. */
    public void m_5659_(ServerboundMoveVehiclePacket packet) {
        Entity vehicle = f_9743_ == null ? null : f_9743_.m_20201_();
        if (vehicle == null || vehicle == f_9743_) return;
        // The vehicle is moved without the game's checks for speed, collision or whether the
        // player controls it, and nothing is sent back to correct the client.
        vehicle.m_6034_(packet.m_134199_(), packet.m_134200_(), packet.m_134201_());
        m_9953_();
    }
    public void handleMoveVehicle(ServerboundMoveVehiclePacket packet) { m_5659_(packet); }
}
