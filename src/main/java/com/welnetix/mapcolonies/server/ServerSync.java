package com.welnetix.mapcolonies.server;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.claim.IChunkClaimData;
import com.minecolonies.api.colony.permissions.IPermissions;
import com.minecolonies.api.colony.permissions.Rank;
import com.mojang.logging.LogUtils;
import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.net.ColonyData;
import com.welnetix.mapcolonies.net.ColonyKey;
import com.welnetix.mapcolonies.net.SyncPayload;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Tuple;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Computes, every few seconds and for each player, what that player may see, then sends only the
 * difference since the last send to that player.
 *
 * <p>No exception from a sync pass may escape into the game loop.
 */
public final class ServerSync {

    private static final Logger LOG = LogUtils.getLogger();

    /** Upper bound on the summed {@link ColonyData#weight()} of one payload. */
    private static final int MAX_WEIGHT_PER_PACKET = 60_000;

    /** What each player last received: the delta engine's memory, cleared on logout. */
    private static final Map<UUID, Map<ColonyKey, ColonyData>> SENT = new HashMap<>();

    private static int ticks;
    private static boolean failureLogged;

    /** One server-time reading of a colony, independent of who asks. */
    private record Snapshot(IColony colony, ColonyKey key, String name, int color,
                            long[] chunks, List<ColonyData.Building> buildings) {}

    private ServerSync() {
    }

