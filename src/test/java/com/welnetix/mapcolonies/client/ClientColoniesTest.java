package com.welnetix.mapcolonies.client;

import static com.welnetix.mapcolonies.Host.OVERWORLD;
import static com.welnetix.mapcolonies.Host.colony;
import static com.welnetix.mapcolonies.Host.hut;
import static com.welnetix.mapcolonies.Host.login;
import static com.welnetix.mapcolonies.Host.reload;
import static com.welnetix.mapcolonies.Host.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.core.colony.Colony;
import com.minecolonies.core.colony.ColonyManager;
import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.Host;
import com.welnetix.mapcolonies.client.xaero.MinimapColonyHighlighter;
import com.welnetix.mapcolonies.client.xaero.WorldMapColonyHighlighter;
import com.welnetix.mapcolonies.net.ColonyData;
import com.welnetix.mapcolonies.net.ColonyKey;
import com.welnetix.mapcolonies.net.SyncPayload;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xaero.map.WorldMapSession;

class ClientColoniesTest {

    private static final WorldMapColonyHighlighter WORLD = new WorldMapColonyHighlighter();
    private static final MinimapColonyHighlighter MINI = new MinimapColonyHighlighter();

    /** A chunk's pixel at x, z (0xBBGGRRAA), as the world map or the minimap draws it. */
    private static int pixel(boolean worldMap, int chunkX, int chunkZ, int x, int z) {
        // Indexes z*16+x into the returned array; a chunk with nothing drawn returns null, so this
        // is called only for chunks expected to be drawn.
        return (worldMap ? WORLD.getChunkHighlitColor(Level.OVERWORLD, chunkX, chunkZ)
                : MINI.getChunkHighlitColor(Level.OVERWORLD, chunkX, chunkZ))[z * 16 + x];
    }

    private static Component tip(boolean worldMap, int x, int z) {
        // Both calls go through ClientColonies.tooltip; only the world-map flag differs, so the
        // two answers can differ by label mode.
        return worldMap ? WORLD.getTooltip(Level.OVERWORLD, x, z) : MINI.getInfoDisplayLine(Level.OVERWORLD, x, z);
    }

    @BeforeEach
    void reset() {
        // Colonies, claims, config and client data are static and outlive each test; resetting
        // them keeps the tests independent of their order.
        Host.reset();
    }

    private static ColonyData data(int id, boolean member, long... chunks) {
        return new ColonyData(OVERWORLD, id, "Colony " + id, 0xFF0000, member, chunks, List.of());
    }

    private static boolean highlit(int chunkX, int chunkZ) {
        // True asks with the world map's settings.
        return ClientColonies.chunkIsHighlit(OVERWORLD, chunkX, chunkZ, true);
    }

    private static List<String> markerLabels() {
        // Sorted so the assertions do not depend on the order markers come back in.
        return ClientColonies.markers(OVERWORLD).stream().map(m -> m.label().getString()).sorted().toList();
    }

    @Test
    void thePayloadSurvivesTheWire() {
        // Combines a non-ASCII name, a negative chunk, a negative packed position and negative
        // footprint coordinates in a single codec round trip.
        ColonyData colony = new ColonyData(OVERWORLD, 300, "Ünïcode", 0xABCDEF, true, new long[] {ChunkPos.asLong(-5, 7)},
                List.of(new ColonyData.Building(-42L, ResourceLocation.fromNamespaceAndPath("minecolonies", "builder"),
                        "Builder", 3, 5, -20, -10, 4, 9)));
        SyncPayload sent = new SyncPayload(true, List.of(colony), List.of(new ColonyKey(OVERWORLD, 7)));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        SyncPayload.CODEC.encode(buf, sent);
        assertEquals(sent, SyncPayload.CODEC.decode(buf));
    }

