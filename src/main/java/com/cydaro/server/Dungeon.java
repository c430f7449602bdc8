package com.cydaro.server;

import com.cydaro.L;
import com.cydaro.data.Fmt;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.net.Net;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/** Dungeon mode, with two loot rules:
 * - keepLoot: dying inside keeps everything you carry.
 * - loseLoot: dying/abandoning loses everything picked up inside (only items
 *   tagged WQBrought on entry are kept); completing keeps it. */
public final class Dungeon {
    /**
     * Holds only static helpers for dungeon state stored in each player's quest root under
     * "dungeon".
     */
    private Dungeon() {}

    private static final String KEY = "dungeon";
    private static final String BROUGHT = "WQBrought";

    private static CompoundTag state(ServerPlayer p) {
        CompoundTag root = QuestLogic.root(p);
        // Tag type 10 is a compound. A null result means "not in a dungeon", and inside, insideFor
        // and protecting all derive from it.
        return root.m_128425_(KEY, 10) ? root.m_128469_(KEY) : null;
    }

    public static boolean inside(ServerPlayer p) { return state(p) != null; }

    public static boolean insideFor(ServerPlayer p, String questId) {
        CompoundTag s = state(p);
        return s != null && s.m_128461_("quest").equals(questId);
    }

    public static boolean protecting(ServerPlayer p) {
        CompoundTag s = state(p);
        // "lose" is true only for loseLoot dungeons, so keepLoot dungeons never count as
        // protecting.
        return s != null && s.m_128471_("lose");
    }

    private static GameType mode(String m) {
        if ("adventure".equals(m)) return GameType.ADVENTURE;
        if ("survival".equals(m)) return GameType.SURVIVAL;
        return null;
    }

