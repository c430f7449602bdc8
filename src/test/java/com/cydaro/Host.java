package com.cydaro;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.cydaro.net.Net;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.Out;

/** Arranca el host en el mismo proceso, con la carpeta del juego en una carpeta temporal. */
public final class Host {
    public static Path dir;

    /** La carpeta temporal se borra al terminar el proceso de la prueba (uno por clase). */
    public static void start(boolean remote) {
        try {
            dir = Files.createTempDirectory("cydaro");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Copies the path so the shutdown hook deletes this run's folder even if a later start()
        // reassigns dir.
        Path made = dir;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Stream<Path> all = Files.walk(made)) {
                // Reverse path order visits children before their parent, so each folder is
                // already empty when it is deleted; failed deletes are ignored.
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (Exception ignored) {
            }
        }));
        Main.start(dir, remote);
    }

    /** Una acción por línea; devuelve lo que el host imprimió, una línea por elemento. */
    public static String run(String... actions) {
        List<String> out = new ArrayList<>();
        for (String a : actions) out.addAll(Main.act(a));
        return String.join("\n", out) + "\n";
    }

    /** Envía una acción al servidor por el canal, como los botones del cliente; devuelve lo que se imprimió. */
    public static String send(String action, String id) {
        // Marks where this call's output begins; only lines added after this point are returned.
        int from = Out.LINES.size();
        Net.CH.sendToServer(new Net.Action(action, id));
        // Holds the lock on Out.LINES while the new lines are copied into the result.
        synchronized (Out.LINES) {
            return String.join("\n", Out.LINES.subList(from, Out.LINES.size())) + "\n";
        }
    }

    /**
     * Path under the temporary game folder; valid only after start() has set dir.
     */
    public static Path config(String name) {
        return dir.resolve("config").resolve("cydaro").resolve(name);
    }

    private Host() {}
}
