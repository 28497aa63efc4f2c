// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel that delivers its packets in the same process: each message is encoded to a FriendlyByteBuf,
 * decoded back (under its index, which must match), and handed to its handler with a NetworkEvent.Context.
 * Server-bound packets are handled at once, with {@link NetworkRegistry#localPlayer} as the sender.
 * Client-bound packets are handled when this run is a client ({@link FMLEnvironment#dist}) and the target
 * reaches the player the local client plays as; otherwise they are only encoded and decoded. Every delivery
 * is recorded ({@link #delivered()}).
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final List<Delivery> delivered = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** One message kind of the channel. */
    private static final class Message<M> {
        final int index;
        final Class<M> type;
        final NetworkDirection direction;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Message(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.type = type;
            this.direction = direction;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }
    }

    /** One packet that went through the channel: where to, and the message as decoded on arrival. */
    public record Delivery(PacketDistributor.PacketTarget target, NetworkDirection direction, Object message, boolean handled) {
    }

    /**
     * This returns nothing; Forge's registerMessage returns the message handler it built.
     */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        add(new Message<>(index, messageType, null, encoder, decoder, messageConsumer));
    }

    private synchronized void add(Message<?> m) {
        // registering again (a second register() call) replaces the earlier kind under that index
        Message<?> old = byIndex.put(m.index, m);
        if (old != null && old.type != m.type) {
            byClass.remove(old.type);
        }
        byClass.put(m.type, m);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    /** Sends to the server, as the local client's player. */
    public <M> void sendToServer(M message) {
        send(PacketDistributor.SERVER.noArg(), message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        NetworkDirection direction = target.getDirection();
        Message<M> kind = kindOf(message);
        if (kind.direction != null && kind.direction != direction) {
            throw new IllegalStateException("Message " + kind.type.getName() + " is " + kind.direction + ", sent " + direction);
        }
        M arrived = roundTrip(kind, message);
        boolean handle = direction == NetworkDirection.PLAY_TO_SERVER || FMLEnvironment.dist == Dist.CLIENT && reachesClient(target);
        if (handle) {
            ServerPlayer sender = direction == NetworkDirection.PLAY_TO_SERVER ? NetworkRegistry.localPlayer.get() : null;
            NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
            // The handler runs before send returns, on the sender's thread; in Forge, send only
            // writes the packet, and the receiving side decodes and handles it later.
            kind.handler.accept(arrived, () -> context);
        }
        synchronized (this) {
            delivered.add(new Delivery(target, direction, arrived, handle));
        }
    }

    /** Whether a client-bound target reaches the server player the local client plays as. */
    private static boolean reachesClient(PacketDistributor.PacketTarget target) {
        var client = net.minecraft.client.Minecraft.m_91087_().m_91403_();
        return client != null && target.reaches(client.serverPlayer());
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> Message<M> kindOf(M message) {
        Message<?> kind = byClass.get(message.getClass());
        if (kind == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        return (Message<M>) kind;
    }

    /** Encodes with the index first, then reads the index and decodes with the kind it names. */
    @SuppressWarnings("unchecked")
    private <M> M roundTrip(Message<M> kind, M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(kind.index);
        kind.encoder.accept(message, buf);
        int index = buf.m_130242_();
        Message<?> read;
        synchronized (this) {
            read = byIndex.get(index);
        }
        if (read == null) {
            throw new IllegalStateException("No message under index " + index + " on channel " + name);
        }
        Object decoded = read.decoder.apply(buf);
        return (M) decoded;
    }

    /** Every packet delivered so far (a copy). */
    public synchronized List<Delivery> delivered() {
        return new ArrayList<>(delivered);
    }

    public synchronized void clearDelivered() {
        delivered.clear();
    }

    /** Builds one message kind: encoder, decoder and handler, then add(). */
    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (m, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(m, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.add(new Message<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
