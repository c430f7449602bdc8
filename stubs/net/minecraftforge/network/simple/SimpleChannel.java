// Stand-in for Forge's SimpleChannel: only what cydaro calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registered messages go through bytes as in the game: encoded into a FriendlyByteBuf (id first),
 * decoded back and handled on the other side. The client is the local player's only.
 */
public class SimpleChannel {
    /** Host: the local player's ServerPlayer (the sender of client-to-server messages; the only
     *  player whose messages reach the client). Null when no client is connected. */
    public static Supplier<ServerPlayer> localSender = () -> null;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Server to a player: reaches the client when the player is the local one, else it is encoded and dropped. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        FriendlyByteBuf buf = encode(msg, NetworkDirection.PLAY_TO_CLIENT);
        ServerPlayer local = localSender.get();
        if (local != null && target.player == local) {
            handle(buf, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Client to server: handled with the local player as sender. */
    public <M> void sendToServer(M msg) {
        FriendlyByteBuf buf = encode(msg, NetworkDirection.PLAY_TO_SERVER);
        ServerPlayer sender = localSender.get();
        if (sender == null) {
            throw new IllegalStateException("sendToServer with no connected player on channel " + name);
        }
        handle(buf, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg, NetworkDirection dir) {
        Message<M> m = (Message<M>) byClass.get(msg.getClass());
        if (m == null || m.direction() != dir) {
            throw new IllegalArgumentException("Message " + msg.getClass().getName() + " is not registered for "
                    + dir + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.id());
        m.encoder().accept(msg, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(FriendlyByteBuf buf, NetworkDirection dir, ServerPlayer sender) {
        Message<M> m = (Message<M>) byId.get(buf.m_130242_());
        M msg = m.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        m.handler().accept(msg, () -> ctx);
    }

    /** Builds one message registration. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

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

        /** The handler; there is one thread here, so it runs as soon as the message arrives. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(id)) {
                throw new IllegalStateException("Message id " + id + " registered twice on " + channel.name);
            }
            Message<M> m = new Message<>(id, direction, encoder, decoder, handler);
            channel.byClass.put(type, m);
            channel.byId.put(id, m);
        }
    }
}