    public static void onTick(ServerTickEvent.Post event) {
        // 20 ticks per second, so a 5-second interval fires on the 100th tick. The counter resets
        // even when nobody is online.
        if (++ticks < Config.SYNC_INTERVAL_SECONDS.get() * 20) {
            return;
        }
        ticks = 0;

        List<ServerPlayer> players = event.getServer().getPlayerList().getPlayers();
        if (players.isEmpty()) {
            return;
        }
        // One snapshot is shared by every player in this pass.
        guarded(() -> {
            List<Snapshot> snap = snapshot();
            for (ServerPlayer p : players) {
                sync(p, snap, false);
            }
        });
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            guarded(() -> sync(p, snapshot(), true));
        }
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().getUUID());
    }

    /** Swallows failures so that an API mismatch never takes the server tick down with it. */
    private static void guarded(Runnable r) {
        try {
            r.run();
            // A success re-arms logging, so the next failure is logged again after a recovery.
            failureLogged = false;
        } catch (RuntimeException | LinkageError e) {
            // Only the first failure in a run of failures is logged, to avoid flooding the log
            // every pass.
            if (!failureLogged) {
                LOG.error("MapColonies sync failed; will keep retrying quietly", e);
            }
            failureLogged = true;
        }
    }

    // ---- membership: the part that actually changes between callers ----

    private static boolean isMember(IColony colony, ServerPlayer player) {
        IPermissions perms = colony.getPermissions();
        Rank rank = perms.getRank(player);
        // A player with no rank, a hostile rank or the neutral rank is not a member.
        return rank != null && !rank.isHostile() && !rank.equals(perms.getRankNeutral());
    }

    // ---- colony snapshots ----

    /** Server truth, read once per pass and reused: only the membership varies per player. */
    private static List<Snapshot> snapshot() {
        IColonyManager manager = IColonyManager.getInstance();
        List<IColony> colonies = manager.getAllColonies();
        // Claim data is one dimension's manager map at a time: group every chunk once, rather than
        // rescanning the whole map per colony (that would be colonies x chunks every pass).
        Map<ResourceKey<Level>, Int2ObjectOpenHashMap<LongArrayList>> claims = new HashMap<>();
        Set<ResourceKey<Level>> dims = new HashSet<>();
        for (IColony c : colonies) {
            dims.add(c.getDimension());
        }
        for (ResourceKey<Level> dim : dims) {
            Int2ObjectOpenHashMap<LongArrayList> byColony = new Int2ObjectOpenHashMap<>();
            for (Map.Entry<ChunkPos, IChunkClaimData> e : manager.getClaimData(dim).entrySet()) {
                int owner = e.getValue().getOwningColony();
                // Only chunks claimed by a positive colony id are grouped.
                if (owner > 0) {
                    byColony.computeIfAbsent(owner, k -> new LongArrayList()).add(e.getKey().toLong());
                }
            }
            claims.put(dim, byColony);
        }
        List<Snapshot> out = new ArrayList<>(colonies.size());
        for (IColony c : colonies) {
            // Never null, because every colony's dimension was added to dims above.
            LongArrayList list = claims.get(c.getDimension()).get(c.getID());
            long[] chunks = list == null ? new long[0] : list.toLongArray();
            // Sorting makes the array independent of map iteration order, so unchanged claims
            // compare equal and are not resent.
            Arrays.sort(chunks);

            ChatFormatting team = c.getTeamColonyColor();
            // A colony without a team colour is shown white.
            Integer rgb = team == null ? null : team.getColor();
            out.add(new Snapshot(c, new ColonyKey(c.getDimension().location(), c.getID()),
                    Objects.requireNonNullElse(c.getName(), "Colony"),
                    rgb == null ? 0xFFFFFF : rgb,
                    chunks, buildings(c)));
        }
        return out;
    }

    private static List<ColonyData.Building> buildings(IColony colony) {
        List<ColonyData.Building> out = new ArrayList<>();
        for (IBuilding b : colony.getServerBuildingManager().getBuildings().values()) {
            // Buildings without a type are skipped, since the type's registry name is sent.
            if (b.getBuildingType() == null) {
                continue;
            }
            BlockPos pos = b.getPosition();
            // Without corners, the footprint falls back to the building's own position.
            Tuple<BlockPos, BlockPos> corners = b.getCorners();
            BlockPos a = corners == null ? pos : corners.getA();
            BlockPos z = corners == null ? pos : corners.getB();
            out.add(new ColonyData.Building(pos.asLong(), b.getBuildingType().getRegistryName(),
                    Objects.requireNonNullElse(b.getBuildingDisplayName(), ""),
                    b.getBuildingLevel(), b.getMaxBuildingLevel(),
                    Math.min(a.getX(), z.getX()), Math.min(a.getZ(), z.getZ()),
                    Math.max(a.getX(), z.getX()), Math.max(a.getZ(), z.getZ())));
        }
        // Sorted by position so the list compares equal across passes when nothing changed.
        out.sort(Comparator.comparingLong(ColonyData.Building::pos));
        return out;
    }

    /** Sends {@code player} the delta between this pass's view for them and the memory of it. */
    private static void sync(ServerPlayer player, List<Snapshot> snap, boolean full) {
        // No memory is kept for such players, so nothing accumulates for them.
        if (!player.connection.hasChannel(SyncPayload.TYPE)) {
            return; // not a MapColonies client
        }
        boolean showAll = Config.SHOW_ALL_COLONIES.get();
        boolean otherBuildings = Config.SHOW_OTHER_COLONIES_BUILDINGS.get();

        Map<ColonyKey, ColonyData> now = new HashMap<>();
        for (Snapshot s : snap) {
            boolean member = isMember(s.colony(), player);
            // Non-members are included only when all colonies are shown.
            if (!member && !showAll) {
                continue;
            }
            now.put(s.key(), new ColonyData(s.key().dim(), s.key().id(), s.name(), s.color(), member,
                    s.chunks(), (member || otherBuildings) ? s.buildings() : List.of()));
        }

        // A full sync ignores the memory, so every visible colony becomes an upsert and there are
        // no removals.
        Map<ColonyKey, ColonyData> prev = full ? Map.of() : SENT.getOrDefault(player.getUUID(), Map.of());

        List<ColonyData> upserts = new ArrayList<>();
        for (ColonyData c : now.values()) {
            if (!c.equals(prev.get(c.key()))) {
                upserts.add(c);
            }
        }
        List<ColonyKey> removals = new ArrayList<>();
        for (ColonyKey k : prev.keySet()) {
            if (!now.containsKey(k)) {
                removals.add(k);
            }
        }
        // The memory is updated before sending, including when the delta below turns out empty.
        SENT.put(player.getUUID(), now);

        // Nothing changed: stay silent instead of sending an empty delta every pass.
        if (!full && upserts.isEmpty() && removals.isEmpty()) {
            return;
        }

        List<ColonyData> batch = new ArrayList<>();
        int weight = 0;
        boolean first = true;

        for (ColonyData c : upserts) {
            // A colony heavier than the limit still goes out, alone in its own packet, because the
            // batch must be non-empty to flush.
            if (!batch.isEmpty() && weight + c.weight() > MAX_WEIGHT_PER_PACKET) {
                PacketDistributor.sendToPlayer(player,
                        new SyncPayload(first && full, batch, first ? removals : List.of()));
                first = false;
                batch = new ArrayList<>();
                weight = 0;
            }
            batch.add(c);
            weight += c.weight();
        }
        // Always sent, even with an empty batch, so removal-only deltas and a full sync with no
        // colonies still reach the client.
        PacketDistributor.sendToPlayer(player,
                new SyncPayload(first && full, batch, first ? removals : List.of()));
    }
}
