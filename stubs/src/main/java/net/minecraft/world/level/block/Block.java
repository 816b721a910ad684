// Stand-in for Minecraft (the host program): a block and the item that places it.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;

public record Block(Item item) {

    public Item asItem() {
        return item;
    }
}
