// Stand-in for the MineColonies API (outside code): who claims a chunk.
package com.minecolonies.api.colony.claim;

public interface IChunkClaimData {

    /** The owning colony's id, or 0 for none. */
    int getOwningColony();
}
