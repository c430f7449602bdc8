// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items, armor, offhand */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private List<NonNullList<ItemStack>> compartments() {
        return List.of(f_35974_, f_35975_, f_35976_);
    }

    /** getSelected: the main-hand stack */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getContainerSize: 36 main + 4 armour + 1 offhand */
    public int m_6643_() {
        return 41;
    }

    /** getItem by container slot (0-35 main, 36-39 armour, 40 offhand) */
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> l : compartments()) {
            if (slot < l.size()) return l.get(slot);
            slot -= l.size();
        }
        return ItemStack.f_41583_;
    }

    /** setItem by container slot */
    public void m_6836_(int slot, ItemStack stack) {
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
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (s.m_41619_() || !ItemStack.m_150942_(s, stack)) continue;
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
                if (l.get(i).m_41619_()) continue;
                CompoundTag t = new CompoundTag();
                t.m_128405_("Slot", base[c] + i);
                l.get(i).m_41739_(t);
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
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot >= 0 && slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
    }
}
