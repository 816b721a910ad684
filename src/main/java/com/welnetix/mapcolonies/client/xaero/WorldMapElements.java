/*
 * Draws hut markers on the world map once it is registered with the map's session. tryRegister
 * hooks render into the current WorldMapSession and returns false until one exists, so its caller
 * must retry. On each call, render reads the icon settings and the dimension's markers from
 * ClientColonies and draws each marker through MarkerPainter.
 */
package com.welnetix.mapcolonies.client.xaero;

import com.welnetix.mapcolonies.client.ClientColonies;
import com.welnetix.mapcolonies.client.MarkerPainter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.WorldMapSession;

/** Hut markers on the world map. */
public final class WorldMapElements {

    private WorldMapElements() {}

    /** False while the world map is not up yet, so the caller tries again. */
    public static boolean tryRegister() {
        WorldMapSession session = WorldMapSession.getCurrentSession();
        if (session == null) return false;
        session.addElementRenderer(WorldMapElements::render);
        return true;
    }

    private static void render(GuiGraphics g, ResourceKey<Level> dim, double cameraX, double cameraZ, double zoom,
                               double mouseX, double mouseY) {
        ClientColonies.IconSettings s = ClientColonies.iconSettings();
        if (!s.world()) return;
        // The hover box is the 16-pixel icon at the marker's scale.
        double half = 8 * s.scale();
        for (ClientColonies.Marker m : ClientColonies.markers(dim.location())) {
            // The marker's screen offset from the camera: for example, a marker at 38 with the
            // camera at 8 and zoom 2 sits 60 across.
            double x = (m.x() - cameraX) * zoom, y = (m.z() - cameraZ) * zoom;
            // The zoom threshold comes first, so below labelMinZoom no label is drawn, even in
            // ALWAYS mode.
            boolean label = zoom >= s.labelMinZoom() && switch (s.labelWorld()) {
                case ALWAYS -> true;
                // The mouse must be within half an icon on both axes; at scale 1 that is 8 units
                // each way from the marker.
                case HOVER -> Math.abs(mouseX - x) <= half && Math.abs(mouseY - y) <= half;
                case NONE -> false;
            };
            g.pose().pushPose();
            g.pose().translate(x, y, 0);
            g.pose().scale(s.scale(), s.scale(), 1f);
            MarkerPainter.draw(g, m, label, s);
            g.pose().popPose();
        }
    }
}
