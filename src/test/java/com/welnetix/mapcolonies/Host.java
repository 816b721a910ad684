package com.welnetix.mapcolonies;

import com.minecolonies.api.IMinecoloniesAPI;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.core.colony.Building;
import com.minecolonies.core.colony.Colony;
import com.minecolonies.core.colony.ColonyManager;
import com.welnetix.mapcolonies.client.ClientColonies;
import com.welnetix.mapcolonies.client.MapColoniesClient;
import com.welnetix.mapcolonies.net.SyncPayload;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import xaero.common.minimap.MinimapSession;
import xaero.map.WorldMapSession;

/** The game's part in the tests: loads the mod once as the loader does, and fills MineColonies. */
public final class Host {
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final ModContainer CONTAINER = new ModContainer();
    public static final MinecraftServer SERVER = new MinecraftServer();
    public static final ResourceLocation OVERWORLD = Level.OVERWORLD.location();

    static {
        ModList.get().loaded.addAll(List.of("minecolonies", "xaeroworldmap", "xaerominimap"));
        new MapColonies(MOD_BUS, CONTAINER);
        new MapColoniesClient(MOD_BUS, CONTAINER);
        CONTAINER.configs.forEach(c -> c.getSpec().load());
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        // The maps come up after the client's first tick, so registering their elements has to be retried.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        WorldMapSession.start();
        MinimapSession.start();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private Host() {}

    /** No colonies, players or client data, and the settings that tests change back at their defaults. */
    public static void reset() {
        ColonyManager.INSTANCE.getAllColonies().clear();
        ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).clear();
        SERVER.getPlayerList().getPlayers().clear();
        Config.SHOW_ALL_COLONIES.set(true);
        Config.SHOW_OTHER_COLONIES_BUILDINGS.set(false);
        Config.OUTLINE_ONLY.set(false);
        Config.ONLY_MY_COLONIES.set(true);
        Config.MIN_BUILDING_LEVEL.set(0);
        Config.HIDDEN_BUILDING_TYPES.set(List.of());
        Config.BUILDING_COLOR_MODE.set(Config.BuildingColor.COLONY);
        Config.LABEL_MODE_WORLD_MAP.set(Config.LabelMode.ALWAYS);
        Config.LABEL_MODE_MINIMAP.set(Config.LabelMode.ALWAYS);
        Config.ICONS_ON_MINIMAP.set(true);
        ClientColonies.clear();
    }

    /** A colony in the overworld claiming the chunks from x1, z1 to x2, z2. */
    public static Colony colony(int id, ChatFormatting color, int x1, int z1, int x2, int z2) {
        Colony colony = new Colony(Level.OVERWORLD, id, "Colony " + id, color);
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).put(new ChunkPos(x, z), () -> id);
            }
        }
        ColonyManager.INSTANCE.getAllColonies().add(colony);
        return colony;
    }

    /** A hut of type minecolonies:{@code type} from block x1, z1 to x2, z2, named after its type. */
    public static void hut(Colony colony, String type, int level, int x1, int z1, int x2, int z2) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecolonies", type);
        BuildingEntry entry = new BuildingEntry(id, new Block(new Item("blockhut" + type)));
        IMinecoloniesAPI.BUILDINGS.put(id, entry);
        BlockPos pos = new BlockPos(x1, 64, z1);
        colony.buildings.put(pos, new Building(entry, pos,
                new Tuple<>(new BlockPos(x2, 70, z2), new BlockPos(x1, 60, z1)), type, level, 5));
    }

    /** A new player, owner of {@code memberOf}, joins the server. */
    public static ServerPlayer login(boolean withMod, Colony... memberOf) {
        ServerPlayer player = new ServerPlayer(UUID.randomUUID(), withMod ? Set.of(SyncPayload.TYPE.id()) : Set.of());
        for (Colony colony : memberOf) colony.getPermissions().ranks.put(player.getUUID(), new Rank("Owner", false));
        SERVER.getPlayerList().getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** One sync interval of server ticks. */
    public static void tick() {
        for (int i = 0; i < Config.SYNC_INTERVAL_SECONDS.get() * 20; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(SERVER));
        }
    }

    /** The payloads that reached the player's client since last asked. */
    public static List<SyncPayload> received(ServerPlayer player) {
        List<SyncPayload> out = player.connection.received.stream().map(SyncPayload.class::cast).toList();
        player.connection.received.clear();
        return out;
    }

    /** Posts a reload of the mod's config of that type, as the loader does when its file changes. */
    public static void reload(ModConfig.Type type) {
        MOD_BUS.post(new ModConfigEvent.Reloading(
                CONTAINER.configs.stream().filter(c -> c.getType() == type).findFirst().orElseThrow()));
    }
}
