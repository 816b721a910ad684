// Stand-in for MineColonies (outside code): a plain colony that the host fills with ranks and buildings.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.managers.interfaces.IBuildingManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Name and colour are fixed at construction, and the buildings map changes only when filled by
 * hand; a real MineColonies colony can be renamed.
 */
public class Colony implements IColony {

    private final ResourceKey<Level> dimension;
    private final int id;
    private final String name;
    private final ChatFormatting color;
    private final Permissions permissions = new Permissions();
    /** The colony's buildings by position. */
    public final Map<BlockPos, IBuilding> buildings = new HashMap<>();

    public Colony(ResourceKey<Level> dimension, int id, String name, ChatFormatting color) {
        this.dimension = dimension;
        this.id = id;
        this.name = name;
        this.color = color;
    }

    @Override
    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ChatFormatting getTeamColonyColor() {
        return color;
    }

    @Override
    public Permissions getPermissions() {
        return permissions;
    }

    @Override
    public IBuildingManager getServerBuildingManager() {
        return () -> buildings;
    }
}
