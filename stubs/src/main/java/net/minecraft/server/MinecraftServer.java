// Stand-in for Minecraft (the host program): the server, as far as its players go.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {

    private final PlayerList players = new PlayerList();

    public PlayerList getPlayerList() {
        return players;
    }
}
