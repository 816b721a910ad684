// Stand-in for Xaero's Minimap (a renderer): the running minimap, absent until it has initialised. It draws
// its element renderers when the host renders a frame, and counts the requests to redraw highlights.
package xaero.common.minimap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class MinimapSession {

    /** Draws relative to the minimap's centre, the player; zoom is screen pixels per block. */
    public interface ElementRenderer {
        void render(GuiGraphics g, ResourceKey<Level> dim, double playerX, double playerZ, double zoom);
    }

    private static MinimapSession current;

    private final List<ElementRenderer> renderers = new ArrayList<>();
    public int highlightRefreshes;

    private MinimapSession() {}

    public static MinimapSession getCurrentSession() {
        return current;
    }

    /** The host: the minimap has initialised. */
    public static MinimapSession start() {
        return current = new MinimapSession();
    }

    public void addElementRenderer(ElementRenderer renderer) {
        renderers.add(renderer);
    }

    public void requestHighlightsRefresh() {
        highlightRefreshes++;
    }

    /** The host: one frame of the minimap. */
    public void renderElements(GuiGraphics g, ResourceKey<Level> dim, double playerX, double playerZ, double zoom) {
        renderers.forEach(r -> r.render(g, dim, playerX, playerZ, zoom));
    }
}
