// Stand-in for MineColonies (outside code): a plain building that the host places in a colony.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Tuple;

/**
 * Getters return values fixed at construction; real MineColonies buildings change level when
 * upgraded.
 */
public record Building(BuildingEntry type, BlockPos position, Tuple<BlockPos, BlockPos> corners,
                       String displayName, int level, int maxLevel) implements IBuilding {

    @Override
    public BuildingEntry getBuildingType() {
        return type;
    }

    @Override
    public BlockPos getPosition() {
        return position;
    }

    @Override
    public Tuple<BlockPos, BlockPos> getCorners() {
        return corners;
    }

    @Override
    public String getBuildingDisplayName() {
        return displayName;
    }

    @Override
    public int getBuildingLevel() {
        return level;
    }

    @Override
    public int getMaxBuildingLevel() {
        return maxLevel;
    }
}
