package com.cydaro.client;

import com.cydaro.client.gui.Theme;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

/** Ajustes del rastreador en pantalla; la posición se guarda como fracción del ancho/alto
 *  para que se respete en cualquier resolución. Se guarda en config/cydaro/hud.properties */
public class HudConfig {

    /**
     * These are fractions of the screen size: on a screen 400 wide, 0.78 puts the left edge at
     * 312.
     */
    public static float fx = 0.78f;   // borde izquierdo del rastreador
    public static float fy = 0.02f;   // borde superior del rastreador
    /** Tamaño del rastreador (factor). */
    public static float scale = 1.0f;
    /**
     * load() keeps scale within these bounds.
     */
    public static final float SCALE_MIN = 0.5f, SCALE_MAX = 2.0f;

    /** Mostrar la animación al cambiar de capítulo. */
    public static boolean chapterAnim = true;
    /** Animación al completar una misión. */
    public static boolean celebrate = true;
    /** Nombre del tema (persiste entre sesiones). */
    public static String theme = "parchment";
    /** Mostrar el botón de misiones en el inventario. */
    public static boolean inventoryButton = true;
    /** Posición del botón en cada pantalla: clave (inventory/creative) → {dx, dy}. Persiste
     *  entre sesiones. */
    private static final Map<String, double[]> invPos = new HashMap<>();

    /** Posición guardada del botón para una pantalla, o null si aún no se ha movido. */
    public static double[] invPos(String key) { return invPos.get(key); }
    /** Guarda la posición del botón para una pantalla. */
    public static void setInvPos(String key, double dx, double dy) { invPos.put(key, new double[]{dx, dy}); save(); }
    /** Olvida la posición guardada del botón para una pantalla. */
    public static void clearInvPos(String key) { invPos.remove(key); save(); }
    /** Misiones seguidas. */
    public static final Set<String> tracked = new LinkedHashSet<>();
    public static boolean isTracked(String id) { return tracked.contains(id); }
    /**
     * remove() returns false when the id was absent, so one call either adds or removes. A
     * re-added id goes to the end of the order.
     */
    public static void toggleTracked(String id) {
        if (!tracked.remove(id)) tracked.add(id);
        save();
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("cydaro").resolve("hud.properties");
    }

    public static void load() {
        try {
            Path p = file();
            // With no file, all current values are kept.
            if (!Files.exists(p)) return;
            Properties pr = new Properties();
            try (InputStream in = Files.newInputStream(p)) { pr.load(in); }
            // One unparsable value throws out of load and skips every key after it. For example, a
            // bad "x" leaves y, scale, theme and tracked unchanged. Unlike scale, fx and fy are
            // not bounded.
            fx = Float.parseFloat(pr.getProperty("x", "0.78"));
            fy = Float.parseFloat(pr.getProperty("y", "0.02"));
            scale = Math.max(SCALE_MIN, Math.min(SCALE_MAX, Float.parseFloat(pr.getProperty("scale", "1.0"))));
            // Only "false", in any case, turns these off. Any other text counts as true.
            ClientEvents.hudVisible = !"false".equalsIgnoreCase(pr.getProperty("visible", "true").trim());
            chapterAnim = !"false".equalsIgnoreCase(pr.getProperty("chapter_anim", "true").trim());
            celebrate = !"false".equalsIgnoreCase(pr.getProperty("celebrate", "true").trim());
            theme = pr.getProperty("theme", "parchment").trim();
            Theme.set(theme);
            inventoryButton = !"false".equalsIgnoreCase(pr.getProperty("inventory_button", "true").trim());
            invPos.clear();
            // "12.5,-3" gives {12.5, -3}. A value without exactly two parts, or with a bad number,
            // skips only that key.
            for (String k : new String[]{"inventory", "creative"}) {
                String v = pr.getProperty("inv_" + k, "").trim();
                String[] a = v.split(",");
                if (a.length == 2) {
                    try { invPos.put(k, new double[]{Double.parseDouble(a[0]), Double.parseDouble(a[1])}); }
                    catch (Exception ignored) {}
                }
            }
            tracked.clear();
            // Ids must not contain commas, since the set is stored comma-joined. Blank parts are
            // skipped.
            for (String id : pr.getProperty("tracked", "").split(","))
                if (!id.trim().isEmpty()) tracked.add(id.trim());
        } catch (Exception ignored) {}
    }

    /**
     * Rewrites the whole file from memory, so a cleared button position disappears from it. Only
     * IOException is swallowed.
     */
    public static void save() {
        try {
            Path p = file();
            Files.createDirectories(p.getParent());
            Properties pr = new Properties();
            pr.setProperty("x", String.valueOf(fx));
            pr.setProperty("y", String.valueOf(fy));
            pr.setProperty("scale", String.valueOf(scale));
            pr.setProperty("visible", String.valueOf(ClientEvents.hudVisible));
            pr.setProperty("chapter_anim", String.valueOf(chapterAnim));
            pr.setProperty("celebrate", String.valueOf(celebrate));
            pr.setProperty("theme", theme);
            pr.setProperty("inventory_button", String.valueOf(inventoryButton));
            pr.setProperty("tracked", String.join(",", tracked));
            for (Map.Entry<String, double[]> en : invPos.entrySet())
                pr.setProperty("inv_" + en.getKey(), en.getValue()[0] + "," + en.getValue()[1]);
            try (OutputStream out = Files.newOutputStream(p)) { pr.store(out, "World Quest HUD"); }
        } catch (IOException ignored) {}
    }
}
