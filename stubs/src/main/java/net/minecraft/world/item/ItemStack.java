// Stand-in for Minecraft (the host program): a stack of one item.
package net.minecraft.world.item;

public record ItemStack(Item item) {

    public static final ItemStack EMPTY = new ItemStack(null);

    public boolean isEmpty() {
        return item == null;
    }
}
