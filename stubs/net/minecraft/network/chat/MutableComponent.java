// Stand-in for Minecraft's MutableComponent: only what cydaro calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;    // literal text, or null for a translatable one
    private final String key;        // translation key, or null
    private final String fallback;   // text used when the key has no translation (null = the key)
    private final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    String literal() { return literal; }
    String key() { return key; }
    String fallback() { return fallback; }
    Object[] args() { return args; }

    @Override
    public String contentText() {
        if (key == null) {
            return literal;
        }
        String t = Language.m_128107_().m_118919_(key, fallback != null ? fallback : key);
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c != '%' || i + 1 >= t.length()) {
                b.append(c);
                continue;
            }
            char n = t.charAt(i + 1);
            if (n == '%') {
                b.append('%');
                i++;
            } else if (n == 's') {
                b.append(arg(next++, "%s"));
                i++;
            } else {
                int j = i + 1;
                while (j < t.length() && Character.isDigit(t.charAt(j))) {
                    j++;
                }
                if (j > i + 1 && j + 1 < t.length() && t.charAt(j) == '$' && t.charAt(j + 1) == 's') {
                    b.append(arg(Integer.parseInt(t.substring(i + 1, j)) - 1, t.substring(i, j + 2)));
                    i = j + 1;
                } else {
                    b.append(c);
                }
            }
        }
        return b.toString();
    }

    private String arg(int i, String raw) {
        if (i < 0 || i >= args.length) {
            return raw;
        }
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        // Siblings and component arguments are deep-copied here, while Minecraft's copy() puts the
        // same sibling objects into a new list.
        Object[] a = args.clone();
        for (int i = 0; i < a.length; i++) {
            if (a[i] instanceof Component c) {
                a[i] = c.m_6881_();
            }
        }
        MutableComponent copy = new MutableComponent(literal, key, fallback, a);
        copy.style = style;
        for (Component s : siblings) {
            copy.siblings.add(s.m_6881_());
        }
        return copy;
    }

    /** append */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    /** append(String): appends a literal. */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** withStyle(Style): the given style over this one's. */
    public MutableComponent m_130948_(Style s) {
        style = s.applyTo(style);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) {
        style = style.m_131140_(f);
        return this;
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) {
            m_130940_(f);
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(literal, m.literal)
                && java.util.Objects.equals(key, m.key) && java.util.Objects.equals(fallback, m.fallback)
                && java.util.Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(literal, key, style, siblings);
    }

    @Override
    public String toString() {
        // Gives the plain text, unlike Minecraft, whose toString prints the contents, siblings and
        // style for debugging.
        return getString();
    }
}
