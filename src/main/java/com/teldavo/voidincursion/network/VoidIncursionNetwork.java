/*
 * Owns the mod's single network channel and registers every packet type on it. register hands out
 * message ids from a counter in call order, so each packet's id is fixed by its position in that
 * method, and both sides must register the same list in the same order for ids to line up. Nine
 * message types go from server to client and one, VoidMarkAskPacket, from client to server; every
 * handler runs on the main thread. The three send helpers wrap the channel for sending to the
 * server, to one player, or to all players.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.hazards.GasFiguresPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class VoidIncursionNetwork {
    /**
     * Both accept checks below compare against this exact string, so a client and a server holding
     * different VERSION values are rejected as incompatible on this channel.
     */
    private static final String VERSION = "10";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("teldavo_void_incursion", "main"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version)
    );

    /**
     * Next message id to hand out; register resets it to 0 first, so every call numbers the same
     * way, with SpaceCrossingPacket getting 0 and HeavenGrovesPacket 9.
     */
    private static int next = 0;

    private VoidIncursionNetwork() {
    }

    public static void register() {
        next = 0;
        // next++ passes the current value and then advances it, so this first message gets id 0
        // and each later one the next integer.
        CHANNEL.messageBuilder(SpaceCrossingPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SpaceCrossingPacket::encode)
                .decoder(SpaceCrossingPacket::decode)
                .consumerMainThread(SpaceCrossingPacket::handle)
                .add();
        CHANNEL.messageBuilder(RiftPressurePacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RiftPressurePacket::encode)
                .decoder(RiftPressurePacket::decode)
                .consumerMainThread(RiftPressurePacket::handle)
                .add();
        CHANNEL.messageBuilder(VoidBuildingsPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(VoidBuildingsPacket::encode)
                .decoder(VoidBuildingsPacket::decode)
                .consumerMainThread(VoidBuildingsPacket::handle)
                .add();
        CHANNEL.messageBuilder(VoidAirPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(VoidAirPacket::encode)
                .decoder(VoidAirPacket::decode)
                .consumerMainThread(VoidAirPacket::handle)
                .add();
        CHANNEL.messageBuilder(GasFiguresPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GasFiguresPacket::encode)
                .decoder(GasFiguresPacket::decode)
                .consumerMainThread(GasFiguresPacket::handle)
                .add();
        CHANNEL.messageBuilder(LightBridgesPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LightBridgesPacket::encode)
                .decoder(LightBridgesPacket::decode)
                .consumerMainThread(LightBridgesPacket::handle)
                .add();
        CHANNEL.messageBuilder(WorldAirsPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WorldAirsPacket::encode)
                .decoder(WorldAirsPacket::decode)
                .consumerMainThread(WorldAirsPacket::handle)
                .add();
        CHANNEL.messageBuilder(VoidMarksPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(VoidMarksPacket::encode)
                .decoder(VoidMarksPacket::decode)
                .consumerMainThread(VoidMarksPacket::handle)
                .add();
        // The only client-to-server message; its handler acts for the sending player instead of
        // running client code.
        CHANNEL.messageBuilder(VoidMarkAskPacket.class, next++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(VoidMarkAskPacket::encode)
                .decoder(VoidMarkAskPacket::decode)
                .consumerMainThread(VoidMarkAskPacket::handle)
                .add();
        CHANNEL.messageBuilder(HeavenGrovesPacket.class, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HeavenGrovesPacket::encode)
                .decoder(HeavenGrovesPacket::decode)
                .consumerMainThread(HeavenGrovesPacket::handle)
                .add();
    }

    /**
     * Used from the client side to reach the server over the same channel.
     */
    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    public static void sendTo(ServerPlayer player, Object message) {
        // Delivers the message to the given player only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendToAll(Object message) {
        // Delivers the message to every connected player.
        CHANNEL.send(PacketDistributor.ALL.noArg(), message);
    }
}
