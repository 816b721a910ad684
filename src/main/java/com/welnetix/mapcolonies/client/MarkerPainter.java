package com.welnetix.mapcolonies.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Draws one building marker: an optional badge, the hut icon or a fallback letter, and an optional label. */
public final class MarkerPainter {
    private MarkerPainter() {}

    /** Centred on (0,0); flushes the graphics when done. */
    public static void draw(GuiGraphics g, ClientColonies.Marker m, boolean label, ClientColonies.IconSettings s) {
        Font font = Minecraft.getInstance().font;
        if (s.background()) {
            // The dark badge at radius 10 over the white one at 11 leaves a one-pixel white rim.
            badge(g, 11, 0xFFFFFFFF);
            badge(g, 10, 0xFF111111);
        }
        // Items are 16x16, so -8,-8 centres the icon on the origin.
        if (!m.icon().isEmpty()) g.renderItem(m.icon(), -8, -8);
        else g.drawCenteredString(font, m.letter(), 0, -4, 0xFF000000 | m.color());
        if (label && m.label() != null) {
            // The label sits below the marker, scaled by the label-scale setting.
            int w = font.width(m.label());
            g.pose().pushPose();
            // Places the label just below the badge (radius 11 plus 2) or, without one, below the
            // 16-pixel icon.
            g.pose().translate(0, s.background() ? 13 : 9, 0);
            g.pose().scale(s.labelScale(), s.labelScale(), 1f);
            // w - w / 2 keeps odd widths symmetric: w 7 spans -5 to 6.
            g.fill(-w / 2 - 2, 0, w - w / 2 + 2, 10, 0xA0000000);
            g.drawString(font, m.label(), -w / 2, 1, 0xFFFFFFFF, false);
            g.pose().popPose();
        }
        g.flush();
    }

    private static void badge(GuiGraphics g, int r, int argb) {
        // Two overlapping rectangles plus a slightly inset one give a square with corners cut by
        // two and one pixels.
        g.fill(-r + 2, -r, r - 2, r, argb);
        g.fill(-r, -r + 2, r, r - 2, argb);
        g.fill(-r + 1, -r + 1, r - 1, r - 1, argb);
    }
}
