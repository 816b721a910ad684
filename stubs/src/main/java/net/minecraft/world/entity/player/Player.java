// Stand-in for Minecraft (the host program): a player, known here by its id.
package net.minecraft.world.entity.player;

import java.util.UUID;

public class Player {

    private final UUID id;

    protected Player(UUID id) {
        this.id = id;
    }

    public UUID getUUID() {
        return id;
    }
}
