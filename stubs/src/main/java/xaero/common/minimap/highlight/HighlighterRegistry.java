// Stand-in for Xaero's Minimap (a renderer): the chunk highlighters that its tiles ask.
package xaero.common.minimap.highlight;

import java.util.ArrayList;
import java.util.List;

public class HighlighterRegistry {

    private List<ChunkHighlighter> highlighters = new ArrayList<>();

    public void register(ChunkHighlighter highlighter) {
        highlighters.add(highlighter);
    }

    /** Called by the map once its own highlighters are in; the list is fixed from then on. */
    public void end() {
        highlighters = List.copyOf(highlighters);
    }

    public List<ChunkHighlighter> getHighlighters() {
        return highlighters;
    }
}
