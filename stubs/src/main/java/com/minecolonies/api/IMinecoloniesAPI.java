// Stand-in for the MineColonies API (outside code): its registries.
package com.minecolonies.api;

import com.minecolonies.api.colony.buildings.registry.BuildingEntry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public interface IMinecoloniesAPI {

    /** The building types, as the host registered them. */
    Map<ResourceLocation, BuildingEntry> BUILDINGS = new HashMap<>();

    Map<ResourceLocation, BuildingEntry> getBuildingRegistry();

    static IMinecoloniesAPI getInstance() {
        return () -> BUILDINGS;
    }
}
