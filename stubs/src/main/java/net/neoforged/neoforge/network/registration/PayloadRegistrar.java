// Stand-in for NeoForge (the host program): registers payload codecs and handlers. Versions are not compared.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class PayloadRegistrar {

    /** For each client-bound type: writes a payload with its codec, reads it back, hands it to its handler
     *  and returns what the client read. */
    public static final Map<CustomPacketPayload.Type<?>, UnaryOperator<CustomPacketPayload>> TO_CLIENT = new HashMap<>();

    /** A peer without the channel may still connect. */
    public PayloadRegistrar optional() {
        return this;
    }

    /** The handler's second argument is the context, which nothing here uses. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, Object> handler) {
        TO_CLIENT.put(type, payload -> {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            T received = codec.decode(buf);
            handler.accept(received, null);
            return received;
        });
        return this;
    }
}
