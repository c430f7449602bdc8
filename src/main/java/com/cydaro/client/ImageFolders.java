package com.cydaro.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.cydaro.L;
import com.cydaro.CydaRo;
import com.cydaro.data.QuestFile;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Carpetas de imágenes: fondos de capítulos, imágenes de misiones (dentro del círculo de la misión),
 * el fondo del mapa general, el de cada campaña, el logo y los banners de capítulos.
 * En single se usan las carpetas locales; conectado a un servidor se usan las de "_servidor".
 */
public class ImageFolders {

    public static final String BG_DIR = "fondos_capitulos";
    public static final String QUEST_DIR = "imagenes_misiones";
    public static final String MAP_DIR = "fondo_mapa";
    public static final String CAMP_DIR = "fondos_campanas";
    public static final String LOGO_DIR = "logo_mod";
    public static final String BANNER_DIR = "banners_capitulos";

    /**
     * Texture id plus the pixel size it was loaded with. The draw helpers pass w and h as both the
     * source region and the texture size, so the whole image is always sampled.
     */
    public record Img(ResourceLocation rl, int w, int h) {}
    /**
     * Cache state for one key. checkedAt starts at 0 so the first lookup reads the disk. mod and
     * len start at -1 so the first successful stat always differs and forces a load.
     */
    private static class Entry { long checkedAt = 0; long mod = -1, len = -1; Path path; Img img; }
    /**
     * Keyed by folder|chosen|id. The same file reached by a chosen name and by an id gets two
     * entries and two textures. Entries are never removed; a key whose file disappears keeps an
     * entry with a null image.
     */
    private static final Map<String, Entry> CACHE = new HashMap<>();
    /**
     * Order matters: for an id, resolve tries .png, then .jpg, then .jpeg, and returns the first
     * match. isImage matches these suffixes case-insensitively, but resolve appends them in
     * lowercase.
     */
    private static final String[] EXTS = {".png", ".jpg", ".jpeg"};

    // ===== Carpetas: local (mismo mundo en solitario) o _servidor (al conectar a un servidor) =====

    /** Carpeta LOCAL (single). */
    public static Path localRoot() {
        return FMLPaths.CONFIGDIR.get().resolve("cydaro");
    }

    public static Path syncRoot() {
        // The server copies live inside the local root, so switching trees never touches the local
        // images.
        return localRoot().resolve("_servidor");
    }

