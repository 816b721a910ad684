// The host's part, played by hand: Minecraft loads the mod in the game, so this example builds the buses, loads
// the mod and its configs, fills MineColonies, logs players in, ticks both sides and plays each map's part, and
// prints what the mod answers. Run from the project folder with the README's example command.

import com.minecolonies.api.IMinecoloniesAPI;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.core.colony.Building;
import com.minecolonies.core.colony.Colony;
import com.minecolonies.core.colony.ColonyManager;
import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.MapColonies;
import com.welnetix.mapcolonies.client.MapColoniesClient;
import com.welnetix.mapcolonies.client.xaero.MinimapColonyHighlighter;
import com.welnetix.mapcolonies.client.xaero.WorldMapColonyHighlighter;
import com.welnetix.mapcolonies.net.SyncPayload;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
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
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import xaero.common.gui.MinimapSettingsScreen;
import xaero.common.minimap.MinimapSession;
import xaero.map.WorldMapSession;
import xaero.map.gui.WorldMapSettingsScreen;

/**
 * Plays the host through one scripted session, printing each result. main builds the mod, fills
 * MineColonies and logs players in. It then ticks the server, starts both maps and changes
 * settings, in that order, because later steps read what earlier ones produced. The helpers below
 * it only read or post through the same static state.
 */
public class Example {

    /**
     * The single server whose player list main fills and whose ticks tickServer posts, so both
     * work on the same players.
     */
    static final MinecraftServer SERVER = new MinecraftServer();
    /**
     * Set in main from the world map's registry before showMaps first runs; showMaps and step 8
     * would fail on null before that.
     */
    static xaero.map.highlight.ChunkHighlighter world;
    static xaero.common.minimap.highlight.ChunkHighlighter mini;

    public static void main(String[] args) {
        // Done before the mod is constructed, so anything the mod asks ModList during construction
        // already sees these three mods as loaded.
        ModList.get().loaded.addAll(List.of("minecolonies", "xaeroworldmap", "xaerominimap"));
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        // The common and the client entry points register on the same bus and container, as one
        // game running both sides.
        new MapColonies(modBus, container);
        new MapColoniesClient(modBus, container);
        // Loads each spec the constructors added to the container; Config values, such as the sync
        // interval tickServer reads, come from these loaded specs.
        container.configs.forEach(c -> c.getSpec().load());
        // The loader posts this after construction so listeners can register network payloads;
        // sending to Alice comes after it.
        modBus.post(new RegisterPayloadHandlersEvent());

        // The postbox gets no hut block (null), unlike the town hall and the builder.
        BuildingEntry townhall = hut("townhall", true), builder = hut("builder", true), postbox = hut("postbox", false);
        Colony alder = new Colony(Level.OVERWORLD, 1, "Alderbrook", ChatFormatting.BLUE);
        Colony red = new Colony(Level.OVERWORLD, 2, "Redmarsh", ChatFormatting.RED);
        // Alderbrook claims chunks 0..2 by 0..2, nine chunks; Redmarsh claims 3..4 by 0..1, so
        // Alderbrook's chunk 2,0 borders Redmarsh's 3,0.
        claim(alder, 0, 0, 2, 2);
        claim(red, 3, 0, 4, 1);
        // Centred on block 8,8 with radius 4, the footprint spans blocks 4..12, inside chunk 0,0
        // (blocks 0..15).
        place(alder, townhall, 8, 8, 4, "Town Hall", 3);
        // Spans x 35..41 and z 21..27, all within chunk 2,1 (x 32..47, z 16..31).
        place(alder, builder, 38, 24, 3, "Builder's Hut", 1);
        place(red, townhall, 56, 8, 4, "Town Hall", 2);
        ColonyManager.INSTANCE.getAllColonies().addAll(List.of(alder, red));

        // The two players differ only in whether their connection lists SyncPayload's id; step 1
        // prints what each receives.
        ServerPlayer alice = new ServerPlayer(UUID.randomUUID(), Set.of(SyncPayload.TYPE.id()));
        ServerPlayer bob = new ServerPlayer(UUID.randomUUID(), Set.of());
        // Alice ranks only in Alderbrook, so she is a member there and not in Redmarsh.
        alder.getPermissions().ranks.put(alice.getUUID(), new Rank("Owner", false));
        for (ServerPlayer p : List.of(alice, bob)) {
            // The player is added to the list before the login event is posted, so anything the
            // login handling reads from the player list already finds them.
            SERVER.getPlayerList().getPlayers().add(p);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        }
        System.out.println("1. Alice (with the mod) logs in and gets: " + received(alice));
        System.out.println("   Bob (without it) gets " + bob.connection.received.size() + " payloads");

        // Radius 0 makes a one-block footprint at 40,4, inside Alderbrook's chunk 2,0.
        place(alder, postbox, 40, 4, 0, "Postbox", 1);
        // The claim is changed straight in the claim data with no event, so the change shows up
        // only when the server ticks.
        ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).remove(new ChunkPos(4, 1));
        tickServer();
        System.out.println("2. A postbox is placed and Redmarsh loses a chunk; after 5 s Alice gets: " + received(alice));
        // A second interval with nothing changed; step 3 prints how many payloads arrive.
        tickServer();
        System.out.println("3. Nothing changes for 5 s more; Alice gets " + alice.connection.received.size() + " payloads");