    private static ServerLevel level(ServerPlayer p, String dim) {
        // A null dimension is parsed as an empty string. When parsing yields no id, the level is
        // null and callers treat it as missing.
        ResourceLocation dl = ResourceLocation.m_135820_(dim == null ? "" : dim);
        return dl == null ? null : p.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dl));
    }

    private static boolean sameDungeon(QuestFile.Dungeon a, QuestFile.Dungeon b) {
        // Same physical dungeon: dimension + location (same x,y,z).
        return a.dim.equals(b.dim) && a.x == b.x && a.y == b.y && a.z == b.z;
    }

    /** Is there another online player inside THIS same dungeon?
     *  Several quests can share a dungeon, but only one person may be in that physical spot. */
    private static boolean occupied(ServerPlayer self, QuestFile.Dungeon mine) {
        for (ServerPlayer other : self.f_8924_.m_6846_().m_11314_()) {
            if (other == self) continue;
            CompoundTag s = state(other);
            if (s == null) continue;
            QuestFile.Quest otherQ = QuestManager.quest(s.m_128461_("quest"));
            QuestFile.Dungeon otherD = QuestFile.dungeonOf(otherQ);
            if (otherD == null || !sameDungeon(otherD, mine)) continue;
            return true; // anyone occupying this same dungeon blocks
        }
        return false;
    }

    /** Teleports into the dungeon. Returns false if it could not enter. */
    public static boolean enter(ServerPlayer p, QuestFile.Quest q) {
        QuestFile.Dungeon d = QuestFile.dungeonOf(q);
        // Returns true so the caller goes on accepting a quest that has no enabled dungeon.
        if (d == null || !d.enabled) return true; // plain quest, nothing to do
        // The state holds a single quest id, so a second dungeon cannot be entered until the first
        // is left.
        if (inside(p)) { p.m_213846_(L.c("Ya estás dentro de una mazmorra.")); return false; }
        ServerLevel world = level(p, d.dim);
        if (world == null) { p.m_213846_(L.c("La dimensión de esta mazmorra no existe en este mundo.")); return false; }
        if (d.oneAtATime && occupied(p, d)) {
            p.m_213846_(L.c("La mazmorra está ocupada: espera a que salga el otro jugador."));
            return false;
        }

        CompoundTag s = new CompoundTag();
        s.m_128359_("quest", q.id);
        // Records the return point and game mode before teleporting. leave() and teleportBack()
        // read these keys.
        s.m_128359_("dim", p.m_9236_().m_46472_().m_135782_().toString());
        s.m_128347_("x", p.m_20185_()); s.m_128347_("y", p.m_20186_()); s.m_128347_("z", p.m_20189_());
        s.m_128350_("yaw", p.m_146908_()); s.m_128350_("pitch", p.m_146909_());
        s.m_128405_("mode", p.f_8941_.m_9290_().m_46392_());
        s.m_128379_("lose", !d.keepLoot);
        if (!d.keepLoot) {
            // loseLoot: remember the XP on entry and mark everything carried in.
            snapshotXp(p, s);
            // Tagging happens before the teleport, so anything picked up inside lacks WQBrought
            // and is dropped by keepOnlyBrought.
            tagAll(p);
        }
        // The state is stored before teleporting, so inside() is already true once the player
        // arrives.
        QuestLogic.root(p).m_128365_(KEY, s);
        p.m_8127_();
        BlockPos safe = safeSpot(world, d.x, d.y, d.z);
        // Falls back to the configured block itself even when no nearby spot passed safe().
        if (safe == null) safe = new BlockPos(d.x, d.y, d.z);
        // The +0.5 centres the player on the block horizontally.
        p.m_8999_(world, safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5, p.m_146908_(), p.m_146909_());
        GameType gt = mode(d.gamemode);
        if (gt != null) p.m_143403_(gt);
        p.m_213846_(d.keepLoot
                ? L.c("Entras a la mazmorra. Si mueres, conservas todo lo que lleves.")
                : L.c("Entras a la mazmorra. Si mueres o abandonas, pierdes lo que recojas dentro y conservas lo que traías, tal como quede (gastado, roto o consumido)."));
        // Warn when the quest has tasks that are not done inside the dungeon.
        if (q.tasks.stream().anyMatch(t -> !"dungeon".equals(t.type)))
            p.m_213846_(L.c("Aviso: al terminar la mazmorra volverás a donde aceptaste la misión; las demás tareas de esta misión las haces fuera de la mazmorra.").m_130940_(ChatFormatting.GOLD));
        return true;
    }

    /** Inventory lists (main + armor + offhand) for tagging. */
    private static List<NonNullList<ItemStack>> lists(ServerPlayer p) {
        return List.of(p.m_150109_().f_35974_, p.m_150109_().f_35975_,
                p.m_150109_().f_35976_);
    }

    private static boolean tagged(ItemStack s) {
        return s.m_41782_() && s.m_41783_().m_128471_(BROUGHT);
    }

    /** Marks every carried stack as brought into the dungeon (WQBrought). */
    private static void tagAll(ServerPlayer p) {
        for (NonNullList<ItemStack> list : lists(p))
            for (ItemStack s : list)
                if (!s.m_41619_()) s.m_41784_().m_128379_(BROUGHT, true);
        p.f_36095_.m_38946_();
    }

    /** Removes WQBrought from every stack, dropping tags left empty. */
    private static void untagAll(ServerPlayer p) {
        for (NonNullList<ItemStack> list : lists(p))
            for (ItemStack s : list) {
                if (s.m_41619_() || !s.m_41782_()) continue;
                s.m_41783_().m_128473_(BROUGHT);
                // Drops a tag that WQBrought left empty, so the stack matches untagged copies of
                // the same item again.
                if (s.m_41783_().m_128456_()) s.m_41751_(null);
            }
        p.f_36095_.m_38946_();
    }

    /** Stores level, progress and total XP in the dungeon state. */
    private static void snapshotXp(ServerPlayer p, CompoundTag s) {
        s.m_128405_("lvl", p.f_36078_);
        s.m_128350_("prog", p.f_36080_);
        s.m_128405_("xp", p.f_36079_);
    }

    /**
     * Full inventory plus XP. Used only for keepLoot deaths, so leave() can restore everything.
     */
    private static void snapshot(ServerPlayer p, CompoundTag s) {
        ListTag list = new ListTag();
        p.m_150109_().m_36026_(list);
        s.m_128365_("inv", list);
        s.m_128405_("lvl", p.f_36078_);
        s.m_128350_("prog", p.f_36080_);
        s.m_128405_("xp", p.f_36079_);
    }

    /** Leaves the dungeon. penalty=true on abandon/death: loads the inventory
     *  saved at death or, if none was saved, keeps only the brought items.
     *  penalty=false on completion: everything carried stays. */
    public static void leave(ServerPlayer p, boolean penalty, boolean back) {
        CompoundTag root = QuestLogic.root(p);
        if (!root.m_128425_(KEY, 10)) return;
        CompoundTag s = root.m_128469_(KEY).m_6426_();
        // The state is removed before any restore runs, so inside() is false for the rest of the
        // exit.
        root.m_128473_(KEY);
        boolean lost = false;
        if (penalty && s.m_128471_("lose")) {
            // "inv" exists only after died(). Tag type 9 is a list, and its entries are compounds
            // (type 10).
            if (s.m_128425_("inv", 9)) {            // restore the inventory saved at death
                p.m_150109_().m_6211_();
                p.m_150109_().m_36035_(s.m_128437_("inv", 10));
            } else keepOnlyBrought(p);
            // After a death the XP snapshot is restored as is; otherwise XP is
            // only lowered back to the snapshot, never raised.
            if (s.m_128471_("died") || p.f_36079_ > s.m_128451_("xp")) {
                p.f_36078_ = s.m_128451_("lvl");
                p.f_36080_ = s.m_128457_("prog");
                p.f_36079_ = s.m_128451_("xp");
            }
            lost = true;
        } else if (penalty && s.m_128425_("inv", 9)) {
            p.m_150109_().m_6211_();
            p.m_150109_().m_36035_(s.m_128437_("inv", 10));
            p.f_36078_ = s.m_128451_("lvl");
            p.f_36080_ = s.m_128457_("prog");
            p.f_36079_ = s.m_128451_("xp");
            p.f_36095_.m_38946_();
            lost = true;
        }
        // The dungeon item tag (WQBrought) never survives leaving.
        if (s.m_128471_("lose")) untagAll(p);
        p.f_36095_.m_38946_();
        if (s.m_128441_("mode")) p.m_143403_(GameType.m_46393_(s.m_128451_("mode")));
        // back is false on respawn, so the respawn position is kept.
        if (back) teleportBack(p, s);
        p.m_213846_(lost && s.m_128471_("lose")
                ? L.c("Sales de la mazmorra y pierdes lo que recogiste dentro.")
                : L.c("Sales de la mazmorra."));
    }

    /** No collision at the height of feet **and** head. */
    private static boolean free(ServerLevel w, BlockPos f) {
        return w.m_8055_(f).m_60812_(w, f).m_83281_()
                && w.m_8055_(f.m_7494_()).m_60812_(w, f.m_7494_()).m_83281_();
    }

    /** True if it's safe to stand here: feet+head free, feet and head NOT in fluid,
     *  and a solid floor under them that ISN'T in fluid. */
    private static boolean safe(ServerLevel w, BlockPos f) {
        // Stay clear of the bottom and the very top of the build range.
        if (f.m_123342_() <= w.m_141937_() + 1 || f.m_123342_() >= w.m_151558_() - 2) return false;
        if (!free(w, f)) return false;
        if (!w.m_6425_(f).m_76178_() || !w.m_6425_(f.m_7494_()).m_76178_()) return false;
        BlockPos below = f.m_7495_();
        return !w.m_8055_(below).m_60812_(w, below).m_83281_()
                && w.m_6425_(below).m_76178_();
    }

    /** Nearest safe place to (x,y,z) in THIS dimension: searches rings around the
     *  point at nearby levels. null if there's nothing. */
    private static BlockPos safeSpot(ServerLevel w, int x, int y, int z) {
        try {
            BlockPos c = new BlockPos(x, y, z);
            // Small horizontal search (radius up to 3) to stay close to the configured spot.
            for (int ring = 0; ring <= 3; ring++)
                for (int dx = -ring; dx <= ring; dx++)
                    for (int dz = -ring; dz <= ring; dz++) {
                        // Ring r covers 8r cells (1 at r=0), so 49 columns are tried, each at 13
                        // levels.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue; // border only
                        // Levels: exact, then +1, -1, +2, -2 ... up to +/-6.
                        for (int i = 0; i <= 12; i++) {
                            // i=0..12 gives dy 0, 1, -1, 2, -2, ..., 6, -6.
                            int dy = i % 2 == 1 ? (i + 1) / 2 : -(i / 2);
                            BlockPos p = c.m_7918_(dx, dy, dz);
                            if (safe(w, p)) return p;
                        }
                    }
            return null;
        } catch (Throwable t) { return null; }
    }

    /** Returns the player to the saved position. If it is blocked, goes up from
     *  the exact point; after 24 blocked levels, uses the level's spawn instead. */
    private static void teleportBack(ServerPlayer p, CompoundTag s) {
        ServerLevel world = level(p, s.m_128461_("dim"));
        // Used when the saved dimension no longer resolves.
        if (world == null) world = p.f_8924_.m_129783_();
        double x = s.m_128459_("x"), y = s.m_128459_("y"), z = s.m_128459_("z");
        BlockPos f = BlockPos.m_274561_(x, y, z);
        int up = 0;
        // Climbs one block at a time while feet or head collide, up to 24 blocks.
        while (up < 24 && !free(world, f)) { f = f.m_7494_(); up++; } // out of a wall/tree (up to 24 blocks)
        p.m_8127_();
        if (up >= 24) { // walled in: level spawn
            BlockPos spawn = world.m_220360_();
            p.m_8999_(world, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                    s.m_128457_("yaw"), s.m_128457_("pitch"));
        } else {
            // x and z stay exact. y changes only if the saved spot had to be climbed out of.
            p.m_8999_(world, x, up == 0 ? y : f.m_123342_(), z, s.m_128457_("yaw"), s.m_128457_("pitch"));
        }
    }

    /** Completed the quest: leave without penalty, back to the saved position. */
    public static void finish(ServerPlayer p, QuestFile.Quest q) {
        CompoundTag s = state(p);
        // Does nothing unless the dungeon belongs to this quest.
        if (s != null && s.m_128461_("quest").equals(q.id)) leave(p, false, true);
    }

    public static void abandoned(ServerPlayer p, String questId) {
        CompoundTag s = state(p);
        if (s != null && s.m_128461_("quest").equals(questId)) leave(p, true, true);
    }

    /** Death in the dungeon: fails THAT quest and saves the inventory/XP to be
     *  restored when leaving after respawn. */
    public static void died(ServerPlayer p) {
        CompoundTag s = state(p);
        if (s == null) return;
        // Writes straight into the stored state, which leave() later reads after respawn.
        if (!s.m_128471_("lose")) snapshot(p, QuestLogic.root(p).m_128469_(KEY)); // keepLoot: save everything as it is
        else {
            // loseLoot: drop what was picked up inside, then save the rest.
            keepOnlyBrought(p);
            ListTag kept = new ListTag();
            p.m_150109_().m_36026_(kept);
            s.m_128365_("inv", kept);
            // Makes leave() restore the XP snapshot unconditionally instead of only lowering XP.
            s.m_128379_("died", true);
            // Keep the lower XP value as the snapshot.
            if (p.f_36079_ < s.m_128451_("xp")) snapshotXp(p, s);
        }
        // Fail THAT quest (other active quests stay).
        String qid = s.m_128461_("quest");
        CompoundTag active = QuestLogic.root(p).m_128469_("active");
        // The quest is removed before failAttempt runs, and only if it was still active.
        if (active.m_128441_(qid)) {
            active.m_128473_(qid);
            QuestFile.Quest q = QuestManager.quest(qid);
            if (q != null) {
                p.m_213846_(L.c("Misión fallida (moriste en la mazmorra): ").m_7220_(Fmt.parseLine(q.name)));
                Net.sendFail(p, q.name, q.icon);
                QuestLogic.failAttempt(p, q, Punish.Cause.DEATH); // may apply its punishment
            }
            // Progress is resent even if the quest definition no longer exists.
            Net.sendProgress(p);
        }
    }

    /** After respawn: leaves the dungeon with penalty, without teleporting. */
    public static void respawned(ServerPlayer p) {
        if (state(p) != null) leave(p, true, false);
    }

    /** If the living player is in a dungeon whose quest no longer exists or is
     *  no longer active, takes them out with penalty. */
    public static void verify(ServerPlayer p) {
        // Dead players are skipped. respawned() handles their exit.
        if (!inside(p) || !p.m_6084_()) return;
        String qid = state(p).m_128461_("quest");
        boolean orphan = QuestManager.quest(qid) == null;
        if (orphan || !QuestLogic.root(p).m_128469_("active").m_128441_(qid)) leave(p, true, true);
    }

    /** Clears every stack that was not brought into the dungeon. */
    private static void keepOnlyBrought(ServerPlayer p) {
        for (NonNullList<ItemStack> list : lists(p))
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).m_41619_() && !tagged(list.get(i))) list.set(i, ItemStack.f_41583_);
    }
}
