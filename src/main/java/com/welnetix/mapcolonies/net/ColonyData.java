/*
 * Holds one colony's map view for a single player, including its buildings, and moves it across a
 * FriendlyByteBuf. The buffer carries no field tags, so write and read must visit fields in
 * exactly the same order. SyncPayload calls them once per upsert. key() yields the
 * dimension-plus-id identity that the server's diff uses for lookups and removals.
 */
package com.welnetix.mapcolonies.net;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** One colony, as the server describes it to this player. equals/hashCode compare the chunk array by
 *  content, which the delta computation in {@link com.welnetix.mapcolonies.server.ServerSync} relies on. */
public record ColonyData(ResourceLocation dim, int id, String name, int color, boolean member,
                         long[] chunks, List<Building> buildings) {

    /** One building, reduced to what the map needs. */
    public record Building(long pos, ResourceLocation type, String name, int level, int maxLevel,
                           int minX, int minZ, int maxX, int maxZ) {

        /**
         * The order is fixed: pos, type, name, the two levels, then the footprint corners; read()
         * below consumes them in this same sequence.
         */
        void write(FriendlyByteBuf buf) {
            buf.writeLong(pos);
            buf.writeResourceLocation(type);
            buf.writeUtf(name);
            buf.writeVarInt(level);
            buf.writeVarInt(maxLevel);
            buf.writeInt(minX);
            buf.writeInt(minZ);
            buf.writeInt(maxX);
            buf.writeInt(maxZ);
        }

        static Building read(FriendlyByteBuf buf) {
            return new Building(buf.readLong(), buf.readResourceLocation(), buf.readUtf(),
                    buf.readVarInt(), buf.readVarInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
        }
    }

    public ColonyKey key() {
        return new ColonyKey(dim, id);
    }

    /** Rough wire size, used to split payloads into batches. */
    public int weight() {
        // Example: 100 claimed chunks and 3 buildings weigh 100 + 3 * 12 = 136, so each building
        // counts as twelve chunk longs.
        return chunks.length + buildings.size() * 12;
    }

    // ---- wire format, order must stay symmetric with read() ----

    void write(FriendlyByteBuf buf) {
        buf.writeResourceLocation(dim);
        buf.writeVarInt(id);
        buf.writeUtf(name);
        buf.writeInt(color);
        buf.writeBoolean(member);
        buf.writeLongArray(chunks);
        buf.writeVarInt(buildings.size());
        buildings.forEach(b -> b.write(buf));
    }

    static ColonyData read(FriendlyByteBuf buf) {
        ResourceLocation dim = buf.readResourceLocation();
        int id = buf.readVarInt();
        String name = buf.readUtf();
        int color = buf.readInt();
        boolean member = buf.readBoolean();
        long[] chunks = buf.readLongArray();
        int n = buf.readVarInt();
        // The capacity is capped so that a large count read from the buffer does not preallocate a
        // huge list; the loop still reads all n entries.
        List<Building> buildings = new ArrayList<>(Math.min(n, 4096));
        for (int i = 0; i < n; i++) buildings.add(Building.read(buf));
        return new ColonyData(dim, id, name, color, member, chunks, buildings);
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares chunks by content; the record's default equals would compare
        // array references, so a pass with identical data would still count as changed.
        return o instanceof ColonyData c && id == c.id && color == c.color && member == c.member
                && dim.equals(c.dim) && name.equals(c.name)
                && Arrays.equals(chunks, c.chunks) && buildings.equals(c.buildings);
    }

    @Override
    public int hashCode() {
        // The chunk array is hashed by content too, which keeps hashCode consistent with equals.
        return Objects.hash(dim, id, name, color, member, Arrays.hashCode(chunks), buildings);
    }
}
