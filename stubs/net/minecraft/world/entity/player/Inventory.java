// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Inventory {
    /** items, armor, offhand */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.filled(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.filled(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.filled(1, ItemStack.f_41583_);
    /** selected hotbar slot */
    public int selected;

    private List<NonNullList<ItemStack>> compartments() {
        return List.of(f_35974_, f_35975_, f_35976_);
    }

    /** getContainerSize: 36 main + 4 armour + 1 offhand */
    public int size() {
        return 41;
    }

    /** getItem by container slot (0-35 main, 36-39 armour, 40 offhand) */
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> l : compartments()) {
            if (slot < l.size()) return l.get(slot);
            slot -= l.size();
        }
        return ItemStack.f_41583_;
    }

    /** setItem by container slot */
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments()) {
            if (slot < l.size()) {
                l.set(slot, stack);
                return;
            }
            slot -= l.size();
        }
    }

    /** add: merges into stacks of the same item and tag, then fills empty main slots.
     *  The stack shrinks by what went in; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Minecraft first tries to merge into the selected hotbar slot and the offhand before
        // scanning main slots; this stub only scans main slots from index 0.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (s.m_41619_() || s.m_41720_() != stack.m_41720_()
                    || !Objects.equals(s.m_41782_() ? s.m_41783_() : null, stack.m_41782_() ? stack.m_41783_() : null)) continue;
            int room = Math.min(s.m_41741_(), 64) - s.m_41613_();
            if (room <= 0) continue;
            int n = Math.min(room, stack.m_41613_());
            s.m_41764_(s.m_41613_() + n);
            stack.m_41774_(n);
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int n = Math.min(stack.m_41741_(), stack.m_41613_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(n);
            f_35974_.set(i, put);
            stack.m_41774_(n);
        }
        return stack.m_41619_();
    }

    /** clearContent */
    public void m_6211_() {
        for (NonNullList<ItemStack> l : compartments())
            for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.f_41583_);
    }

    /** save: each non-empty stack as a compound with its Slot (main 0-35, armour 100-103, offhand 150) */
    public ListTag m_36026_(ListTag out) {
        int[] base = {0, 100, 150};
        List<NonNullList<ItemStack>> parts = compartments();
        for (int c = 0; c < parts.size(); c++) {
            NonNullList<ItemStack> l = parts.get(c);
            for (int i = 0; i < l.size(); i++) {
                ItemStack s = l.get(i);
                if (s.m_41619_()) continue;
                CompoundTag t = new CompoundTag();
                // Minecraft saves Slot as a byte; this stub writes an int, and the load method
                // reads it back as an int.
                t.m_128405_("Slot", base[c] + i);
                t.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_())));
                t.m_128365_("Count", new ByteTag((byte) s.m_41613_()));
                if (s.m_41782_()) t.m_128365_("tag", s.m_41783_().m_6426_());
                out.add(t);
            }
        }
        return out;
    }

    /** load: clears, then puts each saved stack back in its slot */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (Tag tag : list) {
            if (!(tag instanceof CompoundTag t)) continue;
            int slot = t.m_128451_("Slot");
            ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("id"));
            if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) continue;
            ItemStack s = new ItemStack(ForgeRegistries.ITEMS.getValue(id), t.m_128451_("Count"));
            if (t.m_128425_("tag", 10)) s.m_41751_(t.m_128469_("tag").m_6426_());
            if (s.m_41619_()) continue;
            if (slot >= 0 && slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
    }
}
