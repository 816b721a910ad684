// Stand-in for the MineColonies API (outside code): all colonies and the chunks they claim.
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.claim.IChunkClaimData;
import com.minecolonies.core.colony.ColonyManager;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public interface IColonyManager {

    static IColonyManager getInstance() {
        return ColonyManager.INSTANCE;
    }

    List<IColony> getAllColonies();

    /** The claimed chunks of one dimension. */
    Map<ChunkPos, IChunkClaimData> getClaimData(ResourceKey<Level> dimension);
}
