package com.cydaro.net;

import com.cydaro.CydaRo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;

/**
 * Replicación de imágenes de la config al CLIENTE. Las imágenes (solo PNG/JPG,
 * solo bajo las carpetas conocidas, con nombre seguro) se mandan troceadas a
 * los jugadores.
 */
public class ImageSync {

    /** Carpetas sincronizadas. */
    public static final String[] DIRS = {
        "fondos_capitulos", "imagenes_misiones", "fondo_mapa",
        "fondos_campanas", "logo_mod", "banners_capitulos"};
    /** Tope por archivo (no se replican las pesadas). */
    public static final long MAX_BYTES = 8L * 1024 * 1024;
    /** Tamaño de trozo. */
    public static final int CHUNK = 30000;

    public record Entry(String dir, String name, long size, long mod) {}

    private static String lastSig = null;

    public static Path root() {
        return FMLPaths.CONFIGDIR.get().resolve("cydaro");
    }

    /** Clave válida = alguna de las carpetas conocidas (anti path-traversal). */
    public static boolean okDir(String d) {
        for (String x : DIRS) if (x.equals(d)) return true;
        return false;
    }

    /** Nombre seguro: sin separadores/.., y solo imagen. */
    public static boolean okName(String n) {
        if (n == null || n.isEmpty() || n.length() > 120) return false;
        if (n.contains("/") || n.contains("\\") || n.contains("..") || n.contains(":")) return false;
        String l = n.toLowerCase();
        return l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith(".jpeg");
    }

    /** Catálogo actual de imágenes replicables. */
    public static List<Entry> manifest() {
        List<Entry> out = new ArrayList<>();
        for (String d : DIRS) {
            Path dir = root().resolve(d);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting keeps the entry order stable, so an unchanged folder yields the same
                // signature on every call.
                s.filter(f -> Files.isRegularFile(f)).sorted().forEach(p -> {
                    String n = p.getFileName().toString();
                    if (!okName(n)) return;
                    try {
                        long size = Files.size(p);
                        // Empty files and files over MAX_BYTES are left out, matching the size
                        // limit that serve applies.
                        if (size <= 0 || size > MAX_BYTES) return;
                        out.add(new Entry(d, n, size, Files.getLastModifiedTime(p).toMillis()));
                    } catch (Exception ignored) {}
                });
            } catch (Exception ignored) {}
        }
        return out;
    }

    private static String sig(List<Entry> l) {
        StringBuilder b = new StringBuilder();
        // Size and modification time are part of the signature, so replacing a file under the same
        // name still counts as a change.
        for (Entry e : l) b.append(e.dir()).append('/').append(e.name()).append(':')
            .append(e.size()).append(':').append(e.mod()).append(';');
        return b.toString();
    }

    /** Manda el catálogo a UN jugador. */
    public static void sendManifest(ServerPlayer sp) {
        Net.CH.send(PacketDistributor.PLAYER.with(() -> sp), new Net.ImgManifest(manifest()));
    }

    /**
     * Reevalúa el catálogo y, si CAMBIÓ (borrar/añadir/reemplazar) o se fuerza,
     * lo manda a todos los jugadores. No hace nada sin jugadores ni en una
     * partida local con un solo jugador.
     */
    public static void broadcastIfChanged(MinecraftServer server, boolean force) {
        if (server == null) return;
        int n = server.m_7416_();
        if (n == 0 || (!server.m_6982_() && n == 1)) return;
        List<Entry> m = manifest();
        String sig = sig(m);
        // lastSig starts as null, so the first call that gets past the player check always sends.
        if (!force && sig.equals(lastSig)) return;     // sin cambios → no manda
        lastSig = sig;
        // One packet instance is built and sent to every player.
        Net.ImgManifest pkt = new Net.ImgManifest(m);
        for (ServerPlayer p : server.m_6846_().m_11314_())
            Net.CH.send(PacketDistributor.PLAYER.with(() -> p), pkt);
    }

    /**
     * Envía los trozos de UNA imagen al jugador. Si no es válida o no existe,
     * manda un trozo vacío (total=0).
     */
    public static void serve(ServerPlayer sp, String dir, String name) {
        try {
            if (!okDir(dir) || !okName(name)) { none(sp, dir, name); return; }
            Path base = root().resolve(dir).normalize();
            // Normalizing both paths and checking startsWith keeps the resolved file inside its
            // folder, even if a name slips past okName.
            Path p = base.resolve(name).normalize();
            if (!p.startsWith(base) || !Files.isRegularFile(p) || Files.size(p) > MAX_BYTES) {
                none(sp, dir, name); return;
            }
            // This is the same modification time the manifest reports, and it is sent with every
            // chunk of this image.
            long mod = Files.getLastModifiedTime(p).toMillis();
            byte[] all = Files.readAllBytes(p);
            // Ceiling division: 65000 bytes gives (65000 + 29999) / 30000 = 3 chunks of 30000,
            // 30000 and 5000. A zero-byte file gives total 0, the same as the empty reply from
            // none.
            int total = (all.length + CHUNK - 1) / CHUNK;
            for (int i = 0; i < total; i++) {
                int from = i * CHUNK;
                int to = Math.min(all.length, from + CHUNK);
                byte[] part = new byte[to - from];
                System.arraycopy(all, from, part, 0, part.length);
                Net.CH.send(PacketDistributor.PLAYER.with(() -> sp),
                        new Net.ImgChunk(dir, name, mod, i, total, part));
            }
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo enviar la imagen {}/{}", dir, name, e);
            none(sp, dir, name);
        }
    }

    private static void none(ServerPlayer sp, String dir, String name) {
        Net.CH.send(PacketDistributor.PLAYER.with(() -> sp),
                new Net.ImgChunk(dir == null ? "" : dir, name == null ? "" : name, 0, 0, 0, new byte[0]));
    }
}
