// Stand-in for Minecraft (the host program): a typed registry key.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