    @Test
    void aFullSyncReplacesAndRemovalsRunBeforeUpserts() {
        ClientColonies.apply(new SyncPayload(true, List.of(data(1, true, ChunkPos.asLong(0, 0)), data(2, false, ChunkPos.asLong(5, 0))), List.of()));
        // The second full sync lists only colony 3, so colonies 1 and 2 disappear without any
        // removal.
        ClientColonies.apply(new SyncPayload(true, List.of(data(3, true, ChunkPos.asLong(9, 0))), List.of()));
        assertEquals(List.of(false, false, true), List.of(highlit(0, 0), highlit(5, 0), highlit(9, 0)));

        // Colony 3 is both removed and upserted with chunk 9,1; if upserts ran first, the removal
        // would erase the new data and 9,1 would be dark.
        ClientColonies.apply(new SyncPayload(false, List.of(data(3, true, ChunkPos.asLong(9, 1))), List.of(new ColonyKey(OVERWORLD, 3))));
        assertEquals(List.of(false, true), List.of(highlit(9, 0), highlit(9, 1)));
    }

    @Test
    void bothMapsShowClaimsFootprintsAndTooltips() {
        Colony own = colony(1, ChatFormatting.BLUE, 0, 0, 1, 0);
        colony(2, ChatFormatting.RED, 2, 0, 2, 0);
        // Blocks 2..5 lie within chunk 0,0, so pixel 2,2 is on the hut's border and 3,3 is inside
        // it.
        hut(own, "builder", 1, 2, 2, 5, 5);
        login(true, own);
        for (boolean w : List.of(true, false)) {
            // Edge pixels: z 0 is north, x 15 east; chunk 1, 0 has its own colony west and the other east.
            assertEquals(List.of(0xFF555559, 0xFF555559, 0xFF5555D8, 0xFF5555D8),
                    List.of(pixel(w, 1, 0, 8, 8), pixel(w, 1, 0, 0, 8), pixel(w, 1, 0, 15, 8), pixel(w, 1, 0, 8, 0)), "own");
            assertEquals(List.of(0x5555FF26, 0x5555FF7F), List.of(pixel(w, 2, 0, 8, 8), pixel(w, 2, 0, 0, 8)), "other");
            assertEquals(List.of(0xFF5555F2, 0xFF555572, 0xFF555559),
                    List.of(pixel(w, 0, 0, 2, 2), pixel(w, 0, 0, 3, 3), pixel(w, 0, 0, 8, 8)), "hut border, hut fill, claim");
            // Chunk 5,5 has neither a claim nor a hut, so null is returned instead of pixels.
            assertNull(WORLD.getChunkHighlitColor(Level.OVERWORLD, 5, 5));
            assertEquals("Colony 1", tip(w, 3, 3).getString());
            // Block 100,100 lies in unclaimed chunk 6,6.
            assertNull(tip(w, 100, 100));
        }
        Config.LABEL_MODE_WORLD_MAP.set(Config.LabelMode.HOVER);
        reload(ModConfig.Type.CLIENT);
        // With HOVER set, the world map's line names the hut (its type and level, as Host.hut
        // names it), while the minimap, still on ALWAYS, names the colony.
        assertEquals(List.of("builder 1", "Colony 1"), List.of(tip(true, 3, 3).getString(), tip(false, 3, 3).getString()));
    }

    @Test
    void aClientConfigReloadRebuildsTheMaps() {
        login(true, colony(1, ChatFormatting.BLUE, 0, 0, 0, 0));
        int refreshes = WorldMapSession.getCurrentSession().highlightRefreshes;
        Config.OUTLINE_ONLY.set(true);
        // A SERVER reload must leave the redraw count as it was; only the CLIENT reload below adds
        // one.
        reload(ModConfig.Type.SERVER);
        assertEquals(refreshes, WorldMapSession.getCurrentSession().highlightRefreshes);
        reload(ModConfig.Type.CLIENT);
        assertEquals(refreshes + 1, WorldMapSession.getCurrentSession().highlightRefreshes);
        for (boolean w : List.of(true, false)) assertEquals(List.of(0xFF555500, 0xFF5555D8), List.of(pixel(w, 0, 0, 8, 8), pixel(w, 0, 0, 8, 0)));
    }

