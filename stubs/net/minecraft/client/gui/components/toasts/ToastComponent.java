// Stand-in for Minecraft's ToastComponent: only what cydaro calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Out;

/** The toasts on screen: each is drawn every frame (with the ms it has shown) until it answers HIDE. */
public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Shown> shown = new ArrayList<>();

    private static final class Shown {
        final Toast toast;
        final long start = System.currentTimeMillis();

        Shown(Toast toast) {
            this.toast = toast;
        }
    }

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft m_94929_() {
        return minecraft;
    }

    /** Shows a toast: its first frame is drawn now, and the texts it draws are printed. */
    public void m_94922_(Toast toast) {
        Shown s = new Shown(toast);
        GuiGraphics g = new GuiGraphics();
        Toast.Visibility v = toast.m_7172_(g, this, 0L);
        List<String> texts = new ArrayList<>();
        for (GuiGraphics.Draw d : g.draws()) {
            if (d.kind().equals("text")) {
                texts.add(d.text());
            }
        }
        Out.line("[toast] " + String.join(" - ", texts));
        if (v == Toast.Visibility.SHOW) {
            shown.add(s);
        }
    }

    /** Draws the toasts of this frame at the top right, dropping those that answer HIDE. */
    public void render(GuiGraphics g) {
        long now = System.currentTimeMillis();
        int y = 0;
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(minecraft.m_91268_().m_85445_() - 160, y, 0);
            Toast.Visibility v = s.toast.m_7172_(g, this, now - s.start);
            g.m_280168_().m_85849_();
            if (v == Toast.Visibility.HIDE) {
                it.remove();
            } else {
                y += 32;
            }
        }
    }
}
