// Stand-in for Forge's SimpleChannel: each message is encoded with its index, decoded by that index
// on the other side and handled there. Client and integrated server share this process: a packet to a
// player reaches the client as that player's, and the client's packets come from its player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Delivers each message synchronously inside send or sendToServer, and send serves only a
 * single-player target. Forge hands packets to the network and runs handlers on the receiving
 * side's network thread.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byClass.put(type, message);
        byIndex.put(index, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = target.player();
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(player.m_20148_(), player.m_7755_().getString());
        receive(encode(message), null);
    }

    public <M> void sendToServer(M message) {
        Minecraft minecraft = Minecraft.m_91087_();
        receive(encode(message), minecraft.m_91092_().m_6846_().m_11259_(minecraft.f_91074_.m_20148_()));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> type = (Message<M>) byClass.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(type.index());
        type.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        Message<M> type = (Message<M>) byIndex.get((int) buf.readByte());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        type.handler().accept(type.decoder().apply(buf), () -> context);
        if (!context.getPacketHandled()) System.err.println("[" + name + "] packet " + type.index() + " was not handled");
    }
}
