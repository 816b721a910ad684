// Stand-in for Minecraft (the host program): the client, its font and the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    /** The open screen, or null. */
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the client thread, which is the caller's here. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Opens the screen in a window of 427 by 240 GUI pixels. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(427, 240);
        }
    }
}
