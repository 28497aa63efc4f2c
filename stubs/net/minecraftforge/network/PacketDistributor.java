// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Where a packet goes: one player, every player, or the server. */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("SERVER", NetworkDirection.PLAY_TO_SERVER);

    private final String name;
    private final NetworkDirection direction;

    private PacketDistributor(String name, NetworkDirection direction) {
        this.name = name;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        // The supplier is called once, here, and its value is kept; Forge's PLAYER target reads
        // the supplier only when a packet is sent.
        return new PacketTarget(this, input.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A resolved target: the distributor and its argument (the player for PLAYER). */
    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object argument;

        PacketTarget(PacketDistributor<?> distributor, Object argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        public PacketDistributor<?> getDistributor() {
            return distributor;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
        }

        /** The player of a PLAYER target; null otherwise. */
        public ServerPlayer player() {
            return argument instanceof ServerPlayer p ? p : null;
        }

        /** Whether the packet goes to this player: the PLAYER target's own, or any player on the server for ALL. */
        public boolean reaches(ServerPlayer player) {
            return distributor == ALL ? player.f_8924_.m_6846_().m_11314_().contains(player) : argument == player;
        }

        @Override
        public String toString() {
            return distributor.name + (argument == null ? "" : "(" + argument + ")");
        }
    }
}
