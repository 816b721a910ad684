/*
 * Looks up a building type in the MineColonies building registry and returns an item stack of its
 * block. Types with no entry or no block map to `ItemStack.EMPTY`, which makes `MarkerPainter`
 * draw the fallback letter. Misses are cached too, so a failed lookup is not retried.
 */
package com.welnetix.mapcolonies.client;

import com.minecolonies.api.IMinecoloniesAPI;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Each building type's block item - the hut block itself. Cached per type. */
final class HutIcons {
    private static final Map<ResourceLocation, ItemStack> CACHE = new HashMap<>();

    private HutIcons() {}

    static ItemStack get(ResourceLocation type) {
        return CACHE.computeIfAbsent(type, t -> {
            BuildingEntry entry = IMinecoloniesAPI.getInstance().getBuildingRegistry().get(t);
            if (entry == null || entry.getBuildingBlock() == null) return ItemStack.EMPTY;
            return new ItemStack(entry.getBuildingBlock().asItem());
        });
    }
}