        // Neither map session exists on this tick, so element registration cannot succeed yet; the
        // tick after both start() calls retries it.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        WorldMapSession worldMap = WorldMapSession.start();
        MinimapSession minimap = MinimapSession.start();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // As the mixins do when each map ends its highlighter registration.
        var worldRegistry = new xaero.map.highlight.HighlighterRegistry();
        worldRegistry.register(new WorldMapColonyHighlighter());
        // Closes registration; get(0) below then takes the one highlighter each registry was
        // given.
        worldRegistry.end();
        var miniRegistry = new xaero.common.minimap.highlight.HighlighterRegistry();
        miniRegistry.register(new MinimapColonyHighlighter());
        miniRegistry.end();
        world = worldRegistry.getHighlighters().get(0);
        mini = miniRegistry.getHighlighters().get(0);
        System.out.println("4. The maps ask their highlighters (pixels are 0xBBGGRRAA: centre, north, east, south, west edge):");
        showMaps();

        GuiGraphics g = new GuiGraphics();
        // After the graphics come the dimension, camera x and z, zoom, and mouse x and y, in
        // WorldMapElements.render's order. The town hall marker at 8,8 lands at offset 0,0, and
        // the builder's at (38-8)*2, (24-8)*2 = 60,32.
        worldMap.renderElements(g, Level.OVERWORLD, 8, 8, 2, 0, 0);
        System.out.println("5. The world map, centred on the town hall at zoom 2, draws: " + shown(g));
        g = new GuiGraphics();
        // Player at 20,20 and zoom 1 put the builder's marker 18,4 from the centre and the town
        // hall's at -12,-12.
        minimap.renderElements(g, Level.OVERWORLD, 20, 20, 1);
        System.out.println("   The minimap, around block 20,20, draws: " + shown(g));

        // These sets only change the stored values; the reload posted below is what makes the mod
        // use them.
        Config.OUTLINE_ONLY.set(true);
        Config.HIDDEN_BUILDING_TYPES.set(List.of("postbox"));
        Config.LABEL_MODE_WORLD_MAP.set(Config.LabelMode.HOVER);
        // Only the CLIENT config is reloaded here.
        ModConfig client = container.configs.stream().filter(c -> c.getType() == ModConfig.Type.CLIENT).findFirst().orElseThrow();
        modBus.post(new ModConfigEvent.Reloading(client));
        System.out.println("6. outlineOnly on, postboxes hidden, world map labels on hover, config reloaded; redraws asked: world map "
                + worldMap.highlightRefreshes + ", minimap " + minimap.highlightRefreshes);
        showMaps();

        for (Screen settings : List.of(new WorldMapSettingsScreen(), new MinimapSettingsScreen())) {
            Minecraft.getInstance().setScreen(settings);
            // The cast expects the screen's first child to be a Button; step 7 prints its position
            // and the screen it opens.
            Button button = (Button) settings.children.get(0);
            System.out.printf("7. %s opens with a button at %d,%d; pressed, it opens %s%n", settings.getClass().getSimpleName(),
                    button.getX(), button.getY(), open(button).getClass().getSimpleName());
        }

