package com.welnetix.mapcolonies.client.xaero;

import xaero.common.minimap.MinimapSession;

/** Asks the minimap to redraw its highlights after the colonies or the settings changed. */
public final class MinimapRefresh {

    private MinimapRefresh() {}

    public static void run() {
        // Before the minimap is up there is nothing drawn to refresh.
        MinimapSession session = MinimapSession.getCurrentSession();
        if (session != null) session.requestHighlightsRefresh();
    }
}
