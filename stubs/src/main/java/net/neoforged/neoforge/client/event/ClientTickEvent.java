// Stand-in for NeoForge (the host program): the client's tick events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {

    /** Posted after each client tick. */
    public static class Post extends ClientTickEvent {
    }
}
