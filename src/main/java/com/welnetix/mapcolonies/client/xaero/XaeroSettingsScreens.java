package com.welnetix.mapcolonies.client.xaero;

import net.minecraft.client.gui.screens.Screen;

import xaero.common.gui.MinimapSettingsScreen;
import xaero.map.gui.WorldMapSettingsScreen;

/** Recognises the maps' settings screens. Each map has its own nested class, so only the map that is asked about
 *  gets its classes loaded. */
public final class XaeroSettingsScreens {

    private XaeroSettingsScreens() {}

    public static final class Minimap {
        private Minimap() {}

        public static boolean is(Screen screen) { return screen instanceof MinimapSettingsScreen; }
    }

    public static final class WorldMap {
        private WorldMap() {}

        public static boolean is(Screen screen) { return screen instanceof WorldMapSettingsScreen; }
    }
}
