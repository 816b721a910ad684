// Stand-in for Minecraft (the host program): an item, known here by its name.
package net.minecraft.world.item;

public record Item(String name) {
}
