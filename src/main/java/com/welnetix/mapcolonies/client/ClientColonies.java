/*
 * Keeps the colonies received from the server and turns them into a per-dimension index of claimed
 * chunks, building footprints and markers that map tiles query. `apply` and `clear` change the raw
 * map and then call `rebuild`. `rebuild` builds a fresh `Index` from the current config, publishes
 * it, and then refreshes whichever Xaero map mods are loaded. Every query copies the published
 * index into a local once, so a single call never mixes two snapshots. Per-region hash sums,
 * combined with a settings hash, let tile code detect when a 32×32-chunk region must be redrawn.
 */
package com.welnetix.mapcolonies.client;

import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.client.xaero.MinimapRefresh;
import com.welnetix.mapcolonies.client.xaero.WorldMapRefresh;
import com.welnetix.mapcolonies.net.ColonyData;
import com.welnetix.mapcolonies.net.ColonyKey;
import com.welnetix.mapcolonies.net.SyncPayload;

import it.unimi.dsi.fastutil.HashCommon;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.fml.ModList;

/** Client-side colony store plus the flattened structures the map tiles query. */
public final class ClientColonies {
    /**
     * Raw colony data by key. It is written only by `apply` and `clear`, and only `build` reads
     * it, so queries never see it directly.
     */
    private static final Map<ColonyKey, ColonyData> COLONIES = new HashMap<>();
    /**
     * Replaced as a whole on each rebuild. Because it is volatile, a thread that reads the new
     * reference sees the fully built snapshot.
     */
    private static volatile Index index = Index.EMPTY;

    /** Ownership is resolved here (own vs. other fill/border opacity), so the chunk lookup carries no per-pixel decisions. */
    private record Claim(int fill, int border, Component name) {}

    /**
     * Bounds are block coordinates and inclusive on both ends. Fill and border are packed colours,
     * and the label is null when no text applies.
     */
    private record Footprint(int minX, int minZ, int maxX, int maxZ, int fill, int border, Component label) {
        boolean contains(int x, int z) { return x >= minX && x <= maxX && z >= minZ && z <= maxZ; }
    }

    /** A building's icon plus a fallback letter/colour, for the map sprite. label is the hover text, null if none. */
    public record Marker(double x, double z, ItemStack icon, String letter, int color, Component label) {}

    /**
     * One dimension's index. `claims` and `buildings` are keyed by chunk, while the two region
     * maps are keyed by `(chunk >> 5)` region coordinates and hold sums of hash terms.
     */
    private record Dim(Long2ObjectOpenHashMap<Claim> claims,
                       Long2IntOpenHashMap claimRegions,        // sum of member terms, order-independent
                       Long2ObjectOpenHashMap<List<Footprint>> buildings,
                       Long2IntOpenHashMap buildingRegions,
                       List<Marker> markers) {
        /**
         * Starts with empty, growable collections that `build` fills in.
         */
        Dim() { this(new Long2ObjectOpenHashMap<>(), new Long2IntOpenHashMap(), new Long2ObjectOpenHashMap<>(), new Long2IntOpenHashMap(), new ArrayList<>()); }
    }

    /** Per-location icon switches (world map and minimap are toggled separately) plus the look settings. */
    public record IconSettings(boolean world, boolean mini, Config.LabelMode labelWorld, Config.LabelMode labelMini,
                               double labelMinZoom, float scale, boolean background, float labelScale) {
        /**
         * All icons are off, with neutral scales. `Index.EMPTY` uses it.
         */
        static final IconSettings OFF = new IconSettings(false, false, Config.LabelMode.NONE, Config.LabelMode.NONE, 0.0, 1f, true, 1f);
    }

    /**
     * `settingsHash` is folded into every region hash, so a config change alters it even when no
     * colony changed.
     */
    private record Index(Map<ResourceLocation, Dim> dims, boolean coloniesWorld, boolean coloniesMini,
                         boolean buildingsWorld, boolean buildingsMini, IconSettings icons, int settingsHash) {
        /**
         * It has no dimensions, so every query answers false, 0, null or an empty list.
         */
        static final Index EMPTY = new Index(Map.of(), false, false, false, false, IconSettings.OFF, 0);
        boolean colonies(boolean worldMap) { return worldMap ? coloniesWorld : coloniesMini; }
        boolean buildings(boolean worldMap) { return worldMap ? buildingsWorld : buildingsMini; }
    }

