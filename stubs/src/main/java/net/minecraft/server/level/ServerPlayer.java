// Stand-in for Minecraft (the host program): a player on the server and its connection.
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public final ServerGamePacketListenerImpl connection;

    /** {@code channels}: the payload channels that this player's client announced. */
    public ServerPlayer(UUID id, Set<ResourceLocation> channels) {
        super(id);
        connection = new ServerGamePacketListenerImpl(channels);
    }
}
