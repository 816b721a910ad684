/*
 * Adds a fixed-size button to a settings screen as it opens, in the first corner no existing
 * widget overlaps. Corners are tried bottom-right, top-right, bottom-left, then top-left. Clicking
 * the button fetches the container's config screen factory and opens that screen with the settings
 * screen as its parent. If no factory is registered, a click does nothing.
 */
package com.welnetix.mapcolonies.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Puts a "MapColonies…" button on Xaero's settings screens that opens this mod's config screen. */
final class ConfigButton {
    /**
     * All four corner positions are derived from these sizes, in GUI pixels.
     */
    private static final int W = 90, H = 20, MARGIN = 4;

    private ConfigButton() {}

    static void add(ScreenEvent.Init.Post event, ModContainer container) {
        Screen parent = event.getScreen();
        // Try each corner in turn and use the first one that no widget overlaps.
        int right = parent.width - W - MARGIN, bottom = parent.height - H - MARGIN;
        int[][] corners = {{right, bottom}, {right, MARGIN}, {MARGIN, bottom}, {MARGIN, MARGIN}};
        for (int[] c : corners) {
            if (overlaps(event, c[0], c[1])) continue;
            event.addListener(Button.builder(Component.literal("MapColonies…"), b -> open(container, parent))
                    .bounds(c[0], c[1], W, H).build());
            return;
        }
        // Every corner taken: no button is added.
    }

    private static boolean overlaps(ScreenEvent.Init.Post event, int x, int y) {
        for (GuiEventListener listener : event.getListenersList()) {
            // Uses strict inequalities, so widgets that only touch the button's edge don't count
            // as overlapping. Listeners that aren't `AbstractWidget` are ignored.
            if (listener instanceof AbstractWidget w && x < w.getX() + w.getWidth() && w.getX() < x + W
                    && y < w.getY() + w.getHeight() && w.getY() < y + H) return true;
        }
        return false;
    }

    private static void open(ModContainer container, Screen parent) {
        // An empty Optional leaves the current screen in place.
        container.getCustomExtension(IConfigScreenFactory.class)
                .ifPresent(f -> Minecraft.getInstance().setScreen(f.createScreen(container, parent)));
    }
}
