// Stand-in for the MineColonies API (outside code): the ranks of a colony's players.
package com.minecolonies.api.colony.permissions;

import net.minecraft.world.entity.player.Player;

public interface IPermissions {

    /** The player's rank, or null when the colony has none for them. */
    Rank getRank(Player player);

    Rank getRankNeutral();
}