    private ClientColonies() {}

    /**
     * A full sync first wipes the map. Removals run before upserts, so a key present in both ends
     * up holding the new data.
     */
    public static void apply(SyncPayload payload) {
        if (payload.full()) COLONIES.clear();
        payload.removals().forEach(COLONIES::remove);
        payload.upserts().forEach(c -> COLONIES.put(c.key(), c));
        rebuild();
    }

    public static void clear() {
        COLONIES.clear();
        rebuild();
    }

    /** Rebuilds the flattened index and refreshes both maps - the one call for config changes. */
    public static void rebuild() {
        // The new index is published before the refreshes, so redraws they start read it.
        index = build(COLONIES.values());
        // Each refresh only runs when its map mod is loaded.
        if (ModList.get().isLoaded("xaeroworldmap")) WorldMapRefresh.run();
        if (ModList.get().isLoaded("xaerominimap")) MinimapRefresh.run();
    }

    private static Index build(Iterable<ColonyData> colonies) {
        // Until the client config has loaded, or while the mod is disabled, nothing is indexed and
        // nothing is drawn.
        if (!Config.CLIENT_SPEC.isLoaded() || !Config.ENABLED.get()) return Index.EMPTY;
        boolean outline = Config.OUTLINE_ONLY.get();
        // Outline mode sets fill alpha to 0, while borders keep their configured opacity.
        int fillOwn = outline ? 0 : alpha(Config.FILL_OPACITY_OWN.get());
        int fillOther = outline ? 0 : alpha(Config.FILL_OPACITY_OTHER.get());
        int borderOwn = alpha(Config.BORDER_OPACITY_OWN.get());
        int borderOther = alpha(Config.BORDER_OPACITY_OTHER.get());
        boolean showBuildings = Config.SHOW_BUILDINGS.get();
        Config.Labels labels = Config.BUILDING_LABELS.get();
        boolean onlyMine = Config.ONLY_MY_COLONIES.get();
        int minLevel = Config.MIN_BUILDING_LEVEL.get();
        boolean typeColors = Config.BUILDING_COLOR_MODE.get() == Config.BuildingColor.TYPE;
        int bFill = alpha(Config.BUILDING_FILL_OPACITY.get());
        int bBorder = alpha(Config.BUILDING_BORDER_OPACITY.get());
        // Entries may be a full type id or just its path, because both are checked when filtering.
        Set<String> hidden = new HashSet<>(Config.HIDDEN_BUILDING_TYPES.get());
        // Icons depend on buildings being shown at all.
        boolean icons = showBuildings && Config.BUILDING_ICONS.get();
        IconSettings iconSettings = new IconSettings(icons && Config.ICONS_ON_WORLD_MAP.get(), icons && Config.ICONS_ON_MINIMAP.get(),
                Config.LABEL_MODE_WORLD_MAP.get(), Config.LABEL_MODE_MINIMAP.get(), Config.WORLD_MAP_LABEL_MIN_ZOOM.get(),
                Config.ICON_SCALE.get().floatValue(), Config.ICON_BACKGROUND.get(), Config.LABEL_SCALE.get().floatValue());

        Map<ResourceLocation, Dim> dims = new HashMap<>();
        for (ColonyData c : colonies) {
            Dim d = dims.computeIfAbsent(c.dim(), k -> new Dim());
            // All chunks of one colony share this single `Claim` instance, and `claimColors`
            // compares neighbours by reference, so this sharing is what marks same-colony edges.
            // If two colonies claim one chunk, the colony iterated later owns it in `claims`.
            Claim claim = new Claim(pack(c.color(), c.member() ? fillOwn : fillOther),
                    pack(c.color(), c.member() ? borderOwn : borderOther), Component.literal(c.name()));
            // A stable seed per colony; the id term keeps otherwise equal colonies from hashing alike.
            int seed = Objects.hash(c.id(), c.color(), c.member(), c.name());
            // Each claimed chunk adds its term to its own region and also to any region it
            // borders. A neighbour's border colour depends on this chunk, so a change here must
            // alter that region's hash as well.
            for (long chunk : c.chunks()) {
                d.claims().put(chunk, claim);
                int cx = ChunkPos.getX(chunk), cz = ChunkPos.getZ(chunk);
                int h = mix(chunk, seed);
                for (long region : edgeRegions(cx, cz)) d.claimRegions().addTo(region, h);
            }
            // Claims are indexed for every colony, while buildings are skipped when hidden or, in
            // only-mine mode, for colonies the player isn't a member of.
            if (!showBuildings) continue;
            if (onlyMine && !c.member()) continue;
            for (ColonyData.Building b : c.buildings()) {
                if (b.level() < minLevel) continue;
                if (hidden.contains(b.type().toString()) || hidden.contains(b.type().getPath())) continue;
                // The low 16 bits of the type's hash give a hue in [0,1], so every colony draws a
                // given type in the same colour. For example, 32768 gives a hue of about 0.5, at
                // saturation 0.7 and value 1.
                int rgb = typeColors ? Mth.hsvToRgb((b.type().hashCode() & 0xFFFF) / 65535f, 0.7f, 1f) : c.color();
                // A town hall shows the colony name unless labels are NONE. Other buildings get
                // `label()`, which may be null.
                Component text = isTownHall(b) && labels != Config.Labels.NONE ? Component.literal(c.name()) : label(b, labels);
                Footprint f = new Footprint(b.minX(), b.minZ(), b.maxX(), b.maxZ(), pack(rgb, bFill), pack(rgb, bBorder), text);
                // Bounds are inclusive, so the +1 centres the marker on the block span. For
                // minX=10 and maxX=13, (10+14)/2 = 12.0.
                if (icons) d.markers().add(new Marker((b.minX() + b.maxX() + 1) / 2.0, (b.minZ() + b.maxZ() + 1) / 2.0,
                        HutIcons.get(b.type()), letter(b), rgb, text));
                int h = Objects.hash(b, rgb);
                // `>> 4` floors, so negative blocks map correctly (for example, -1 >> 4 = -1). The
                // footprint is added to each chunk it overlaps.
                for (int cx = b.minX() >> 4; cx <= b.maxX() >> 4; cx++) {
                    for (int cz = b.minZ() >> 4; cz <= b.maxZ() >> 4; cz++) {
                        d.buildings().computeIfAbsent(ChunkPos.asLong(cx, cz), k -> new ArrayList<>()).add(f);
                        // Only the chunk's own region gets this term, because footprint pixels
                        // depend only on the footprint's bounds and not on neighbouring chunks.
                        d.buildingRegions().addTo(ChunkPos.asLong(cx >> 5, cz >> 5), mix(ChunkPos.asLong(cx, cz), h));
                    }
                }
            }
        }
        // Covers the draw options above. A change to any of them changes every `regionHash`, which
        // forces a redraw.
        int settings = Objects.hash(fillOwn, fillOther, borderOwn, borderOther, labels, onlyMine, minLevel, typeColors, bFill, bBorder, hidden, showBuildings);
        return new Index(dims, Config.SHOW_ON_WORLD_MAP.get(), Config.SHOW_ON_MINIMAP.get(),
                showBuildings && Config.BUILDINGS_ON_WORLD_MAP.get(), showBuildings && Config.BUILDINGS_ON_MINIMAP.get(), iconSettings, settings);
    }

