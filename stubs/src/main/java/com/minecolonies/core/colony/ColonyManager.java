// Stand-in for MineColonies (outside code): the plain colony manager that the host fills.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.claim.IChunkClaimData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Colonies and claims exist only as added by hand; nothing loads from world saves.
 */
public final class ColonyManager implements IColonyManager {

    public static final ColonyManager INSTANCE = new ColonyManager();

    private final List<IColony> colonies = new ArrayList<>();
    private final Map<ResourceKey<Level>, Map<ChunkPos, IChunkClaimData>> claims = new HashMap<>();

    private ColonyManager() {}

    @Override
    public List<IColony> getAllColonies() {
        return colonies;
    }

    @Override
    public Map<ChunkPos, IChunkClaimData> getClaimData(ResourceKey<Level> dimension) {
        return claims.computeIfAbsent(dimension, d -> new HashMap<>());
    }
}