    /** ¿Conectado a UN servidor (multijugador real)? Integrado/abierto a LAN = local. */
    public static boolean isRemote() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91073_ != null && mc.m_91092_() == null;
    }

    /** Carpeta ACTIVA: la del servidor al conectar; si no, la local. */
    public static Path root() {
        // Evaluated on every call, so all folder getters follow connects and disconnects. Cache
        // keys hold the full folder path, so local and server images never share an entry.
        return isRemote() ? syncRoot() : localRoot();
    }

    public static Path bgDir() { return root().resolve(BG_DIR); }
    public static Path questDir() { return root().resolve(QUEST_DIR); }
    public static Path mapDir() { return root().resolve(MAP_DIR); }
    public static Path campDir() { return root().resolve(CAMP_DIR); }
    public static Path logoDir() { return root().resolve(LOGO_DIR); }
    public static Path bannerDir() { return root().resolve(BANNER_DIR); }

    /** Crea las carpetas activas y deja un "leeme" explicativo en cada una. */
    public static void init() {
        // Only the active tree is created; while remote this writes under _servidor. An exception
        // in any step skips every later folder and readme.
        try {
            Files.createDirectories(bgDir());
            Files.createDirectories(questDir());
            Files.createDirectories(mapDir());
            Files.createDirectories(campDir());
            Files.createDirectories(logoDir());
            Files.createDirectories(bannerDir());
            readme(campDir(), L.t("FONDOS DE CAMPAÑAS") + "\r\n\r\n"
                    + L.t("Pon aqui imagenes (png, jpg) para el fondo de cada campaña (la pantalla con sus capitulos)."
                    ) + "\r\n"
                    + L.t(" 1) Automatica: nombra el archivo igual que el id de la campaña (ej. principal.png, vanilla.png).") + "\r\n"
                    + L.t(" 2) Desde el juego (creativo): Editor ON > clic derecho en la campaña > \"Fondo de la campaña\".") + "\r\n"
                    + L.t("Si una campaña no tiene imagen, usa la de la carpeta fondo_mapa.") + "\r\n");
            readme(logoDir(), L.t("LOGO DEL MOD") + "\r\n\r\n"
                    + L.t("Pon aqui tu logo (png con transparencia es lo mejor, tambien jpg).") + "\r\n"
                    + L.t("Sin elegir nada, se usa la primera imagen de esta carpeta (y si esta vacia, el logo que trae el mod).") + "\r\n"
                    + L.t("Para cambiarlo/moverlo: pantalla de campañas > Editor ON > boton \"Logo\".") + "\r\n"
                    + L.t("Para moverlo arrastralo con el raton; con la rueda sobre el logo cambia su tamaño.") + "\r\n");
            readme(mapDir(), L.t("FONDO DEL MAPA GENERAL (la pantalla con todos los capitulos)") + "\r\n\r\n"
                    + L.t("Pon aqui UNA imagen (png, jpg). Se usa sola, con cualquier nombre.") + "\r\n"
                    + L.t("Si hay varias, se usa la primera por orden alfabetico.") + "\r\n"
                    + L.t("Si cambias o reemplazas la imagen, se actualiza sola (sin reiniciar).") + "\r\n");
            readme(bannerDir(), L.t("BANNERS DE CAPITULOS") + "\r\n\r\n"
                    + L.t("Pon aqui el banner pequeño de cada capitulo (png con transparencia es lo mejor, tambien jpg).") + "\r\n"
                    + L.t("Sale sobre el nombre del capitulo, en el mapa general de la campaña y en la cabecera del capitulo.") + "\r\n"
                    + L.t(" 1) Automatica: nombra el archivo igual que el id del capitulo (ej. bosque.png).") + "\r\n"
                    + L.t(" 2) Desde el juego (creativo): Editor ON > clic derecho en el capitulo > \"Banner\" > elegir archivo.") + "\r\n"
                    + L.t("En un servidor se pone SOLO en el servidor (o anfitrion): los demas jugadores lo reciben solos.") + "\r\n"
                    + L.t("Si cambias o reemplazas la imagen, se actualiza sola (sin reiniciar).") + "\r\n");
            readme(bgDir(), L.t("FONDOS DE CAPITULOS") + "\r\n\r\n"
                    + L.t("Pon aqui las imagenes (png, jpg) que quieras de fondo para los capitulos.") + "\r\n"
                    + L.t("Dos formas de usarlas:") + "\r\n"
                    + L.t(" 1) Automatica: nombra el archivo igual que el id del capitulo (ej. bosque.png).") + "\r\n"
                    + L.t(" 2) Desde el juego: Editor ON > clic derecho en el capitulo > \"Fondo del capitulo\" > elegir archivo.") + "\r\n"
                    + L.t("Si cambias o reemplazas la imagen, se actualiza sola (sin reiniciar).") + "\r\n");
            readme(questDir(), L.t("IMAGENES DE MISIONES") + "\r\n\r\n"
                    + L.t("Pon aqui las imagenes (png, jpg) para las misiones: salen dentro del circulo de la mision en el capitulo.") + "\r\n"
                    + L.t("Dos formas de usarlas:") + "\r\n"
                    + L.t(" 1) Automatica: nombra el archivo igual que el id de la mision (ej. m_001.png).") + "\r\n"
                    + L.t(" 2) Desde el juego: Editor ON > clic derecho en la mision > \"Imagen de la mision\" > elegir archivo.") + "\r\n"
                    + L.t("Si cambias o reemplazas la imagen, se actualiza sola (sin reiniciar).") + "\r\n");
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudieron crear las carpetas de imagenes", e);
        }
    }

    private static void readme(Path dir, String text) throws Exception {
        // Nothing is written if the translated name, LEEME.txt or README.txt already exists. A
        // language change then adds no second readme, and an existing readme is never overwritten.
        Path f = dir.resolve(L.t("LEEME.txt")), other = dir.resolve("LEEME.txt"), other2 = dir.resolve("README.txt");
        if (!Files.exists(f) && !Files.exists(other) && !Files.exists(other2)) Files.writeString(f, text);
    }

    /** Abre una carpeta ACTIVA en el gestor: solo en single (en un servidor no es la tuya). */
    public static void open(Path dir) {
        if (isRemote()) {
            if (Minecraft.m_91087_().f_91074_ != null)
                Minecraft.m_91087_().f_91074_.m_213846_(Component.m_237113_(
                        L.t("Estás en un servidor: las imágenes se ponen en la carpeta config/cydaro del servidor (o del anfitrión) y llegan solas a todos.")));
            return;
        }
        try {
            // Created first so the file manager is never pointed at a missing folder.
            Files.createDirectories(dir);
            Util.m_137581_().m_137644_(dir.toFile());
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo abrir la carpeta {}", dir, e);
        }
    }

    /** Nombres de las imágenes sueltas (no carpetas) en una carpeta, ordenados. */
    public static List<String> list(Path dir) {
        List<String> out = new ArrayList<>();
        // Any error, including a missing folder, gives an empty list, which callers treat as no
        // image. The sort ignores case: "B.png" comes before "c.jpg".
        try (Stream<Path> s = Files.list(dir)) {
            s.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                    .filter(ImageFolders::isImage).sorted(String.CASE_INSENSITIVE_ORDER).forEach(out::add);
        } catch (Exception ignored) {}
        return out;
    }

    private static boolean isImage(String n) {
        String l = n.toLowerCase();
        for (String e : EXTS) if (l.endsWith(e)) return true;
        return false;
    }

    /** Fondo del capítulo: el elegido en el archivo; si falta, el id. Null si no hay. */
    public static Img chapterBg(QuestFile.Chapter c) {
        return get(bgDir(), c.bgFile, c.id);
    }

    /** Imagen de la misión: la elegida en el archivo; si falta, el id (m_001). Null si no hay. */
    public static Img questImage(QuestFile.Quest q) {
        return get(questDir(), q.image, q.id);
    }

    /** Fondo de la campaña: el elegido, o por su id (principal.png). Null si no hay. */
    public static Img campaignBg(QuestFile.Campaign c) {
        return get(campDir(), c.bgFile, c.id);
    }

    /** Banner del capítulo: el elegido en el archivo; si falta, el id (bosque.png). Null si no hay. */
    public static Img chapterBanner(QuestFile.Chapter c) {
        return get(bannerDir(), c.bannerFile, c.id);
    }

    /** Primera imagen de la carpeta logo_mod por orden alfabético (cacheada ~1 s); "" si está vacía. */
    private static String logoAuto = "";
    private static long logoListedAt = 0;

    /** Logo por defecto que trae el mod (assets/cydaro/textures/gui/default_logo.png). */
    public static final Img DEFAULT_LOGO = new Img(
            new ResourceLocation("cydaro", "textures/gui/default_logo.png"), 1024, 607);
    /**
     * Identity check: true only when no file resolved and the fallback constant itself came back.
     */
    public static boolean isDefaultLogo(String chosen) { return logo(chosen) == DEFAULT_LOGO; }

    /** Logo del mod: el archivo elegido de la carpeta logo_mod activa; sin elegir, la primera imagen
     * de esa carpeta; si tampoco hay, el logo por defecto. */
    public static Img logo(String chosen) {
        if (chosen == null) chosen = "";
        // An empty choice takes the first file of the folder. The folder is listed at most once
        // per second, so added or removed files show up within about 1 s.
        if (chosen.isBlank()) {
            long now = System.currentTimeMillis();
            if (now - logoListedAt >= 1000) {
                logoListedAt = now;
                List<String> l = list(logoDir());
                logoAuto = l.isEmpty() ? "" : l.get(0);
            }
            chosen = logoAuto;
        }
        // An empty id means a chosen name that is not found never falls back to an id lookup. It
        // ends at DEFAULT_LOGO instead.
        Img im = chosen.isEmpty() ? null : get(logoDir(), chosen, "");
        return im != null ? im : DEFAULT_LOGO;
    }

    /** Archivo (Path) elegido en una carpeta, o por id; null si no hay. */
    public static Path findFile(Path dir, String chosen, String id) {
        // Same lookup as the image cache, but uncached and without loading. Nulls become ""
        // because resolve calls isBlank on both.
        return resolve(dir, chosen == null ? "" : chosen, id == null ? "" : id);
    }

    /** Dibuja el logo con blend activo (respeta su transparencia; con blend apagado se ve cuadrado). */
    public static void drawLogo(GuiGraphics g, Img im, int x, int y, int w, int h) {
        RenderSystem.enableBlend();
        g.m_280411_(im.rl(), x, y, w, h, 0, 0, im.w(), im.h(), im.w(), im.h());
        RenderSystem.disableBlend();
    }

    /** Cache de la imagen de fondo del mapa (una sola por carpeta, cualquier nombre; se recuerda
     * el archivo ~1 s para no listar la carpeta cada pintura). */
    private static String mapChosen = "";
    private static long mapListedAt = 0;

    /** Fondo del mapa general: LA primera imagen de su carpeta (cualquier nombre), o null. */
    public static Img mapBg() {
        long now = System.currentTimeMillis();
        // Same one-second listing throttle as the logo. Between listings the last chosen name is
        // reused even if the file was deleted.
        if (now - mapListedAt >= 1000) { mapListedAt = now;
            List<String> l = list(mapDir()); mapChosen = l.isEmpty() ? "" : l.get(0); }
        if (mapChosen.isEmpty()) return null;
        return get(mapDir(), mapChosen, "");
    }

    // Caché con re-escaneo barato: cada ~1 s se comprueba si el archivo (o su tamaño/fecha) cambió;
    // si cambió, se recarga sola la imagen (sin reiniciar el cliente). Mientras no cambie, se sirve
    // la ya cargada sin tocar disco.
    private static Img get(Path dir, String chosen, String id) {
        if (chosen == null) chosen = "";
        if (id == null) id = "";
        // Example key: ".../fondos_capitulos||bosque" when no file was chosen for chapter bosque.
        String key = dir + "|" + chosen + "|" + id;
        Entry e = CACHE.computeIfAbsent(key, k -> new Entry());
        long now = System.currentTimeMillis();
        // The cached result is returned during that second even when it is null, so a missing
        // image is not looked up again every frame.
        if (now - e.checkedAt < 1000) return e.img;       // aún no toca volver a mirar el archivo
        e.checkedAt = now;
        try {
            Path p = resolve(dir, chosen, id);
            // File gone: the image is dropped, and the next check a second later looks again.
            if (p == null) { e.path = null; e.img = null; return null; }
            long mod = Files.getLastModifiedTime(p).toMillis(), len = Files.size(p);
            // A new path, a changed modification time or a changed size triggers a reload. A
            // replacement with identical size and timestamp is not noticed.
            if (!p.equals(e.path) || mod != e.mod || len != e.len) {
                e.path = p; e.mod = mod; e.len = len;     // también si falla: no se reintenta hasta que cambie
                e.img = load(p, key);                   // nuevo, o se reemplazó el archivo: recarga
            }
        } catch (Exception ex) { e.img = null; CydaRo.LOGGER.warn("No se pudo leer la imagen {}", key, ex); }
        return e.img;
    }

    private static Path resolve(Path dir, String chosen, String id) {
        if (!chosen.isBlank()) {
            // normalize plus startsWith rejects chosen names that land outside dir, such as
            // "../otro/x.png". A chosen name that is missing falls through to the id.
            Path p = dir.resolve(chosen).normalize();
            if (p.startsWith(dir) && Files.isRegularFile(p)) return p;
        }
        if (!id.isBlank()) {
            for (String ext : EXTS) {
                Path p = dir.resolve(id + ext).normalize();
                if (p.startsWith(dir) && Files.isRegularFile(p)) return p;
            } }
        return null;
    }

    private static Img load(Path p, String key) throws Exception {
        NativeImage ni;
        if (p.getFileName().toString().toLowerCase().endsWith(".png")) {
            try (InputStream in = Files.newInputStream(p)) { ni = NativeImage.m_85058_(in); }
        } else { // jpg/jpeg: se lee con ImageIO y se copia píxel a píxel
            BufferedImage bi; try (InputStream in = Files.newInputStream(p)) { bi = ImageIO.read(in); }
            // ImageIO returns null when no reader accepts the data. That yields no image without
            // an exception, and the stored stats block retries until the file changes.
            if (bi == null) return null;
            ni = new NativeImage(bi.getWidth(), bi.getHeight(), false);
            for (int y = 0; y < bi.getHeight(); y++) for (int x = 0; x < bi.getWidth(); x++) {
                // getRGB returns opaque pixels with alpha 255, so a JPEG stays opaque after the
                // copy.
                int argb = bi.getRGB(x, y), a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
                // Example: ARGB 0xFF112233 gives a=FF, r=11, g=22, b=33, which is stored as
                // 0xFF332211.
                ni.m_84988_(x, y, (a << 24) | (b << 16) | (g << 8) | r); // NativeImage guarda ABGR
            }
        }
        int w = ni.m_84982_(), h = ni.m_85084_();
        DynamicTexture tex = new DynamicTexture(ni);
        // The id comes from the key's hash, so a reload of the same key reuses the same id.
        // Example: hash 255 gives "dyn/ff"; a negative hash gives eight hex digits.
        ResourceLocation rl = new ResourceLocation("cydaro", "dyn/" + Integer.toHexString(key.hashCode()));
        Minecraft.m_91087_().m_91097_().m_118495_(rl, tex);
        // Any exception here is ignored, so the already registered texture is still returned.
        try { tex.m_117960_(true, false); } catch (Exception ignored) {}
        return new Img(rl, w, h);
    }

    /** Dibuja estirado a un rect. */
    public static void drawStretch(GuiGraphics g, Img im, int x, int y, int w, int h) {
        g.m_280411_(im.rl(), x, y, w, h, 0, 0, im.w(), im.h(), im.w(), im.h());
    }

    /** Dibuja entero (sin recortar, sin deformar) centrado en un rect. */
    public static void drawFit(GuiGraphics g, Img im, int x, int y, int w, int h) {
        // Example: a 200×100 image in a 100×100 rect gives s = min(0.5, 1.0) = 0.5. It is drawn
        // 100×50 at y + 25.
        float s = Math.min((float) w / im.w(), (float) h / im.h());
        // At least 1 px, so an extreme aspect ratio never produces a zero-sized draw.
        int dw = Math.max(1, Math.round(im.w() * s)), dh = Math.max(1, Math.round(im.h() * s));
        g.m_280411_(im.rl(), x + (w - dw) / 2, y + (h - dh) / 2, dw, dh, 0, 0, im.w(), im.h(), im.w(), im.h());
    }
}
