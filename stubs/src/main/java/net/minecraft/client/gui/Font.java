// Stand-in for Minecraft (the host program): the font, six pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {

    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
