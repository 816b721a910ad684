// Stand-in for Xaero's World Map (a renderer): the running map, absent until the map has initialised. It
// draws its element renderers when the host renders a frame, and counts the requests to redraw highlights.
package xaero.map;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class WorldMapSession {

    /** Draws relative to the map's centre; zoom is screen pixels per block, the mouse is relative to the centre. */
    public interface ElementRenderer {
        void render(GuiGraphics g, ResourceKey<Level> dim, double cameraX, double cameraZ, double zoom,
                double mouseX, double mouseY);
    }

    private static WorldMapSession current;

    private final List<ElementRenderer> renderers = new ArrayList<>();
    public int highlightRefreshes;

    private WorldMapSession() {}

    public static WorldMapSession getCurrentSession() {
        return current;
    }

    /** The host: the map has initialised. */
    public static WorldMapSession start() {
        return current = new WorldMapSession();
    }

    public void addElementRenderer(ElementRenderer renderer) {
        renderers.add(renderer);
    }

    public void requestHighlightsRefresh() {
        highlightRefreshes++;
    }

    /** The host: one frame of the map. */
    public void renderElements(GuiGraphics g, ResourceKey<Level> dim, double cameraX, double cameraZ, double zoom,
            double mouseX, double mouseY) {
        renderers.forEach(r -> r.render(g, dim, cameraX, cameraZ, zoom, mouseX, mouseY));
    }
}
