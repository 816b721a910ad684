// Stand-in for Minecraft (the host program): the wire format's read/write pairs, over a netty buffer.
package net.minecraft.network;

import static java.nio.charset.StandardCharsets.UTF_8;

import io.netty.buffer.ByteBuf;

import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeInt(int value) {
        source.writeInt(value);
    }

    public int readInt() {
        return source.readInt();
    }

    public void writeLong(long value) {
        source.writeLong(value);
    }

    public long readLong() {
        return source.readLong();
    }

    /** Seven bits a byte, low bits first; the top bit says that another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    /**
     * Minecraft throws once a VarInt runs past five bytes; this stub keeps reading without limit.
     */
    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while (b < 0);
        return value;
    }

    /** The UTF-8 length, then the bytes. */
    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return new String(bytes, UTF_8);
    }

    public void writeResourceLocation(ResourceLocation id) {
        writeUtf(id.toString());
    }

    /**
     * A name without a colon throws here on substring, where Minecraft's parse takes the minecraft
     * namespace.
     */
    public ResourceLocation readResourceLocation() {
        String id = readUtf();
        int colon = id.indexOf(':');
        return ResourceLocation.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
    }

    public void writeLongArray(long[] values) {
        writeVarInt(values.length);
        for (long v : values) {
            source.writeLong(v);
        }
    }

    /**
     * Minecraft refuses a length beyond the readable bytes; this stub allocates whatever length it
     * reads.
     */
    public long[] readLongArray() {
        long[] values = new long[readVarInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = source.readLong();
        }
        return values;
    }
}
