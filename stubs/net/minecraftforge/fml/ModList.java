// Stand-in for Forge's ModList: only what cydaro calls.
package net.minecraftforge.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The loaded mods: those whose META-INF/mods.toml is on the class path (modId and displayName). */
public class ModList {
    private static ModList instance;
    /**
     * Only single-line, double-quoted modId and displayName keys under [[mods]] are read; Forge
     * parses the whole TOML and also lists minecraft and forge themselves.
     */
    private static final Pattern KEY = Pattern.compile("^\\s*(modId|displayName)\\s*=\\s*\"([^\"]*)\"");
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            Enumeration<URL> tomls = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                read(tomls.nextElement());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(URL url) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String id = null;
            boolean inMods = false;
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().startsWith("[")) {
                    inMods = line.trim().equals("[[mods]]");
                    continue;
                }
                Matcher m = KEY.matcher(line);
                if (!inMods || !m.find()) {
                    continue;
                }
                if (m.group(1).equals("modId")) {
                    id = m.group(2);
                    mods.put(id, new ModContainer(id));
                } else if (id != null) {
                    mods.put(id, new ModContainer(m.group(2)));
                }
            }
        }
    }

    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
