// Stand-in for Minecraft's FriendlyByteBuf: only what cydaro calls, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // Plain ByteBuf calls the mod makes.
    public boolean readBoolean() { return source.readBoolean(); }
    public byte readByte() { return source.readByte(); }
    public int readInt() { return source.readInt(); }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }

    /** writeVarInt: 7 bits a byte, high bit = more follows. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("var-int longer than five bytes");
            }
            byte b = source.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readByteArray(maxLength) */
    public byte[] m_130101_(int max) {
        int n = m_130242_();
        if (n < 0 || n > max) {
            // Minecraft's buffer raises netty's DecoderException or EncoderException on these size
            // checks; this stub throws IllegalStateException instead.
            throw new IllegalStateException("byte array of " + n + " bytes, over the limit of " + max);
        }
        byte[] out = new byte[n];
        source.readBytes(out);
        return out;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, MAX_STRING);
    }

    /** writeUtf(s, maxLength) */
    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) {
            throw new IllegalStateException("text of " + s.length() + " characters, over the limit of " + max);
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length > max * 3) {
            throw new IllegalStateException("text of " + b.length + " UTF-8 bytes, over the limit of " + max * 3);
        }
        return m_130087_(b);
    }

    /** readUtf */
    public String m_130277_() {
        return m_130136_(MAX_STRING);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int max) {
        String s = new String(m_130101_(max * 3), StandardCharsets.UTF_8);
        if (s.length() > max) {
            throw new IllegalStateException("received text of " + s.length() + " characters, over the limit of " + max);
        }
        return s;
    }

    private void writeLongText(String s) {
        m_130087_(s.getBytes(StandardCharsets.UTF_8));
    }

    private String readLongText() {
        return new String(m_130101_(Integer.MAX_VALUE), StandardCharsets.UTF_8);
    }

    /** writeNbt: a presence byte, then the SNBT text. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        // Minecraft writes binary NBT here, with a lone end-tag byte for null; this stub writes a
        // presence boolean and then the SNBT text, so its bytes differ from Minecraft's.
        source.writeBoolean(tag != null);
        if (tag != null) {
            writeLongText(tag.toString());
        }
        return this;
    }

    /** readNbt: null when none was written. */
    public CompoundTag m_130260_() {
        return source.readBoolean() ? TagParser.m_129359_(readLongText()) : null;
    }

    /** writeComponent: its JSON. */
    public FriendlyByteBuf m_130083_(Component c) {
        // Minecraft caps the component JSON at 262144 characters on both write and read; this stub
        // sets no limit either way.
        writeLongText(Component.Serializer.m_130703_(c));
        return this;
    }

    /** readComponent */
    public Component m_130238_() {
        return Component.Serializer.m_130701_(readLongText());
    }

    /** writeResourceLocation */
    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return new ResourceLocation(m_130277_());
    }

    /** writeItem: present flag, item id, count, NBT. */
    public FriendlyByteBuf m_130055_(ItemStack st) {
        if (st == null || st.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        // Minecraft sends the item as a numeric registry id and the count as a single byte; this
        // stub sends the text id and a var-int count.
        writeResourceLocation(ForgeRegistries.ITEMS.getKey(st.m_41720_()));
        m_130130_(st.m_41613_());
        m_130079_(st.m_41783_());
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!source.readBoolean()) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(readResourceLocation());
        int count = m_130242_();
        CompoundTag tag = m_130260_();
        if (item == null) {
            return ItemStack.f_41583_;
        }
        ItemStack st = new ItemStack(item);
        st.m_41764_(count);
        st.m_41751_(tag);
        return st;
    }
}
