package com.cydaro.client.gui;

import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** Vista previa 3D giratoria de mobs u objetos de una misión. */
public class Preview3D {

    /**
     * CACHE holds one entity per id for cacheLevel. FAILED is not cleared on a level change, so an
     * id that failed once stays skipped.
     */
    private static final Map<String, LivingEntity> CACHE = new HashMap<>();
    private static final java.util.Set<String> FAILED = new java.util.HashSet<>();
    private static Level cacheLevel;

    private static LivingEntity entity(String id) {
        Level lvl = Minecraft.m_91087_().f_91073_;
        if (lvl == null) return null;
        // Compared by reference; any new level object drops every cached entity.
        if (lvl != cacheLevel) { CACHE.clear(); cacheLevel = lvl; }   // nuevo nivel => instancias viejas invalidadas
        if (FAILED.contains(id)) return null;
        LivingEntity e = CACHE.get(id);
        if (e != null) return e;
        try {
            com.cydaro.data.MobSpec spec = com.cydaro.data.MobSpec.parse(id);
            ResourceLocation rl = ResourceLocation.m_135820_(spec.type);
            if (rl == null || !ForgeRegistries.ENTITY_TYPES.containsKey(rl)) { FAILED.add(id); return null; }
            Entity ent = ForgeRegistries.ENTITY_TYPES.getValue(rl).m_20615_(lvl);
            if (ent != null) spec.applyLook(ent);                      // aplica el aspecto indicado en el id
            // Entity types that are not LivingEntity fall through and are also recorded in FAILED.
            if (ent instanceof LivingEntity le) { CACHE.put(id, le); return le; }
        } catch (Throwable t) { com.cydaro.CydaRo.LOGGER.warn("No se pudo crear {} para la vista previa", id); }
        FAILED.add(id);
        return null;
    }

    /** Un objetivo de la misión: clave única, id del mob (o null) y stack (o null). */
    private record Target(String key, String mobId, ItemStack stack) {}

    private static int selected = 0;
    private static final int ARROW_W = 14;   // ancho de la columna de las flechas

    /** Todos los objetivos únicos de la misión (en orden de aparición). */
    private static List<Target> targets(QuestFile.Quest q) {
        List<Target> out = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (QuestFile.Task t : q.tasks) {
            Target tg = null;
            boolean specific = !t.target.equals("*") && !t.target.isEmpty();   // el comodín o vacío no es un objetivo concreto
            if (QuestTexts.isMobType(t.type)) {
                if (specific) tg = new Target("m:" + t.target, t.target, null);
            } else if (QuestTexts.isBlockType(t.type)) {
                if (specific) tg = new Target("b:" + t.target, null, QuestTexts.blockIcon(t.target, QuestTexts.item(q.icon)));
            } else if ((t.type.equals("collect_item") || t.type.equals("craft_item") || t.type.equals("smelt_item")
                    || t.type.equals("fish_item")) && specific) {
                tg = new Target("i:" + t.target, null, QuestTexts.stackOf(t.target, 1));
            }
            // The m:/b:/i: prefixes keep the same id apart when it is a mob and an item target;
            // repeats keep their first position.
            if (tg != null && seen.add(tg.key())) out.add(tg);
        }
        if (out.isEmpty()) out.add(new Target("icon", null, new ItemStack(QuestTexts.item(q.icon))));   // relleno sin objetivos
        return out;
    }

    /** Índice seleccionado, reseteado si cambia la misión o se sale de rango. */
    private static int current(QuestFile.Quest q, int n) {
        // Compared by reference; switching quests returns to the first target.
        if (q != lastQuest) { lastQuest = q; selected = 0; }
        // The target list can shrink between calls, so an out-of-range index restarts at 0.
        if (selected >= n) selected = 0;
        return selected;
    }
    private static QuestFile.Quest lastQuest;

    /** Dibuja la vista previa de la misión con flechas para ciclar los objetivos. */
    public static void render(GuiGraphics g, int x, int y, int w, int h, QuestFile.Quest q, float yaw, float pitch) {
        List<Target> list = targets(q);
        int idx = current(q, list.size());
        Target t = list.get(idx);
        renderTarget(g, x, y, w, h, t.mobId(), t.stack(), yaw, pitch);
        if (list.size() > 1) {
            Font font = Minecraft.m_91087_().f_91062_;
            // A 32 px arrow band centred vertically; clickArrows computes the same ay and must
            // stay in step with it.
            int ay = y + h / 2 - 16;
            g.m_280509_(x, ay, x + ARROW_W, ay + 32, 0x88000000);
            g.m_280509_(x + w - ARROW_W, ay, x + w, ay + 32, 0x88000000);
            g.m_280137_(font, "<", x + 7, ay + 12, Theme.gold());
            g.m_280137_(font, ">", x + w - 7, ay + 12, Theme.gold());
            g.m_280137_(font, (idx + 1) + "/" + list.size(), x + w / 2, y - 12, Theme.faint());
        }
    }

