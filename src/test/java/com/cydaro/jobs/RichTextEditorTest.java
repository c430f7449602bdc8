package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class RichTextEditorTest {
    @Test
    void typingSelectionStylesColoursAndClipboardEditTheName() throws Exception {
        Host.start(false);
        // nombre de la campaña: formulario (clic derecho con el editor) > su botón de nombre
        Host.run("gamemode creative", "key J", "wait 3000", "button Editor", "click 200 176 right", "button Campaña principal");
        // Five SHIFT+LEFT presses select exactly "mundo", five letters.
        String out = Host.run("key CTRL+A", "type Hola mundo",
                "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT",
                "button Negrita",            // "mundo" en negrita
                "key CTRL+A", "key CTRL+C",  // copia todo
                "click 355 90",              // color rojo (&c) sobre todo
                "key END", "key CTRL+V",     // pega al final
                "key BACKSPACE", "key LEFT", "key DELETE", // quita el "&r" pegado
                "screen");
        assertTrue(out.contains("text 66,122 &cHola &lmundo&r&rHola &lmundo\n"), out);
        // "30 letras" counts the raw text with its codes: 2+5+2+5+4+5+2+5 = 30. The preview shows
        // only the 20 visible letters.
        assertTrue(out.contains("30 letras") && out.contains("text 66,232 Hola mundoHola mundo\n"), out); // vista previa
        Host.run("button Aceptar", "button Guardar");
        assertTrue(Files.readString(Host.config("quests.json"))
                .contains("\"name\": \"\\u0026cHola \\u0026lmundo\\u0026r\\u0026rHola \\u0026lmundo\""));
        // caja de una línea llena: un estilo que no cabe entero no corta lo seleccionado
        String full = "x".repeat(54) + " mundo";
        String one = Host.run("button Final del mod", "button Haz clic para", "key CTRL+A", "type " + full,
                "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT", "key SHIFT+LEFT",
                "button Negrita", "screen");
        // Bold does not fit, so it is not applied and the text stays exactly as typed.
        assertTrue(one.contains("text 66,122 " + full + "\n"), one);
    }
}
