// Stand-in for Minecraft's Font: only what cydaro calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: 6 px a character, 9 px a line; § codes take no room. */
public class Font {
    public final int f_92710_ = 9;

    /** The plain text of a line. */
    public static String text(FormattedCharSequence s) {
        return FormattedCharSequence.text(s);
    }

    public int m_92895_(String s) {
        if (s == null) {
            return 0;
        }
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            // A lone § at the very end counts 6 px here, whereas the game stops the text there and
            // gives it no width.
            if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) {
                i++;
            } else {
                w += 6;
            }
        }
        return w;
    }

    public int m_92852_(Component c) {
        // Styles are ignored, so bold text is no wider here, while the game adds a pixel to each
        // bold glyph.
        return m_92895_(c.getString());
    }

    public int m_92724_(FormattedCharSequence s) {
        return m_92895_(text(s));
    }

    /** The longest start of s that fits in the width. */
    public String m_92834_(String s, int width) {
        int end = 0;
        while (end < s.length() && m_92895_(s.substring(0, end + 1)) <= width) {
            end++;
        }
        return s.substring(0, end);
    }

    /** The text cut into lines: at each newline and where a line would pass the width. */
    public List<FormattedCharSequence> m_92923_(Component c, int width) {
        // each character with its style, so the lines keep the component's styles
        List<Style> styles = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        c.visit(Style.f_131099_, (style, text) -> {
            for (int i = 0; i < text.length(); i++) {
                styles.add(style);
            }
            all.append(text);
            return true;
        });
        String text = all.toString();
        List<FormattedCharSequence> out = new ArrayList<>();
        int start = 0;
        for (String para : text.split("\n", -1)) {
            int at = start;
            for (String line : wrap(para, width)) {
                at = text.indexOf(line, at);
                out.add(styled(text, styles, at, at + line.length()));
                at += line.length();
            }
            start += para.length() + 1;
        }
        return out;
    }

    private static FormattedCharSequence styled(String text, List<Style> styles, int from, int to) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        int i = from;
        while (i < to) {
            int j = i + 1;
            while (j < to && styles.get(j) == styles.get(i)) {
                j++;
            }
            parts.add(FormattedCharSequence.forward(text.substring(i, j), styles.get(i)));
            i = j;
        }
        return FormattedCharSequence.composite(parts);
    }

    private List<String> wrap(String para, int width) {
        List<String> lines = new ArrayList<>();
        String cur = "";
        for (String word : para.split(" ", -1)) {
            String next = cur.isEmpty() ? word : cur + " " + word;
            if (m_92895_(next) <= width) {
                cur = next;
                continue;
            }
            if (!cur.isEmpty()) {
                lines.add(cur);
            }
            cur = word;
            while (m_92895_(cur) > width && cur.length() > 1) {
                String head = m_92834_(cur, width);
                if (head.isEmpty()) {
                    head = cur.substring(0, 1);
                }
                lines.add(head);
                cur = cur.substring(head.length());
            }
        }
        lines.add(cur);
        return lines;
    }
}
