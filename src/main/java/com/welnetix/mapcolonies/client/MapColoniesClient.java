/*
 * Client-only entry point. The constructor registers the client config and the config screen
 * factory, then wires the listeners. A config reload rebuilds the colony index on the client
 * thread, and logging out clears it. Each client tick attempts Xaero element registration until it
 * is done. Settings screens of the loaded Xaero mods get the config button.
 */
package com.welnetix.mapcolonies.client;

import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.client.xaero.MinimapElements;
import com.welnetix.mapcolonies.client.xaero.WorldMapElements;
import com.welnetix.mapcolonies.client.xaero.XaeroSettingsScreens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Loaded only on the client distribution, so none of this runs on a dedicated server.
 */
@Mod(value = "mapcolonies", dist = Dist.CLIENT)
public final class MapColoniesClient {
    /**
     * Each flag becomes true once its registration succeeds or its mod is absent, after which the
     * tick listener skips it.
     */
    private static boolean worldMapRegistered;
    private static boolean minimapRegistered;

    public MapColoniesClient(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        modBus.addListener(ModConfigEvent.Reloading.class, e -> {
            // Other configs reloading do not trigger a rebuild.
            if (e.getConfig().getSpec() == Config.CLIENT_SPEC) {
                // Run the rebuild on the client thread.
                Minecraft.getInstance().execute(ClientColonies::rebuild);
            }
        });

        // Leaving a world drops every colony so the next one can't show stale data.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> ClientColonies.clear());
        // Retry registering the map elements each tick until it succeeds.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> registerElements());
        // Add a config button to Xaero's settings screens.
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, e -> {
            if (isXaeroSettings(e.getScreen())) ConfigButton.add(e, container);
        });
    }

    private static boolean isXaeroSettings(Screen screen) {
        // The mod-loaded check runs first, so a screen is only tested against a mod that is
        // present.
        return (ModList.get().isLoaded("xaerominimap") && XaeroSettingsScreens.Minimap.is(screen))
                || (ModList.get().isLoaded("xaeroworldmap") && XaeroSettingsScreens.WorldMap.is(screen));
    }

    private static void registerElements() {
        // Short-circuits so `tryRegister` is called only when the mod is loaded. A false result
        // leaves the flag unset for the next tick.
        if (!worldMapRegistered) worldMapRegistered = !ModList.get().isLoaded("xaeroworldmap") || WorldMapElements.tryRegister();
        if (!minimapRegistered) minimapRegistered = !ModList.get().isLoaded("xaerominimap") || MinimapElements.tryRegister();
    }
}
