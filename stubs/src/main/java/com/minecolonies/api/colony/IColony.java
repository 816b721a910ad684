// Stand-in for the MineColonies API (outside code): a colony.
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.managers.interfaces.IBuildingManager;
import com.minecolonies.api.colony.permissions.IPermissions;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Declares far fewer methods than MineColonies' real colony interface.
 */
public interface IColony {

    ResourceKey<Level> getDimension();

    int getID();

    String getName();

    ChatFormatting getTeamColonyColor();

    IPermissions getPermissions();

    IBuildingManager getServerBuildingManager();
}
