// Stand-in for NeoForge (the host program): the config screen it builds for a mod. It draws nothing.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {

    public ConfigurationScreen(ModContainer container, Screen parent) {
    }
}