    /** Clic en las flechas de la vista previa: cicla el objetivo. Devuelve true si lo consumió. */
    public static boolean clickArrows(double mx, double my, int x, int y, int w, int h, QuestFile.Quest q) {
        // Rebuilds the targets so n matches the count render() uses.
        int n = targets(q).size();
        if (n < 2) return false;
        int ay = y + h / 2 - 16;
        if (my < ay || my > ay + 32) return false;
        int cur = current(q, n);
        // Adding n keeps the result non-negative: cur 0 with n 3 gives 2.
        if (mx >= x && mx <= x + ARROW_W) { selected = (cur - 1 + n) % n; return true; }
        if (mx >= x + w - ARROW_W && mx <= x + w) { selected = (cur + 1) % n; return true; }
        return false;
    }

    /** Renderiza un mob (id) o un objeto (stack) en 3D, en el rectángulo dado, girado según yaw y pitch. */
    public static void renderTarget(GuiGraphics g, int x, int y, int w, int h, String mobId, ItemStack stack, float yaw, float pitch) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, Theme.line());
        g.m_280509_(x, y, x + w, y + h, Theme.slot());
        int cx = x + w / 2, cy = y + h / 2;

        // Every failure between here and g.m_280618_() is caught, so this pair always stays
        // matched.
        g.m_280588_(x, y, x + w, y + h);

        boolean done = false;
        if (mobId != null && !mobId.isEmpty() && !mobId.equals("*")) {
            LivingEntity e = entity(mobId);
            if (e != null) try {
                // Escala según la mayor dimensión del mob, limitada entre 4 y 300.
                float size = Math.max(0.5f, Math.max(e.m_20206_(), e.m_20205_()));
                int scale = Math.max(4, Math.min(300, (int) (h * 0.70f / size)));
                e.f_20883_ = 180f; e.f_20884_ = 180f; e.m_146922_(180f); e.f_19859_ = 180f; e.m_146926_(0f); e.f_19860_ = 0f; e.f_20885_ = 180f; e.f_20886_ = 180f;
                org.joml.Quaternionf pose = new org.joml.Quaternionf().rotateZ((float) Math.PI);
                pose.rotateX((float) Math.toRadians(pitch));   // arrastrar vertical = inclinar
                pose.rotateY((float) Math.toRadians(yaw));
                net.minecraft.client.gui.screens.inventory.InventoryScreen.m_280432_(g, cx, y + h - 10, scale, pose, null, e);
                done = true;
            } catch (Throwable t) { FAILED.add(mobId); }   // no reintentar el mob que rompe la vista previa
        }
        if (!done && stack != null && !stack.m_41619_()) {
            try { renderSpinningItem(g, cx, cy, Math.min(w, h) * 0.7f, stack, yaw, pitch); }
            catch (Throwable t) { g.m_280480_(stack, cx - 8, cy - 8); }   // la vista previa nunca tumba la GUI
        }

        g.m_280618_();
    }

    /** Renderiza el ItemStack en 3D (volumétrico para bloques, plano 2D para ítems GUI/planos). */
    private static void renderSpinningItem(GuiGraphics g, int cx, int cy, float size,
                                           ItemStack stack, float yaw, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.renderer.entity.ItemRenderer ir = mc.m_91291_();
        net.minecraft.client.resources.model.BakedModel model = ir.m_174264_(stack, mc.f_91073_, null, 0);

        com.mojang.blaze3d.vertex.PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(cx, cy, 150);
        ps.m_252781_(new org.joml.Quaternionf().rotateX((float) Math.toRadians(-pitch)));
        ps.m_252781_(new org.joml.Quaternionf().rotateY((float) Math.toRadians(yaw)));
        ps.m_252931_(new org.joml.Matrix4f().scaling(1f, -1f, 1f));   // corrige el Y-flip del espacio GUI
        ps.m_85841_(size, size, size);

        boolean flat = !model.m_7547_();    // 2D plano: bajar a flat-GUI y restaurar después
        if (flat) com.mojang.blaze3d.platform.Lighting.m_84930_();
        try {
            ir.m_115143_(stack, ItemDisplayContext.GUI, false, ps, g.m_280091_(),
                    15728880, OverlayTexture.f_118083_, model);
            g.m_280262_();
        } finally {
            if (flat) com.mojang.blaze3d.platform.Lighting.m_84931_();
            ps.m_85849_();
        }
    }
}
