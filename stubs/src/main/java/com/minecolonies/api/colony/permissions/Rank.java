// Stand-in for the MineColonies API (outside code): a rank in a colony.
package com.minecolonies.api.colony.permissions;

public record Rank(String name, boolean hostile) {

    public boolean isHostile() {
        return hostile;
    }
}
