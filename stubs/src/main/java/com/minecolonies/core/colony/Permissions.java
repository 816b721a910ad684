// Stand-in for MineColonies (outside code): plain colony permissions that the host fills with ranks.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.permissions.IPermissions;
import com.minecolonies.api.colony.permissions.Rank;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class Permissions implements IPermissions {

    private final Rank neutral = new Rank("Neutral", false);
    /** Each player's rank in the colony. */
    public final Map<UUID, Rank> ranks = new HashMap<>();

    @Override
    public Rank getRank(Player player) {
        return ranks.get(player.getUUID());
    }

    @Override
    public Rank getRankNeutral() {
        return neutral;
    }
}
