/*
 * Tests the server side of colony syncing and how the client store reacts to it. Colonies, huts,
 * claims and player ranks are placed in the stub ColonyManager, players log in through Host, and
 * each tick's packets are read back with received, which drains what the player has got so far.
 * The tests cover the full sync at login, change-only syncs on later ticks, forgetting a player at
 * logout, membership and the config switches for other colonies, splitting heavy syncs over
 * several packets, and logging sync failures once per run.
 */
package com.welnetix.mapcolonies.server;

import static com.welnetix.mapcolonies.Host.colony;
import static com.welnetix.mapcolonies.Host.hut;
import static com.welnetix.mapcolonies.Host.login;
import static com.welnetix.mapcolonies.Host.received;
import static com.welnetix.mapcolonies.Host.tick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.core.colony.Colony;
import com.minecolonies.core.colony.ColonyManager;
import com.welnetix.mapcolonies.Config;
import com.welnetix.mapcolonies.Host;
import com.welnetix.mapcolonies.client.ClientColonies;
import com.welnetix.mapcolonies.net.ColonyData;
import com.welnetix.mapcolonies.net.ColonyKey;
import com.welnetix.mapcolonies.net.SyncPayload;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerSyncTest {

    /**
     * Runs before every test, since the tests change shared state such as Config values and the
     * ColonyManager singleton.
     */
    @BeforeEach
    void reset() {
        Host.reset();
    }

    private static Map<Integer, ColonyData> byId(SyncPayload payload) {
        // Collectors.toMap throws on a repeated id, so a payload listing one colony twice fails
        // the test here.
        return payload.upserts().stream().collect(Collectors.toMap(ColonyData::id, c -> c));
    }

    @Test
    void loginSendsAFullSyncOnlyToPlayersWithTheChannel() {
        Colony own = colony(1, ChatFormatting.BLUE, 0, 0, 1, 0);
        hut(own, "builder", 2, 0, 0, 4, 4);
        // The first argument of login picks whether the player has the mod's channel; only the
        // second player should get a packet.
        ServerPlayer without = login(false, own);
        ServerPlayer with = login(true, own);

        List<SyncPayload> got = received(with);
        assertEquals(1, got.size());
        assertTrue(got.get(0).full());
        ColonyData c = got.get(0).upserts().get(0);
        // Claimed chunks arrive as packed ChunkPos longs, compared in order.
        assertArrayEquals(new long[] {ChunkPos.asLong(0, 0), ChunkPos.asLong(1, 0)}, c.chunks());
        // 0x5555FF is the colour of BLUE in the ChatFormatting stub.
        assertEquals(0x5555FF, c.color());
        // Position and type are copied from the payload itself, so only the fields after them are
        // checked.
        assertEquals(List.of(new ColonyData.Building(c.buildings().get(0).pos(), c.buildings().get(0).type(),
                "builder", 2, 5, 0, 0, 4, 4)), c.buildings());
        assertEquals(List.of(), received(without));
    }

    @Test
    void tickSendsOnlyTheChangeAndNothingWhenNothingChanged() {
        Colony a = colony(1, ChatFormatting.BLUE, 0, 0, 0, 0);
        colony(2, ChatFormatting.RED, 5, 5, 5, 5);
        colony(3, ChatFormatting.GOLD, 9, 9, 9, 9);
        ServerPlayer player = login(true, a);
        // Drains the login sync, so the next read holds only what the tick sends.
        received(player);

        hut(a, "builder", 1, 0, 0, 3, 3);
        // After these two changes colony 1 has a new hut, colony 2 is gone and colony 3 is
        // unchanged, so the delta carries exactly one upsert and one removal.
        ColonyManager.INSTANCE.getAllColonies().removeIf(c -> c.getID() == 2);
        tick();
        List<SyncPayload> got = received(player);
        assertEquals(1, got.size());
        assertEquals(false, got.get(0).full());
        assertEquals(List.of(1), got.get(0).upserts().stream().map(ColonyData::id).toList());
        assertEquals(List.of(new ColonyKey(Host.OVERWORLD, 2)), got.get(0).removals());

        tick();
        // A second tick with nothing changed sends no packet at all.
        assertEquals(List.of(), received(player));
    }

    @Test
    void logoutForgetsThePlayerAndLeavingClearsTheClient() {
        colony(1, ChatFormatting.BLUE, 0, 0, 0, 0);
        ServerPlayer player = login(true);
        received(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // Still listed, so the next pass looks at them: with no memory, everything is new again.
        tick();
        assertEquals(List.of(1), received(player).get(0).upserts().stream().map(ColonyData::id).toList());

        // The client store filled from the syncs marks the colony's chunk at 0, 0 until the client
        // logs out.
        assertTrue(ClientColonies.chunkIsHighlit(Host.OVERWORLD, 0, 0, true));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(false, ClientColonies.chunkIsHighlit(Host.OVERWORLD, 0, 0, true));
    }

    @Test
    void membershipAndWhatOtherColoniesShow() {
        ServerPlayer player = login(true);
        received(player);
        Colony[] colonies = new Colony[4];
        for (int i = 0; i < 4; i++) {
            // The hut's block x, i * 32, lies in chunk i * 2 at 16 blocks a chunk, inside its
            // colony: for i = 3, block 96 is in chunk 6.
            colonies[i] = colony(i + 1, ChatFormatting.BLUE, i * 2, 0, i * 2, 0);
            hut(colonies[i], "builder", 1, i * 32, 0, i * 32, 0);
        }
        // The four cases are an Officer rank, no rank, a hostile rank and the neutral rank; only
        // the Officer colony counts as membership below.
        colonies[0].getPermissions().ranks.put(player.getUUID(), new Rank("Officer", false));
        colonies[2].getPermissions().ranks.put(player.getUUID(), new Rank("Hostile", true));
        colonies[3].getPermissions().ranks.put(player.getUUID(), colonies[3].getPermissions().getRankNeutral());

        tick();
        Map<Integer, ColonyData> seen = byId(received(player).get(0));
        assertEquals(4, seen.size());
        assertTrue(seen.get(1).member());
        assertEquals(1, seen.get(1).buildings().size());
        for (int id = 2; id <= 4; id++) {
            assertEquals(false, seen.get(id).member(), "colony " + id);
            assertEquals(List.of(), seen.get(id).buildings());
        }

        Config.SHOW_OTHER_COLONIES_BUILDINGS.set(true);
        tick();
        // Colony 3 is sent again because its building list changed, and it shows buildings even
        // though the player's rank there is hostile.
        assertEquals(1, byId(received(player).get(0)).get(3).buildings().size());

        Config.SHOW_ALL_COLONIES.set(false);
        tick();
        assertEquals(List.of(new ColonyKey(Host.OVERWORLD, 2), new ColonyKey(Host.OVERWORLD, 3), new ColonyKey(Host.OVERWORLD, 4)),
                received(player).get(0).removals().stream().sorted(Comparator.comparingInt(ColonyKey::id)).toList());
    }

    @Test
    void heavySyncsAreSplitWithTheFullFlagAndRemovalsInTheFirstPacketOnly() {
        // Each of these three colonies spans chunk x 0 to 24,999, 25,000 chunks, heavy enough to
        // split the login sync in two.
        for (int id = 1; id <= 3; id++) colony(id, ChatFormatting.BLUE, 0, id * 10, 24_999, id * 10);
        colony(4, ChatFormatting.RED, 0, 0, 0, 0);
        ServerPlayer player = login(true);
        List<SyncPayload> full = received(player);
        assertEquals(List.of(true, false), full.stream().map(SyncPayload::full).toList());
        assertEquals(4, full.stream().mapToInt(p -> p.upserts().size()).sum());

        ColonyManager.INSTANCE.getAllColonies().removeIf(c -> c.getID() == 4);
        for (int id = 1; id <= 3; id++) {
            // The lambda needs an effectively final copy of the loop variable; it serves as the
            // claim data whose owning colony is that id.
            int owner = id;
            ColonyManager.INSTANCE.getClaimData(Level.OVERWORLD).put(new ChunkPos(-1, id * 10), () -> owner);
        }
        tick();
        List<SyncPayload> delta = received(player);
        assertEquals(2, delta.size());
        assertEquals(List.of(false, false), delta.stream().map(SyncPayload::full).toList());
        // The removal of colony 4 rides in the first packet only, while the three changed colonies
        // fill both packets.
        assertEquals(List.of(new ColonyKey(Host.OVERWORLD, 4)), delta.get(0).removals());
        assertEquals(List.of(), delta.get(1).removals());
        assertEquals(3, delta.stream().mapToInt(p -> p.upserts().size()).sum());
    }

    @Test
    void aFailingSyncIsSwallowedAndLoggedOncePerRunOfFailures() {
        // A colony whose getPermissions throws makes each sync that includes it fail.
        Colony broken = new Colony(Level.OVERWORLD, 9, "Broken", ChatFormatting.RED) {
            @Override
            public com.minecolonies.core.colony.Permissions getPermissions() {
                throw new IllegalStateException("no permissions");
            }
        };
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures System.err with autoflush, so the failure messages can be counted after the
        // test.
        System.setErr(new PrintStream(log, true));
        try {
            ColonyManager.INSTANCE.getAllColonies().add(broken);
            ServerPlayer player = login(true);
            tick();
            ColonyManager.INSTANCE.getAllColonies().remove(broken);
            // A tick without the broken colony succeeds and ends the run of failures; adding it
            // back starts a second run.
            tick();
            ColonyManager.INSTANCE.getAllColonies().add(broken);
            tick();
            // No full sync reaches the player, since the login sync included the broken colony.
            assertEquals(List.of(), received(player).stream().filter(SyncPayload::full).toList());
        } finally {
            System.setErr(err);
            ColonyManager.INSTANCE.getAllColonies().remove(broken);
            tick();
        }
        // Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
        // counts; two messages, one per run of failures.
        assertEquals(2, log.toString().split("sync failed", -1).length - 1, log.toString());
    }
}
