// Stand-in for Xaero's Minimap (a renderer): its settings screen.
package xaero.common.gui;

import net.minecraft.client.gui.screens.Screen;

public class MinimapSettingsScreen extends Screen {
}
