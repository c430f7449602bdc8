package com.cydaro.client;

import com.cydaro.CydaRo;
import com.cydaro.net.ImageSync;
import com.cydaro.net.Net;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

/**
 * Recibe del servidor las imágenes que faltan o han cambiado y las guarda en la carpeta de
 * sincronización ({@link ImageFolders#syncRoot()}).
 *
 * <p>El servidor envía un manifiesto con todas sus imágenes; este cliente compara por (tamaño +
 * fecha) y sólo descarga lo que difiere. Para cada descarga envía {@link Net.ImgRequest}
 * y recibe los trozos por {@link #onChunk}. Una imagen a la vez.
 *
 * <p>Las carpetas y nombres recibidos se validan antes de escribir: si algo no cuadra, se descarta.
 */
public class ClientImageSync {

    private static final Deque<ImageSync.Entry> queue = new ArrayDeque<>();
    /** Entrada que se está descargando ahora mismo (null si no hay). */
    private static ImageSync.Entry current;
    private static ByteArrayOutputStream buf;

    // --- antiatasco / limpieza ---
    /** Última vez que llegó un trozo (para detectar una descarga atascada). */
    private static long lastProgress;
    /** Conexión con la que se recibió el último manifiesto (para resetear al nuevo servidor). */
    private static Object lastConn;

    /** El manifiesto: resetea si cambió el servidor; reemplaza la cola y encola sólo lo que falta
     *  (NO aborta una descarga en curso: evita reiniciar en bucle). */
    public static void onManifest(List<ImageSync.Entry> list) {
        if (!ImageFolders.isRemote()) return;
        // Al cambiar de servidor (o llevar mucho atascado), resetea todo para no heredar una
        // descarga muerta del mundo anterior.
        Object conn = Minecraft.m_91087_().m_91403_();
        long now = System.currentTimeMillis();
        // lastProgress starts at 0, so the first manifest always resets. After that, 20000 ms with
        // no chunk or request counts as stalled.
        if (conn != lastConn || (now - lastProgress) > 20000L) {
            current = null; buf = null; queue.clear(); lastConn = conn;
        }
        try {
            Path sync = ImageFolders.syncRoot();
            // El manifiesto es la verdad: reemplaza la cola y encola SÓLO lo que falta o difiere.
            // NO se aborta ni se resetea la descarga en curso (evita reiniciar en bucle al repetirse).
            Set<String> wanted = new HashSet<>();
            // Cleared even when nothing was reset. Entries left from an older manifest are
            // dropped, while current keeps downloading.
            queue.clear();
            for (ImageSync.Entry e : list) {
                if (!ImageSync.okDir(e.dir()) || !ImageSync.okName(e.name())) continue;
                wanted.add(e.dir() + "/" + e.name());
                Path p = sync.resolve(e.dir()).resolve(e.name());
                boolean same = false;
                // Any error reading the local file counts as different. Times within 2 s match: a
                // local 10000 against a sent 11500 is the same file, but 12000 is not.
                try { same = Files.isRegularFile(p) && Files.size(p) == e.size()
                        && Math.abs(Files.getLastModifiedTime(p).toMillis() - e.mod()) < 2000; }
                catch (Exception ignored) {}
                // The entry already downloading is not queued again, so a repeated manifest does
                // not restart it.
                if (!same && (current == null || !current.equals(e))) queue.add(e);
            }
            // limpieza: borra de nuestra sync lo que ya no existe en el servidor (solo extras locales)
            for (String d : ImageSync.DIRS) {
                Path dir = sync.resolve(d);
                if (!Files.isDirectory(dir)) continue;
                List<Path> files = new ArrayList<>();
                // Paths are collected before deleting so that no file is removed while the
                // directory stream is open.
                try (Stream<Path> s = Files.list(dir)) { s.filter(Files::isRegularFile).forEach(files::add); }
                for (Path f : files) {
                    String n = f.getFileName().toString();
                    if (!ImageSync.okName(n)) continue;
                    // A failed delete throws out of the whole check. The rest of the cleanup is
                    // skipped and the error is logged below.
                    if (!wanted.contains(d + "/" + n)) Files.deleteIfExists(f);
                }
            }
        } catch (Exception ex) {
            CydaRo.LOGGER.warn("Error revisando las imagenes del servidor", ex);
        }
        // Si no hay descarga en curso (ni llegó a empezar), pide la siguiente.
        if (current == null) next();
    }

    /**
     * An empty queue leaves current and buf null. The stall timer counts from the request, not
     * from the first chunk.
     */
    private static void next() {
        current = queue.poll();
        buf = null;
        if (current == null) return;
        buf = new ByteArrayOutputStream();
        lastProgress = System.currentTimeMillis();
        Net.CH.sendToServer(new Net.ImgRequest(current.dir(), current.name()));
    }

    /** Trozo recibido. total<=0 = no solicitada/rechazada/fallo → descarta y siguiente. */
    public static void onChunk(String dir, String name, long mod, int index, int total, byte[] data) {
        // Chunks for anything but the current entry are ignored, including late ones from a
        // download that was reset.
        if (current == null || !current.dir().equals(dir) || !current.name().equals(name)) return;
        lastProgress = System.currentTimeMillis();
        if (total <= 0) { next(); return; }
        if (index == 0) buf = new ByteArrayOutputStream();
        if (buf == null) return;
        buf.write(data, 0, data.length);
        // Completion depends only on this chunk's index reaching total - 1. The bytes are joined
        // in arrival order.
        if (index < total - 1) return; // esperando el resto
        // completo: guarda
        try {
            // No escribir si ya no estamos conectados a un servidor remoto o si dir/name no son
            // seguros (no permitir rutas fuera del árbol).
            if (!ImageFolders.isRemote() || !ImageSync.okDir(dir) || !ImageSync.okName(name)) {
                next(); return;
            }
            Path base = ImageFolders.syncRoot().resolve(dir).normalize();
            Files.createDirectories(base);
            Path target = base.resolve(name).normalize();
            if (!target.startsWith(base)) { next(); return; } // por si acaso
            // Writing to a .tmp file and then moving it means the target is replaced only once all
            // its bytes are on disk.
            Path tmp = base.resolve(name + ".tmp");
            Files.write(tmp, buf.toByteArray());
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
            // The server's time is copied so that the next manifest's size-and-time comparison
            // sees the file as unchanged.
            Files.setLastModifiedTime(target, FileTime.fromMillis(mod));
        } catch (Exception ex) {
            CydaRo.LOGGER.warn("No se pudo guardar la imagen {}/{}", dir, name, ex);
        }
        // Reached after a save or a failed one, so one bad image never blocks the rest of the
        // queue.
        next();
    }
}
