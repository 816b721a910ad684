// Stand-in for the MineColonies API (outside code): a building type and its hut block.
package com.minecolonies.api.colony.buildings.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public record BuildingEntry(ResourceLocation registryName, Block buildingBlock) {

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Block getBuildingBlock() {
        return buildingBlock;
    }
}
