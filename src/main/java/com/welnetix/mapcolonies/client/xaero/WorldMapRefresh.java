package com.welnetix.mapcolonies.client.xaero;

import xaero.map.WorldMapSession;

/** Asks the world map to redraw its highlights after the colonies or the settings changed. */
public final class WorldMapRefresh {

    private WorldMapRefresh() {}

    public static void run() {
        // Before the world map is up there is nothing drawn to refresh.
        WorldMapSession session = WorldMapSession.getCurrentSession();
        if (session != null) session.requestHighlightsRefresh();
    }
}
