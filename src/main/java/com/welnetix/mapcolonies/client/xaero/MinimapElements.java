package com.welnetix.mapcolonies.client.xaero;

import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.client.ClientColonies;
import com.welnetix.mapcolonies.client.MarkerPainter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.minimap.MinimapSession;

/** Hut markers on the minimap. */
public final class MinimapElements {

    private MinimapElements() {}

    /** False while the minimap is not up yet, so the caller tries again. */
    public static boolean tryRegister() {
        MinimapSession session = MinimapSession.getCurrentSession();
        if (session == null) return false;
        session.addElementRenderer(MinimapElements::render);
        return true;
    }

    private static void render(GuiGraphics g, ResourceKey<Level> dim, double playerX, double playerZ, double zoom) {
        ClientColonies.IconSettings s = ClientColonies.iconSettings();
        if (!s.mini()) return;
        // In HOVER mode the info display line carries the label, so only ALWAYS draws one here.
        boolean label = s.labelMini() == Config.LabelMode.ALWAYS;
        for (ClientColonies.Marker m : ClientColonies.markers(dim.location())) {
            g.pose().pushPose();
            g.pose().translate((m.x() - playerX) * zoom, (m.z() - playerZ) * zoom, 0);
            g.pose().scale(s.scale(), s.scale(), 1f);
            MarkerPainter.draw(g, m, label, s);
            g.pose().popPose();
        }
    }
}
