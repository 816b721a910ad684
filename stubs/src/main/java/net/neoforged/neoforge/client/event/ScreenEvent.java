// Stand-in for NeoForge (the host program): screen events.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {

    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static final class Init {

        private Init() {}

        /** Posted once a screen has laid out its own widgets. */
        public static class Post extends ScreenEvent {
            public Post(Screen screen) {
                super(screen);
            }

            public List<GuiEventListener> getListenersList() {
                return Collections.unmodifiableList(getScreen().children);
            }

            /**
             * This stub only appends to the children list; NeoForge hands the listener to a
             * callback from the screen.
             */
            public void addListener(GuiEventListener listener) {
                getScreen().children.add(listener);
            }
        }
    }
}
