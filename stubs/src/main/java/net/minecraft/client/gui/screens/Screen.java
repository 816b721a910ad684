// Stand-in for Minecraft (the host program): a screen and its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Screen {

    public int width;
    public int height;
    public final List<GuiEventListener> children = new ArrayList<>();

    /** Lays the screen out anew, then lets mods add to it. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    /** Adds the screen's own widgets. */
    protected void init() {
    }
}
