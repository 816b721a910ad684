// Stand-in for Minecraft (the host program): a world, named here by its dimension key only.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Level {
    public static final ResourceKey<Level> OVERWORLD =
            new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
}
