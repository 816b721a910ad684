// Stand-in for Minecraft (the host program): its maths helpers.
package net.minecraft.util;

import java.awt.Color;

public final class Mth {

    private Mth() {}

    /** Hue, saturation and value from 0 to 1, to 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        return Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }
}
