// Stand-in for Minecraft (the host program): a chunk position, packed x in the low and z in the high 32 bits.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {

    public long toLong() {
        return asLong(x, z);
    }

    public static long asLong(int x, int z) {
        return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(long pos) {
        return (int) pos;
    }

    public static int getZ(long pos) {
        return (int) (pos >>> 32);
    }
}
