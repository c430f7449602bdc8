// Stand-in for Minecraft's StringTag: only what cydaro calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        if (value == null) {
            throw new NullPointerException("null string");
        }
        return new StringTag(value);
    }

    /** The plain string value. */
    public String value() {
        return value;
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return quote(value);
    }

    /** SNBT quoting: double quotes unless the text holds a double quote and no single one. */
    static String quote(String s) {
        // Unlike Minecraft, which picks the quote opposite the text's first quote character.
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder b = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == q) {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append(q).toString();
    }
}
