package com.cydaro.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;

import net.minecraft.client.Minecraft;

class RichTextRulesTest {
    /**
     * The screen's accept callback stores the returned text here.
     */
    private final AtomicReference<String> out = new AtomicReference<>();

    @BeforeAll
    static void boot() {
        Host.start(false);
    }

    private void open(String initial, boolean multiline, int max) {
        Minecraft.m_91087_().m_91152_(new RichTextScreen(null, "T", initial, multiline, max, -1, out::set));
    }

    /** Acciones del host; luego Aceptar y el texto devuelto. */
    private String edit(String... actions) {
        Host.run(actions);
        Host.run("button Aceptar");
        return out.get();
    }

    @Test
    void singleLineKeepsToOneLineAndItsLimit() {
        open("ab\\ncd", false, 8);
        // el salto guardado pasa a espacio; Enter no parte; un pegado con salto entra como espacio y se corta al límite
        Minecraft.m_91087_().f_91068_.m_90911_("x\ny\nzzz");
        // "ab\ncd" loads as "ab cd" (5 chars); the paste becomes "x y zzz" and only "x y" fits in
        // the 8-char limit, so "q" is dropped.
        assertEquals("ab cdx y", edit("key ENTER", "key CTRL+V", "type q"));
        // Accepting closes the screen.
        assertTrue(Host.run("screen").contains("screen none"));
        // con selección, el hueco que deja cuenta para el límite
        open("abcdefgh", false, 8);
        // Replacing "fgh" frees 3 chars, so only "XYZ" of "XYZW" fits.
        assertEquals("abcdeXYZ", edit("key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "type XYZW"));
    }

    @Test
    void stylesWrapTheSelectionOrInsertTheCode() {
        open("Hola", false, 60);
        // With no selection, the style code is inserted at the cursor.
        assertEquals("&oHola", edit("key HOME", "button Cursiva"));
        // paleta: cuadro 0 = &0, cuadro 12 = &c, cuadro 15 = &f
        open("ab", false, 60);
        // Black goes in at the start, red wraps the selected "a" and closes with &r, and white
        // goes in at the end.
        assertEquals("&0&ca&rb&f", edit("key HOME", "click 61 90", "key SHIFT+RIGHT", "click 355 90", "key END", "click 425 90"));
        // quitar formato deja el texto llano
        open("&6&lOro&r y &cfuego", false, 60);
        assertEquals("Oro y fuego", edit("button Quitar formato"));
    }

    @Test
    void deletingWordsSelectionsAndClipboard() {
        open("uno dos tres", false, 60);
        // The cursor sits before "tres"; Ctrl+Backspace removes "dos " with its trailing space.
        assertEquals("uno tres", edit("key LEFT", "key LEFT", "key LEFT", "key LEFT", "key CTRL+BACKSPACE"));
        open("uno dos tres", false, 60);
        // Each Ctrl+Delete removes one word together with the space after it.
        assertEquals("tres", edit("key HOME", "key CTRL+DELETE", "key CTRL+DELETE"));
        // izquierda con selección va a su inicio; borrar quita solo la selección
        open("abcdef", false, 60);
        assertEquals("abXcdef", edit("key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key LEFT",
                "type X"));
        open("abcdef", false, 60);
        // The cursor starts before "f"; the selection is "cde", and only that is removed.
        assertEquals("abf", edit("key LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key BACKSPACE"));
        // cortar: al portapapeles y fuera del texto; pegar lo devuelve
        open("abcdef", false, 60);
        assertEquals("defabc", edit("key HOME", "key SHIFT+RIGHT", "key SHIFT+RIGHT", "key SHIFT+RIGHT", "key CTRL+X",
                "key END", "key CTRL+V"));
        assertEquals("abc", Minecraft.m_91087_().f_91068_.m_90876_());
    }

    @Test
    void multilineKeepsBreaksEscaped() {
        open("a\\nb", true, 0);
        // In multiline mode a break stays stored as the two characters backslash and n, and Enter
        // adds one more.
        assertEquals("a\\nbc\\nd", edit("type c", "key ENTER", "type d"));
        // arriba/abajo mantienen la columna entre párrafos
        open("abc\\nxyz", true, 0);
        // The cursor moves from column 1 of "abc" to column 1 of "xyz".
        assertEquals("abc\\nx1yz", edit("key CTRL+HOME", "key RIGHT", "key DOWN", "type 1"));
    }
}
