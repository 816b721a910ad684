/*
 * Entry point that NeoForge constructs when it loads the mod. It registers the server config and
 * sets up the one server-to-client sync payload. It also hooks the server sync logic into game
 * ticks and player login and logout.
 */
package com.welnetix.mapcolonies;

import com.welnetix.mapcolonies.client.ClientColonies;
import com.welnetix.mapcolonies.net.SyncPayload;
import com.welnetix.mapcolonies.server.ServerSync;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(MapColonies.MODID)
public final class MapColonies {

    public static final String MODID = "mapcolonies";

    public MapColonies(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC);

        // Payload types are registered through an event on the mod bus, while tick, login and
        // logout are game events on NeoForge.EVENT_BUS.
        modBus.addListener(MapColonies::registerPayloads);

        NeoForge.EVENT_BUS.addListener(ServerSync::onTick);
        NeoForge.EVENT_BUS.addListener(ServerSync::onLogin);
        NeoForge.EVENT_BUS.addListener(ServerSync::onLogout);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // optional() lets a player connect even when one side lacks this channel. The handler
        // passes each received payload unchanged to ClientColonies.apply.
        event.registrar("1").optional()
                .playToClient(SyncPayload.TYPE, SyncPayload.CODEC,
                        (payload, ctx) -> ClientColonies.apply(payload));
    }
}
