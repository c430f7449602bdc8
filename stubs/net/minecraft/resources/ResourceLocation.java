// Stand-in for Minecraft's ResourceLocation: only what cydaro calls.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    /** "ns:path" or "path" (namespace minecraft); throws ResourceLocationException when invalid. */
    public ResourceLocation(String text) {
        this(split(text)[0], split(text)[1]);
    }

    public ResourceLocation(String namespace, String path) {
        if (!validNamespace(namespace) || !validPath(path)) {
            throw new ResourceLocationException("Bad character in id " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    private static String[] split(String text) {
        int c = text.indexOf(':');
        if (c < 0) {
            return new String[] {"minecraft", text};
        }
        return new String[] {c == 0 ? "minecraft" : text.substring(0, c), text.substring(c + 1)};
    }

    private static boolean validNamespace(String s) {
        return s != null && s.chars().allMatch(ch -> ch == '_' || ch == '-' || ch == '.' || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9'));
    }

    private static boolean validPath(String s) {
        return s != null && s.chars().allMatch(ch -> ch == '/' || ch == '_' || ch == '-' || ch == '.' || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9'));
    }

    /** tryParse: null for null or invalid text. */
    public static ResourceLocation m_135820_(String text) {
        if (text == null) {
            return null;
        }
        String[] p = split(text);
        return validNamespace(p[0]) && validPath(p[1]) ? new ResourceLocation(p[0], p[1]) : null;
    }

    /** getNamespace */
    public String m_135827_() {
        return namespace;
    }

    /** getPath */
    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
