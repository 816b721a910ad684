// Stand-in for Minecraft (the host program): a widget with bounds.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractWidget implements GuiEventListener {

    /**
     * Bounds are fixed here; Minecraft's widgets can be moved with setX and setY.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
