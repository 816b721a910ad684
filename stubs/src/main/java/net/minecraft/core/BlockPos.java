// Stand-in for Minecraft (the host program): a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    /** Packs x and z into 26 bits each and y into 12. */
    public long asLong() {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }
}
