/*
 * Tests how colony huts are drawn on the world map and the minimap, and where the config button
 * lands on each map's settings screen. The GuiGraphics stub records each draw call as a line with
 * its screen position. Each map check renders into a fresh one and compares those lines after
 * dropping fills. Label behaviour is switched by setting Config values and then reloading the
 * client config. The button tests open screens through Minecraft.setScreen, whose stub lays the
 * screen out at 427 by 240 and then posts the init event, after which the button appears behind
 * the screen's own widgets.
 */
package com.welnetix.mapcolonies.client.xaero;

import static com.welnetix.mapcolonies.Host.colony;
import static com.welnetix.mapcolonies.Host.hut;
import static com.welnetix.mapcolonies.Host.login;
import static com.welnetix.mapcolonies.Host.reload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.minecolonies.core.colony.Colony;
import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.Host;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xaero.common.gui.MinimapSettingsScreen;
import xaero.common.minimap.MinimapSession;
import xaero.map.WorldMapSession;
import xaero.map.gui.WorldMapSettingsScreen;

class MapsTest {

    /**
     * Runs before every test, since the tests change shared state such as Config values and the
     * ColonyManager singleton.
     */
    @BeforeEach
    void reset() {
        Host.reset();
    }

    /** What the world map draws, looking at block 0, 0 at the zoom with the mouse at that screen position. */
    private static List<String> worldMap(double zoom, double mouseX, double mouseY) {
        GuiGraphics g = new GuiGraphics();
        WorldMapSession.getCurrentSession().renderElements(g, Level.OVERWORLD, 0, 0, zoom, mouseX, mouseY);
        // Fill lines are dropped so that only items and labels are compared, one string per call
        // in draw order.
        return g.drawn.stream().filter(d -> !d.startsWith("fill")).toList();
    }

    private static List<String> minimap() {
        GuiGraphics g = new GuiGraphics();
        MinimapSession.getCurrentSession().renderElements(g, Level.OVERWORLD, 0, 0, 1);
        return g.drawn.stream().filter(d -> !d.startsWith("fill")).toList();
    }

    /**
     * Sets both modes and reloads the client config, the same pairing the test uses for every
     * config change meant to reach the maps.
     */
    private static void labels(Config.LabelMode world, Config.LabelMode mini) {
        Config.LABEL_MODE_WORLD_MAP.set(world);
        Config.LABEL_MODE_MINIMAP.set(mini);
        reload(ModConfig.Type.CLIENT);
    }

    // The maps were not up at the client's first tick (see Host), so these markers also show that registering
    // the elements was tried again.
    @Test
    void hutMarkersFollowTheLabelMode() {
        Colony own = colony(1, ChatFormatting.BLUE, 0, 0, 0, 0);
        hut(own, "builder", 2, 10, 20, 13, 23);
        login(true, own);
        // The hut's centre is block 12, 22: at zoom 2 that is 24, 44 from the map's centre.
        List<String> marker = List.of("item blockhutbuilder at 16,36", "label builder 2 at -3,58");
        assertEquals(marker, worldMap(2, 0, 0));
        // At zoom 0.5 the centre is 6, 11, so the item lands at 6-8, 11-8.
        assertEquals(List.of("item blockhutbuilder at -2,3"), worldMap(0.5, 0, 0), "no label below the minimum zoom");
        // At the minimap's scale the centre is 12, 22: item at 4, 14, label at 12-27 = -15 and
        // 22+14 = 36.
        assertEquals(List.of("item blockhutbuilder at 4,14", "label builder 2 at -15,36"), minimap());

        labels(Config.LabelMode.HOVER, Config.LabelMode.HOVER);
        // The mouse sits on the hut's centre, 24, 44, so hover mode shows the label; at 0, 0 only
        // the item is drawn.
        assertEquals(marker, worldMap(2, 24, 44));
        assertEquals(marker.subList(0, 1), worldMap(2, 0, 0));
        assertEquals(1, minimap().size(), "the info display line carries the minimap's label");

        labels(Config.LabelMode.NONE, Config.LabelMode.ALWAYS);
        // NONE hides the label even with the mouse on the hut.
        assertEquals(marker.subList(0, 1), worldMap(2, 24, 44));
        Config.ICONS_ON_MINIMAP.set(false);
        reload(ModConfig.Type.CLIENT);
        // With icons off the minimap draws nothing, even though its label mode is ALWAYS.
        assertEquals(List.of(), minimap());
    }

    private static List<Button> buttons(Screen screen) {
        // Opening the screen lays it out and posts its init event, so any button added by an event
        // listener is in children when this reads it.
        Minecraft.getInstance().setScreen(screen);
        return screen.children.stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
    }

    @Test
    void theButtonOnEachMapsSettingsOpensTheConfigScreen() {
        for (Screen settings : List.of(new WorldMapSettingsScreen(), new MinimapSettingsScreen())) {
            Button button = buttons(settings).get(0);
            // 333, 216 is the bottom-right corner for a 90 by 20 widget with a 4-pixel margin in
            // the 427 by 240 window: 427-90-4 and 240-20-4.
            assertEquals(List.of(333, 216), List.of(button.getX(), button.getY()));
            button.onPress();
            assertInstanceOf(ConfigurationScreen.class, Minecraft.getInstance().screen);
        }
        // A plain Screen gets no button.
        assertEquals(List.of(), buttons(new Screen()));
    }

    /** Where the config button lands when the settings screen's own widgets take these corners, or null. */
    private static List<Integer> button(int[]... taken) {
        Screen screen = new WorldMapSettingsScreen() {
            @Override
            protected void init() {
                // Each taken corner is filled with a 90 by 20 button, the same size the corner
                // positions assume.
                for (int[] c : taken) children.add(Button.builder(Component.literal("x"), b -> {}).bounds(c[0], c[1], 90, 20).build());
            }
        };
        List<Button> buttons = buttons(screen);
        // The screen's own widgets come first, so the config button, when added, sits at index
        // taken.length; an equal count means none was added.
        return buttons.size() == taken.length ? null : List.of(buttons.get(taken.length).getX(), buttons.get(taken.length).getY());
    }

    @Test
    void theButtonTakesTheFirstFreeCornerOrNone() {
        int[] bottomRight = {333, 216}, topRight = {333, 4}, bottomLeft = {4, 216}, topLeft = {4, 4};
        // A widget at y 196 spans 196 to 216 and ends where the corner's widget would start, so
        // the two do not overlap.
        assertEquals(List.of(333, 216), button(new int[] {333, 196}), "a widget that only touches it leaves the corner free");
        // Corners are tried in the order bottom right, top right, bottom left, top left.
        assertEquals(List.of(333, 4), button(bottomRight));
        assertEquals(List.of(4, 216), button(bottomRight, topRight));
        assertEquals(List.of(4, 4), button(bottomRight, topRight, bottomLeft));
        assertNull(button(bottomRight, topRight, bottomLeft, topLeft));
    }
}
