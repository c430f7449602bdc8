// Stand-in for Minecraft's FormattedCharSequence: styled characters, fed one by one to a sink.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Gives each character (index, style, code point) to the sink until it answers false. */
    boolean accept(Sink sink);

    interface Sink {
        boolean accept(int index, Style style, int codePoint);
    }

    /** The characters of text, all in one style. */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) {
                    return false;
                }
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence p : parts) {
                if (!p.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }

    /** A component's text with each part's effective style (parents' style applied to children). */
    static FormattedCharSequence of(Component c) {
        return sink -> c.visit(Style.f_131099_, (style, text) -> forward(text, style).accept(sink));
    }

    /** The plain text of a sequence. */
    static String text(FormattedCharSequence seq) {
        StringBuilder b = new StringBuilder();
        seq.accept((i, style, cp) -> {
            b.appendCodePoint(cp);
            return true;
        });
        return b.toString();
    }
}