    private static Component label(ColonyData.Building b, Config.Labels labels) {
        // Returning null means no hover text, and `tooltip` then skips that footprint.
        if (labels == Config.Labels.NONE) return null;
        MutableComponent name = Component.translatable(b.name());
        // `b.name()` is used as a translation key. With NAME_LEVEL, a level-3 building reads
        // "<name> 3".
        return labels == Config.Labels.NAME_LEVEL ? name.append(" " + b.level()) : name;
    }

    /** Town halls are labelled with the colony name instead of the building name. */
    private static boolean isTownHall(ColonyData.Building b) { return b.type().getPath().equals("townhall"); }

    /** First letter of the type path, uppercased -- the fallback Marker when no icon item is registered. */
    private static String letter(ColonyData.Building b) {
        String path = b.type().getPath();
        // An empty path gives "?".
        return path.isEmpty() ? "?" : path.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    /**
     * A region is 32×32 chunks. The result holds the chunk's own region plus each side-adjacent
     * region the chunk touches. A corner chunk yields 3 entries, and diagonal regions are never
     * included.
     */
    private static long[] edgeRegions(int cx, int cz) {
        int rx = cx >> 5, rz = cz >> 5;
        // `& 31` gives the position inside the region as 0..31, even for negatives: cx=-1 gives
        // rx=-1 and lx=31.
        int lx = cx & 31, lz = cz & 31;
        long[] out = new long[5];
        int n = 0;
        out[n++] = ChunkPos.asLong(rx, rz);
        if (lx == 0) out[n++] = ChunkPos.asLong(rx - 1, rz);
        if (lx == 31) out[n++] = ChunkPos.asLong(rx + 1, rz);
        if (lz == 0) out[n++] = ChunkPos.asLong(rx, rz - 1);
        if (lz == 31) out[n++] = ChunkPos.asLong(rx, rz + 1);
        // Trims the array to the entries actually filled.
        return Arrays.copyOf(out, n);
    }

    /** Avalanche so nearby chunks don't produce correlated terms. */
    private static int mix(long chunk, int seed) { return (int) HashCommon.mix(chunk * 31L + seed); }

    /**
     * Integer division truncates, so 50 gives 127 and 100 gives 255.
     */
    private static int alpha(int percent) { return 255 * percent / 100; }

    // Reorders 0xRRGGBB into blue, green, red, alpha from the top byte down.
    static int pack(int rgb, int alpha) {
        // For example, rgb 0x112233 with alpha 0xFF gives 0x332211FF.
        return (rgb & 0xFF) << 24 | ((rgb >> 8) & 0xFF) << 16 | ((rgb >> 16) & 0xFF) << 8 | alpha;
    }

    // --- Queries used by the map tiles ---

    public static boolean regionHasHighlights(ResourceLocation dim, int rx, int rz, boolean worldMap) {
        Index i = index;
        Dim d = i.dims().get(dim);
        if (d == null) return false;
        long key = ChunkPos.asLong(rx, rz);
        // True if an enabled layer has any term in this region.
        return (i.colonies(worldMap) && d.claimRegions().containsKey(key))
                || (i.buildings(worldMap) && d.buildingRegions().containsKey(key));
    }

    /** Hash of a region's highlights and the settings, so callers can tell when it needs redrawing. */
    public static int regionHash(ResourceLocation dim, int rx, int rz, boolean worldMap) {
        Index i = index;
        Dim d = i.dims().get(dim);
        if (d == null) return 0;
        long key = ChunkPos.asLong(rx, rz);
        // A missing region reads as 0. A disabled layer also contributes 0, so toggling a layer
        // changes the result.
        int h = i.colonies(worldMap) ? d.claimRegions().get(key) : 0;
        h = h * 31 + (i.buildings(worldMap) ? d.buildingRegions().get(key) : 0);
        return h * 31 + i.settingsHash();
    }

    public static boolean chunkIsHighlit(ResourceLocation dim, int cx, int cz, boolean worldMap) {
        Index i = index;
        Dim d = i.dims().get(dim);
        if (d == null) return false;
        long key = ChunkPos.asLong(cx, cz);
        return (i.colonies(worldMap) && d.claims().containsKey(key))
                || (i.buildings(worldMap) && d.buildings().containsKey(key));
    }

    /** Writes the claim's five colours (centre, N, E, S, W) - edges where a neighbour isn't the same colony get the border colour. */
    public static boolean claimColors(int[] out, ResourceLocation dim, int cx, int cz, boolean worldMap) {
        Index i = index;
        Dim d = i.dims().get(dim);
        // The method returns false and leaves `out` untouched when the dimension is unknown or
        // claims are hidden on this map.
        if (d == null || !i.colonies(worldMap)) return false;
        Claim c = d.claims().get(ChunkPos.asLong(cx, cz));
        if (c == null) return false;
        out[0] = c.fill();
        // North is cz-1. An unclaimed neighbour, or one held by another colony, fails the identity
        // test and gets the border colour.
        out[1] = d.claims().get(ChunkPos.asLong(cx, cz - 1)) == c ? c.fill() : c.border();
        out[2] = d.claims().get(ChunkPos.asLong(cx + 1, cz)) == c ? c.fill() : c.border();
        out[3] = d.claims().get(ChunkPos.asLong(cx, cz + 1)) == c ? c.fill() : c.border();
        out[4] = d.claims().get(ChunkPos.asLong(cx - 1, cz)) == c ? c.fill() : c.border();
        return true;
    }

    /** Paints building footprints over the base pixels. Lazily uses store. */
    public static int[] overlayBuildings(int[] base, int[] store, ResourceLocation dim, int cx, int cz, boolean worldMap) {
        Index i = index;
        Dim d = i.dims().get(dim);
        if (d == null || !i.buildings(worldMap)) return base;
        List<Footprint> list = d.buildings().get(ChunkPos.asLong(cx, cz));
        if (list == null) return base;
        // When the caller has no pixels, `store` is cleared to transparent and used instead, so it
        // must hold at least 256 entries.
        if (base == null) { Arrays.fill(store, 0); base = store; }
        int x0 = cx << 4, z0 = cz << 4;
        for (Footprint f : list) {
            // Each footprint is clipped to this chunk's 16×16 blocks. The edge test uses the
            // footprint's full bounds, so borders appear only at its real edges and not at chunk
            // seams. Later footprints overwrite earlier ones.
            for (int x = Math.max(f.minX(), x0); x <= Math.min(f.maxX(), x0 + 15); x++) {
                for (int z = Math.max(f.minZ(), z0); z <= Math.min(f.maxZ(), z0 + 15); z++) {
                    boolean edge = x == f.minX() || x == f.maxX() || z == f.minZ() || z == f.maxZ();
                    // Row-major index `z*16 + x`, always 0..255.
                    base[((z - z0) << 4) | (x - x0)] = edge ? f.border() : f.fill();
                }
            }
        }
        return base;
    }

    public static List<Marker> markers(ResourceLocation dim) {
        Dim d = index.dims().get(dim);
        // Unknown dimensions give an immutable empty list.
        return d == null ? List.of() : d.markers();
    }

    public static IconSettings iconSettings() { return index.icons(); }

    /** Label of the building or colony at a world position, or null if there is none to show. */
    public static Component tooltip(ResourceLocation dim, int x, int z, boolean worldMap) {
        Index i = index;
        Dim d = i.dims().get(dim);
        if (d == null) return null;
        long chunk = ChunkPos.asLong(x >> 4, z >> 4);
        // A building's hover text is offered only in HOVER mode, or when icons are off on this
        // map. Otherwise the label is drawn with the marker.
        Config.LabelMode mode = worldMap ? i.icons().labelWorld() : i.icons().labelMini();
        boolean iconsOn = worldMap ? i.icons().world() : i.icons().mini();
        if (i.buildings(worldMap) && (mode == Config.LabelMode.HOVER || !iconsOn)) {
            List<Footprint> list = d.buildings().get(chunk);
            if (list != null) for (Footprint f : list) {
                // The first labelled footprint containing the point wins. With no hit, the colony
                // name of the chunk's claim is used.
                if (f.label() != null && f.contains(x, z)) return f.label();
            }
        }
        if (!i.colonies(worldMap)) return null;
        Claim c = d.claims().get(chunk);
        return c == null ? null : c.name();
    }
}