        // The server-side logout is posted first, then the client-side one; step 8 then asks the
        // world map whether Alderbrook's chunk 1,1 is still highlit.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(alice));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        System.out.println("8. Alice leaves; chunk 1,1 highlit on the world map: " + world.chunkIsHighlit(Level.OVERWORLD, 1, 1));
    }

    /** What reached the player's client, and forgets it. */
    static String received(ServerPlayer player) {
        StringBuilder out = new StringBuilder();
        for (var p : player.connection.received) {
            // The cast expects every payload sent to be a SyncPayload.
            SyncPayload sync = (SyncPayload) p;
            out.append(sync.full() ? "a full sync of" : "a change of");
            sync.upserts().forEach(c -> out.append(String.format(" [%s, %s, %d chunks, %d huts]", c.name(),
                    c.member() ? "member" : "not a member", c.chunks().length, c.buildings().size())));
            sync.removals().forEach(k -> out.append(" [colony ").append(k.id()).append(" gone]"));
        }
        // Clearing means the next call reports only payloads sent after this one.
        player.connection.received.clear();
        return out.toString();
    }

    static BuildingEntry hut(String path, boolean hasBlock) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecolonies", path);
        // A null block stands for a hut type with no hut block.
        BuildingEntry entry = new BuildingEntry(id, hasBlock ? new Block(new Item("blockhut" + path)) : null);
        IMinecoloniesAPI.BUILDINGS.put(id, entry);
        return entry;
    }

    static void claim(Colony colony, int x1, int z1, int x2, int z2) {
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                // colony::getID is stored for each chunk, so each claim answers with the owning
                // colony's id.
                ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).put(new ChunkPos(x, z), colony::getID);
            }
        }
    }

    /** A hut centred on x, z, reaching r blocks out. */
    static void place(Colony colony, BuildingEntry type, int x, int z, int r, String name, int level) {
        // The hut stands at y 64; its footprint runs from y 60 to 70 and from x-r, z-r to x+r,
        // z+r.
        BlockPos pos = new BlockPos(x, 64, z);
        colony.buildings.put(pos, new Building(type, pos,
                new Tuple<>(new BlockPos(x - r, 60, z - r), new BlockPos(x + r, 70, z + r)), name, level, 5));
    }

    static void tickServer() {
        // Twenty ticks a second: an interval of 5 seconds posts 100 ticks.
        for (int i = 0; i < Config.SYNC_INTERVAL_SECONDS.get() * 20; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(SERVER));
        }
    }

    static void showMaps() {
        // Each pair goes with the name at the same index below.
        int[][] chunks = {{1, 1}, {2, 0}, {3, 0}, {0, 0}, {2, 1}, {10, 10}};
        String[] names = {"own middle", "own, next to Redmarsh", "Redmarsh's", "own with the town hall", "own with the builder's hut", "unclaimed"};
        for (int i = 0; i < chunks.length; i++) {
            int cx = chunks[i][0], cz = chunks[i][1];
            System.out.printf("   chunk %d,%d (%s): world map %s; minimap %s%n", cx, cz, names[i],
                    pixels(world.getChunkHighlitColor(Level.OVERWORLD, cx, cz)), pixels(mini.getChunkHighlitColor(Level.OVERWORLD, cx, cz)));
        }
        // A region is 32 by 32 chunks, so region 0,0 holds chunks 0..31 and every claim above.
        System.out.println("   region 0,0 hash: world map " + world.calculateRegionHash(Level.OVERWORLD, 0, 0)
                + ", minimap " + mini.calculateRegionHash(Level.OVERWORLD, 0, 0));
        // Block 20,20 lies in chunk 1,1, which has no hut; 38,24 lies inside the builder's
        // footprint.
        for (int[] b : new int[][] {{20, 20}, {38, 24}}) {
            System.out.printf("   block %d,%d: world map hover line '%s', minimap info line '%s'%n", b[0], b[1],
                    world.getTooltip(Level.OVERWORLD, b[0], b[1]), mini.getInfoDisplayLine(Level.OVERWORLD, b[0], b[1]));
        }
    }

    /** Centre pixel, then the middle pixel of each edge; or what the map draws when there is none. */
    static String pixels(int[] p) {
        if (p == null) return "nothing";
        // The index is z*16+x: 136 is 8,8 (centre), 8 is 8,0 (north), 143 is 15,8 (east), 248 is
        // 8,15 (south) and 128 is 0,8 (west).
        return String.format("%08x %08x %08x %08x %08x", p[8 * 16 + 8], p[8], p[8 * 16 + 15], p[15 * 16 + 8], p[8 * 16]);
    }

    static String shown(GuiGraphics g) {
        // Fill operations are dropped, leaving the other drawn entries the printout lists.
        return g.drawn.stream().filter(d -> !d.startsWith("fill")).toList().toString();
    }

    static Screen open(Button button) {
        // The press is expected to set the current screen; whatever is current afterwards is
        // returned.
        button.onPress();
        return Minecraft.getInstance().screen;
    }
}
