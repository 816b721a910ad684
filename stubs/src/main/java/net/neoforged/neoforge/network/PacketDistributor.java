// Stand-in for NeoForge (the host program): sends a payload over the registered channel to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.received.add(PayloadRegistrar.TO_CLIENT.get(payload.type()).apply(payload));
    }
}
