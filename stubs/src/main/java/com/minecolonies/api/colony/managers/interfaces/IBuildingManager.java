// Stand-in for the MineColonies API (outside code): a colony's buildings.
package com.minecolonies.api.colony.managers.interfaces;

import com.minecolonies.api.colony.buildings.IBuilding;

import java.util.Map;

import net.minecraft.core.BlockPos;

public interface IBuildingManager {

    Map<BlockPos, IBuilding> getBuildings();
}
