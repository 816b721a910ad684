package com.welnetix.mapcolonies.client.xaero;

import com.welnetix.mapcolonies.client.ClientColonies;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.minimap.highlight.ChunkHighlighter;

/** Colony claims and hut footprints on the minimap's tiles, answered from {@link ClientColonies}. */
public final class MinimapColonyHighlighter extends ChunkHighlighter {
    /** Centre, north, east, south and west colour of the chunk being asked for. */
    private final int[] colors = new int[5];
    /** Where footprints are painted when the chunk has no claim pixels. */
    private final int[] store = new int[256];

    @Override
    public boolean regionHasHighlights(ResourceKey<Level> dim, int regionX, int regionZ) {
        return ClientColonies.regionHasHighlights(dim.location(), regionX, regionZ, false);
    }

    @Override
    public int calculateRegionHash(ResourceKey<Level> dim, int regionX, int regionZ) {
        return ClientColonies.regionHash(dim.location(), regionX, regionZ, false);
    }

    @Override
    public boolean chunkIsHighlit(ResourceKey<Level> dim, int chunkX, int chunkZ) {
        return ClientColonies.chunkIsHighlit(dim.location(), chunkX, chunkZ, false);
    }

    @Override
    public int[] getChunkHighlitColor(ResourceKey<Level> dim, int chunkX, int chunkZ) {
        int[] claim = ClientColonies.claimColors(colors, dim.location(), chunkX, chunkZ, false) ? pixels(colors) : null;
        return ClientColonies.overlayBuildings(claim, store, dim.location(), chunkX, chunkZ, false);
    }

    /** The info display line: the hut or colony where the player stands. */
    @Override
    public Component getInfoDisplayLine(ResourceKey<Level> dim, int blockX, int blockZ) {
        return ClientColonies.tooltip(dim.location(), blockX, blockZ, false);
    }
}
