package com.cydaro;

import java.util.Locale;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Localizador: la clave es el propio texto en español; si no hay traducción se devuelve tal cual.
 *
 * Uso en el CÓDIGO con variables en el texto:
 *   L.f("Bloqueado hasta: %s (%ss)", fecha, seg)   L.c("cydaro.quests.completed", done, total)
 *   L.pack(clave, args...) ... L.unpack(mensaje)   // se empaqueta en el servidor y se resuelve en el cliente
 */
public final class L {

    /**
     * Static helpers only; never instantiated.
     */
    private L() {
    }

    /** Traduce una clave (la clave por defecto es el texto en español). */
    public static String t(String es) {
        if (es == null || es.isEmpty()) {
            return es;
        }
        return Language.m_128107_().m_118919_(es, es);
    }

    /** f("x=%s y=%d", a, b) con la plantilla traducida. */
    public static String f(String es, Object... a) {
        // Locale.ROOT keeps numbers formatted the same in every system locale. The template is
        // translated first, then formatted.
        return String.format(Locale.ROOT, t(es), a);
    }

    /** c("capitulo=%s", n) -> Component traducido por clave y resuelto por el cliente. */
    public static MutableComponent c(String es, Object... a) {
        return Component.m_264642_(es, es, a);
    }

    /** pack("listo=%s tiempo=%s", a, b): concatena la clave y los argumentos separados; unpack() la resuelve en el cliente. */
    public static String pack(String es, Object... a) {
        StringBuilder b = new StringBuilder(es);
        for (Object o : a) {
            b.append('\u001F').append(o);
        }
        return b.toString();
    }

    /** Resuelve el resultado de pack(): clave\u001Farg1\u001Farg2... */
    public static String unpack(String msg) {
        if (msg == null || msg.isEmpty()) {
            return msg;
        }
        String[] p = msg.split("" + '\u001F', -1);
        Object[] a = new Object[Math.max(0, p.length - 1)];
        for (int i = 1; i < p.length; i++) {
            a[i - 1] = p[i];
        }
        // With no arguments the text is only translated, so a literal % in it is never treated as
        // a format code.
        return p.length == 1 ? t(p[0]) : String.format(Locale.ROOT, t(p[0]), a);
    }

    /**
     * Para el DATA del mod: en el cliente traduce la CLAVE sin aplicar formato; en el servidor
     * la devuelve tal cual.
     */
    public static String data(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // On the server, keys are stored untranslated.
        if (!FMLEnvironment.dist.isClient()) {
            return s;
        }
        return Language.m_128107_().m_118919_(s, s);
    }
}
