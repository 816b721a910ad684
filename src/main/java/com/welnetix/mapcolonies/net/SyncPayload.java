/*
 * Carries one sync message: a full flag, colonies to add or replace, and colony keys to drop,
 * written to the buffer in that order. The codec routes encoding and decoding through write and
 * read, which must stay mirror images.
 */
package com.welnetix.mapcolonies.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client. A full resync carries the complete set with {@code full = true}; normal ticks
 *  send only what changed since the last send to this player, plus the ids that disappeared. */
public record SyncPayload(boolean full, List<ColonyData> upserts, List<ColonyKey> removals) implements CustomPacketPayload {

    /**
     * This is the channel id mapcolonies:sync; the server checks a player's connection for this
     * type before sending.
     */
    public static final Type<SyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mapcolonies", "sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.write(buf),
            buf -> read(buf));

    private void write(FriendlyByteBuf buf) {
        buf.writeBoolean(full);
        buf.writeVarInt(upserts.size());
        upserts.forEach(c -> c.write(buf));
        buf.writeVarInt(removals.size());
        // Each removal is written as its dimension followed by its id, matching the ColonyKey
        // built in read().
        removals.forEach(k -> {
            buf.writeResourceLocation(k.dim());
            buf.writeVarInt(k.id());
        });
    }

    private static SyncPayload read(FriendlyByteBuf buf) {
        boolean full = buf.readBoolean();
        int n = buf.readVarInt();
        // Initial capacities are capped at 1024 so that a bogus count cannot force a huge
        // allocation; the loops still read every entry.
        List<ColonyData> upserts = new ArrayList<>(Math.min(n, 1024));
        for (int i = 0; i < n; i++) upserts.add(ColonyData.read(buf));
        int r = buf.readVarInt();
        List<ColonyKey> removals = new ArrayList<>(Math.min(r, 1024));
        for (int i = 0; i < r; i++) removals.add(new ColonyKey(buf.readResourceLocation(), buf.readVarInt()));
        return new SyncPayload(full, upserts, removals);
    }

    @Override
    public Type<SyncPayload> type() {
        return TYPE;
    }
}