    @Test
    void hutFilters() {
        Colony own = colony(1, ChatFormatting.BLUE, 0, 0, 1, 0);
        Colony other = colony(2, ChatFormatting.RED, 2, 0, 2, 0);
        // Own builder at level 1 in chunk 0,0, own postbox at level 3 in chunk 1,0, and the other
        // colony's builder at level 2 in chunk 2,0.
        hut(own, "builder", 1, 0, 0, 3, 3);
        hut(own, "postbox", 3, 16, 0, 17, 1);
        hut(other, "builder", 2, 32, 0, 35, 3);
        Config.SHOW_OTHER_COLONIES_BUILDINGS.set(true);
        login(true, own);
        // ONLY_MY_COLONIES is still true, so the other colony's builder stays hidden even though
        // SHOW_OTHER_COLONIES_BUILDINGS is on.
        assertEquals(List.of("builder 1", "postbox 3"), markerLabels());

        Config.ONLY_MY_COLONIES.set(false);
        Config.BUILDING_COLOR_MODE.set(Config.BuildingColor.TYPE);
        reload(ModConfig.Type.CLIENT);
        assertEquals(List.of("builder 1", "builder 2", "postbox 3"), markerLabels());
        List<Integer> colors = ClientColonies.markers(OVERWORLD).stream().map(ClientColonies.Marker::color).toList();
        assertEquals(2, colors.stream().distinct().count(), "one colour a type, whatever the colony");
        assertTrue(!colors.contains(0x5555FF) && !colors.contains(0xFF5555));

        Config.MIN_BUILDING_LEVEL.set(2);
        reload(ModConfig.Type.CLIENT);
        // Level 1 is below the minimum of 2, so only builder 1 drops.
        assertEquals(List.of("builder 2", "postbox 3"), markerLabels());
        // The hidden list accepts both the full id and the bare path.
        for (String hidden : List.of("minecolonies:postbox", "postbox")) {
            Config.HIDDEN_BUILDING_TYPES.set(List.of(hidden));
            reload(ModConfig.Type.CLIENT);
            assertEquals(List.of("builder 2"), markerLabels(), hidden);
        }
    }

    @Test
    void regionHashesFollowTheDataTheSettingsAndTheNeighboursEdge() {
        login(true, colony(1, ChatFormatting.BLUE, 0, 0, 0, 0));
        int before = ClientColonies.regionHash(OVERWORLD, 0, 0, true);
        // Chunk 33 lies in region 1 (chunks 32..63) and does not touch region 0, so region 0's
        // hash stays the same.
        ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).put(new ChunkPos(33, 5), () -> 1);
        tick();
        assertEquals(before, ClientColonies.regionHash(OVERWORLD, 0, 0, true), "inside the next region");
        // Chunk 32 borders chunk 31, the last column of region 0, so region 0's hash changes.
        ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).put(new ChunkPos(32, 5), () -> 1);
        tick();
        int edge = ClientColonies.regionHash(OVERWORLD, 0, 0, true);
        assertNotEquals(before, edge, "on the next region's edge");
        ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).put(new ChunkPos(5, 5), () -> 1);
        tick();
        int data = ClientColonies.regionHash(OVERWORLD, 0, 0, true);
        assertNotEquals(edge, data, "a new chunk");
        Config.FILL_OPACITY_OWN.set(80);
        reload(ModConfig.Type.CLIENT);
        // Setting 35 without a reload leaves the reloaded 80 in effect, so the hash read next
        // still reflects 80.
        Config.FILL_OPACITY_OWN.set(35);
        assertNotEquals(data, ClientColonies.regionHash(OVERWORLD, 0, 0, true), "a setting");
    }
}
