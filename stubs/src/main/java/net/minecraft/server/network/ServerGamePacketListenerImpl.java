// Stand-in for Minecraft (the host program): a player's connection, as far as payload channels go.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class ServerGamePacketListenerImpl {

    private final Set<ResourceLocation> channels;
    /** The payloads that reached this player's client, as the client decoded them. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(Set<ResourceLocation> channels) {
        this.channels = channels;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type.id());
    }
}
