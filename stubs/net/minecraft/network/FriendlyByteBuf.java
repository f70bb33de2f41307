// Stand-in for Minecraft's FriendlyByteBuf: the bytes of a packet, written by encode and read back by decode.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

/**
 * Lengths use DataOutput's own framing rather than Minecraft's VarInt prefixes.
 */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface Io<T> {
        T run() throws IOException;
    }

    private static <T> T io(Io<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reading starts, at the first byte, once writing is done. */
    private DataInputStream in() {
        // The bytes are copied at the first read, so anything written afterwards is never read,
        // unlike a Netty buffer.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    public FriendlyByteBuf writeByte(int value) {
        return io(() -> { out.writeByte(value); return this; });
    }

    public byte readByte() {
        return io(() -> in().readByte());
    }

    /** writeNbt */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        return io(() -> { tag.write(out); return this; });
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        return io(() -> CompoundTag.read(in()));
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String text) {
        return io(() -> { out.writeUTF(text); return this; });
    }

    /** readUtf */
    public String m_130277_() {
        return io(() -> in().readUTF());
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] array) {
        return io(() -> { out.writeInt(array.length); out.write(array); return this; });
    }

    /** readByteArray */
    public byte[] m_130052_() {
        return io(() -> in().readNBytes(in().readInt()));
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        return io(() -> { out.writeLong(uuid.getMostSignificantBits()); out.writeLong(uuid.getLeastSignificantBits()); return this; });
    }

    /** readUUID */
    public UUID m_130259_() {
        return io(() -> new UUID(in().readLong(), in().readLong()));
    }
}
