/*
 * Checks Fmt, which turns &-code text into chat Components. parse splits text into sibling parts
 * whose styles follow & colour and format codes until &r, and parseLine turns escaped \n breaks
 * into spaces. plain strips codes, and duration and durationC spell out a number of seconds in
 * Spanish units. The tests read the result's siblings to inspect each styled part.
 */
package com.cydaro.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

class FmtTest {
    private static List<Component> parts(String s) {
        return Fmt.parse(s).getSiblings();
    }

    @Test
    void coloursAndFormatsCarryUntilReset() {
        // Four parts are expected: "Oro " in gold, "negrita" gold and bold, "Roja" red and bold,
        // and " plano" after the reset; each code switch starts a new part.
        List<Component> p = parts("&6Oro &lnegrita&cRoja&r plano");
        assertEquals(4, p.size());
        assertEquals("Oro ", p.get(0).getString());
        assertEquals(ChatFormatting.GOLD.m_126665_(), p.get(0).getStyle().getColor());
        assertFalse(p.get(0).getStyle().isBold());
        assertTrue(p.get(1).getStyle().isBold());
        assertEquals(ChatFormatting.GOLD.m_126665_(), p.get(1).getStyle().getColor());
        // un color nuevo no quita la negrita
        assertTrue(p.get(2).getStyle().isBold());
        assertEquals(ChatFormatting.RED.m_126665_(), p.get(2).getStyle().getColor());
        assertEquals(Style.f_131099_, p.get(3).getStyle());                // &r lo borra todo
        assertEquals("Oro negritaRoja plano", Fmt.parse("&6Oro &lnegrita&cRoja&r plano").getString());

        Style s = parts("&O&N&M&KX").get(0).getStyle();                     // mayúsculas también valen
        assertTrue(s.isItalic() && s.isUnderlined() && s.isStrikethrough() && s.isObfuscated());
    }

    @Test
    void nonCodesStayLiteral() {
        // sin hex ni escape: lo que no es código se deja tal cual
        assertEquals("&zA & B &", Fmt.parse("&zA & B &").getString());
        // Since nothing there is a code, the whole string stays one part.
        assertEquals(1, parts("&zA & B &").size());
        assertEquals("&#FF0000rojo", Fmt.parse("&#FF0000rojo").getString());
        // With "&&", the first & stays as text and the second starts the &6 code.
        List<Component> p = parts("&&6x");
        assertEquals("&", p.get(0).getString());
        assertEquals(ChatFormatting.GOLD.m_126665_(), p.get(1).getStyle().getColor());
        assertEquals("", Fmt.parse(null).getString());
        assertEquals(0, parts("&a&l").size());                              // solo códigos: nada que mostrar
    }

    @Test
    void lineBreaksParseParseLineAndPlain() {
        // A literal backslash-n in the text becomes a real line break in parse.
        assertEquals("uno\ndos", Fmt.parse("uno\\ndos").getString());
        assertEquals("uno dos", Fmt.parseLine("&auno\\ndos").getString());
        assertEquals("", Fmt.parseLine(null).getString());
        // plain removes codes and turns the escaped break into a space, but keeps a lone & and the
        // non-code &z.
        assertEquals("uno dos & &z", Fmt.plain("&a&luno\\n&rdos & &z"));
        assertEquals("", Fmt.plain(null));
        assertEquals("a\\", Fmt.plain("a\\"));                              // barra final sin n
    }

    @Test
    void durations() {
        assertEquals("al instante", Fmt.duration(0));
        // 90061 = 86400 + 3600 + 60 + 1, so one of each unit; in the next case, 2 days plus 7200 s
        // shows that zero units are left out.
        assertEquals("1 día 1 h 1 min 1 s", Fmt.duration(90061));
        assertEquals("2 días 2 h", Fmt.duration(2 * 86400 + 7200));
        // durationC must give the same text as duration, apart from surrounding spaces.
        assertEquals(Fmt.duration(3725), Fmt.durationC(3725).getString().trim());
    }
}
