// Stand-in for Xaero's World Map (a renderer): its settings screen.
package xaero.map.gui;

import net.minecraft.client.gui.screens.Screen;

public class WorldMapSettingsScreen extends Screen {
}
