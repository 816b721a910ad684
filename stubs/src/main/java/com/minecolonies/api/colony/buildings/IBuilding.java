// Stand-in for the MineColonies API (outside code): a building of a colony.
package com.minecolonies.api.colony.buildings;

import com.minecolonies.api.colony.buildings.registry.BuildingEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Tuple;

public interface IBuilding {

    BuildingEntry getBuildingType();

    BlockPos getPosition();

    /** Two opposite corners of the footprint, or null when not known. */
    Tuple<BlockPos, BlockPos> getCorners();

    String getBuildingDisplayName();

    int getBuildingLevel();

    int getMaxBuildingLevel();
}
