// Stand-in for Minecraft's CompoundTag: named values (text, numbers, booleans, UUIDs, nested tags)
// that copy deeply and travel through a FriendlyByteBuf.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps only text, int, boolean, UUID and nested tags. Booleans stay Boolean, so getInt reads one
 * as 0. Minecraft stores a byte there, which getInt returns.
 */
public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    /** getInt */
    public int m_128451_(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return tags.get(key) instanceof Boolean value && value;
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tags.put(key, value);
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof UUID;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        return (UUID) tags.get(key);
    }

    /** putUUID */
    public void m_128362_(String key, UUID value) {
        tags.put(key, value);
    }

    /** getCompound: the stored tag itself, or a new empty one */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /** put */
    public void m_128365_(String key, CompoundTag value) {
        tags.put(key, value);
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** copy */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.m_6426_() : value));
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        // Writes the entry count first and each name before its type byte. Minecraft's format
        // writes the type, then the name, and ends with a zero tag.
        out.writeInt(tags.size());
        for (Map.Entry<String, Object> entry : tags.entrySet()) {
            out.writeUTF(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String text) {
                out.writeByte(8);
                out.writeUTF(text);
            } else if (value instanceof Integer number) {
                out.writeByte(3);
                out.writeInt(number);
            } else if (value instanceof Boolean flag) {
                out.writeByte(1);
                out.writeBoolean(flag);
            } else if (value instanceof UUID uuid) {
                out.writeByte(11);
                out.writeLong(uuid.getMostSignificantBits());
                out.writeLong(uuid.getLeastSignificantBits());
            } else {
                out.writeByte(10);
                ((CompoundTag) value).write(out);
            }
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int count = in.readInt(); count > 0; count--) {
            String key = in.readUTF();
            tag.tags.put(key, switch (in.readByte()) {
                case 8 -> in.readUTF();
                case 3 -> in.readInt();
                case 1 -> in.readBoolean();
                case 11 -> new UUID(in.readLong(), in.readLong());
                default -> read(in);
            });
        }
        return tag;
    }
}
