/*
 * Turns text that carries two-character &-codes and literal backslash-n sequences into styled chat
 * components or plain strings, and formats second counts as readable durations. parse walks the
 * string once, buffering plain characters and flushing them as one styled piece each time a code
 * changes the style. plain and parseLine follow the same scanning rules. The two duration helpers
 * split seconds into days, hours, minutes and seconds and skip the parts that are zero.
 */
package com.cydaro.data;

import com.cydaro.L;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Formato de texto con códigos & y \n como salto de línea. */
public class Fmt {

    /**
     * Accepts digits, the letters a-f and k-o, and r, compared case-insensitively, so "&A" counts
     * the same as "&a".
     */
    public static boolean isCode(char c) {
        return "0123456789abcdefklmnor".indexOf(Character.toLowerCase(c)) >= 0;
    }

    /** Componente mutable con el formato del texto (códigos &) y \n como salto de línea. */
    public static MutableComponent parse(String s) {
        MutableComponent out = Component.m_237113_("");
        if (s == null || s.isEmpty()) return out;
        // Se resuelve el texto con L.data antes de parsear el formato.
        s = L.data(s);
        Style style = Style.f_131099_;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An & acts as a code only when a known code character follows it, so a trailing "&"
            // or "&z" stays as literal text.
            if (c == '&' && i + 1 < s.length() && isCode(s.charAt(i + 1))) {
                // Flushing before the style changes keeps the buffered text in the style it was
                // written under.
                flush(out, sb, style);
                ChatFormatting f = ChatFormatting.m_126645_(Character.toLowerCase(s.charAt(i + 1)));
                i++;
                if (f == null) continue;
                // Reset goes back to the empty style. Decoration codes add to the current style,
                // while a color code replaces only the color, so "&l&c" gives bold red text.
                if (f == ChatFormatting.RESET) style = Style.f_131099_;
                else if (f == ChatFormatting.BOLD) style = style.m_131136_(true);
                else if (f == ChatFormatting.ITALIC) style = style.m_131155_(true);
                else if (f == ChatFormatting.UNDERLINE) style = style.m_131162_(true);
                else if (f == ChatFormatting.STRIKETHROUGH) style = style.m_178522_(true);
                else if (f == ChatFormatting.OBFUSCATED) style = style.m_178524_(true);
                else style = style.m_131140_(f);   // color
                continue;
            }
            // Only the two characters backslash and n become a line break; a real newline
            // character is copied as it is.
            if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'n') {
                sb.append('\n'); i++; continue;
            }
            sb.append(c);
        }
        // Emits the text that follows the last code.
        flush(out, sb, style);
        return out;
    }

    /** Como parse, pero cada \n se convierte en un espacio (una sola línea). */
    public static MutableComponent parseLine(String s) {
        // The escaped sequence is replaced before parse runs, so the result never contains a line
        // break.
        return parse(s == null ? null : s.replace("\\n", " "));
    }

    private static void flush(MutableComponent out, StringBuilder sb, Style style) {
        // Skipping an empty buffer avoids empty pieces when two codes come back to back, as in
        // "&l&c".
        if (sb.length() == 0) return;
        out.m_7220_(Component.m_237113_(sb.toString()).m_130948_(style));
        sb.setLength(0);
    }

    /** Texto plano: códigos fuera, \n convertido a un espacio (tooltips de línea única). */
    public static String plain(String s) {
        if (s == null) return "";
        s = L.data(s);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&' && i + 1 < s.length() && isCode(s.charAt(i + 1))) { i++; continue; }
            if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'n') { sb.append(' '); i++; continue; }
            sb.append(c);
        }
        return sb.toString();
    }

    // Duración legible: "3 días 4 h ..." en vez de segundos.
    public static String duration(long s) {
        if (s <= 0) return L.t("al instante");
        // Example: 90061 gives d=1, h=1, m=1 and sec=1.
        long d = s / 86400, h = (s % 86400) / 3600, m = (s % 3600) / 60, sec = s % 60;
        StringBuilder b = new StringBuilder();
        if (d > 0) b.append(L.f(d == 1 ? "%s día" : "%s días", d)).append(' ');
        if (h > 0) b.append(L.f("%s h", h)).append(' ');
        if (m > 0) b.append(L.f("%s min", m)).append(' ');
        if (sec > 0) b.append(L.f("%s s", sec)).append(' ');
        // Zero parts are left out and the trailing space is trimmed, so 3600 yields only the hours
        // part.
        return b.toString().trim();
    }

    // Igual que duration, pero como componente.
    public static MutableComponent durationC(long s) {
        if (s <= 0) return L.c("al instante");
        long d = s / 86400, h = (s % 86400) / 3600, m = (s % 3600) / 60, sec = s % 60;
        MutableComponent b = Component.m_237113_("");
        if (d > 0) b.m_7220_(L.c(d == 1 ? "%s día" : "%s días", d)).m_130946_(" ");
        if (h > 0) b.m_7220_(L.c("%s h", h)).m_130946_(" ");
        if (m > 0) b.m_7220_(L.c("%s min", m)).m_130946_(" ");
        if (sec > 0) b.m_7220_(L.c("%s s", sec)).m_130946_(" ");
        // Unlike duration, the trailing space is kept because the component is not trimmed.
        return b;
    }
}
