// Stand-in for Xaero's World Map (a renderer): what its tiles ask a chunk highlighter. Regions are 32 by 32 chunks.
package xaero.map.highlight;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public abstract class ChunkHighlighter {

    private final int[] pixels = new int[256];

    public abstract boolean regionHasHighlights(ResourceKey<Level> dim, int regionX, int regionZ);

    /** Changes whenever the region's highlights do, so the map knows to redraw it. */
    public abstract int calculateRegionHash(ResourceKey<Level> dim, int regionX, int regionZ);

    public abstract boolean chunkIsHighlit(ResourceKey<Level> dim, int chunkX, int chunkZ);

    /** The chunk's 256 pixels, z * 16 + x, or null for none. */
    public abstract int[] getChunkHighlitColor(ResourceKey<Level> dim, int chunkX, int chunkZ);

    /** The line shown while the mouse is over the block, or null. */
    public abstract Component getTooltip(ResourceKey<Level> dim, int blockX, int blockZ);

    /** A chunk's pixels from five colours: the centre, then the north, east, south and west edges. */
    protected int[] pixels(int[] colors) {
        for (int i = 0; i < 256; i++) {
            int x = i & 15;
            int z = i >> 4;
            pixels[i] = colors[z == 0 ? 1 : x == 15 ? 2 : z == 15 ? 3 : x == 0 ? 4 : 0];
        }
        return pixels;
    }
}
