// Stand-in for Minecraft (the host program): draws nothing, and records each call at its screen position.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {

    private final PoseStack pose = new PoseStack();
    /** One line a call: what was drawn and where its top left corner landed. */
    public final List<String> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        record("fill " + Integer.toHexString(argb), x1, y1);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("item " + stack.item().name(), x, y);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int argb) {
        record("letter " + text, x, y);
    }

    public void drawString(Font font, Component text, int x, int y, int argb, boolean shadow) {
        record("label " + text.getString(), x, y);
    }

    public void flush() {
    }

    private void record(String what, int x, int y) {
        drawn.add(what + " at " + pose.screenX(x) + "," + pose.screenY(y));
    }
}
