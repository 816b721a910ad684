// Stand-in for Minecraft (the host program): chat text. No language is loaded, so a translation key reads as itself.
package net.minecraft.network.chat;

public interface Component {

    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key);
    }
}
