package com.cydaro.client;

import com.cydaro.L;
import com.cydaro.client.gui.Theme;
import com.cydaro.data.Fmt;
import com.cydaro.net.Net;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/** Toast efímero (se oculta a los 5 s): MISIÓN COMPLETADA en dorado o MISIÓN FALLIDA
 *  en rojo, con el icono y nombre de la misión. */
public class QuestToast implements Toast {
    private static final ResourceLocation TEX = new ResourceLocation("textures/gui/toasts.png");

    private final String name;
    private final ItemStack icon;
    private final int mode;        // 0 = completada, 1 = fallida, 2 = recompensa lista, 3 = objetivo opcional, 4 = principal desbloqueada
    private boolean played = false;
    /**
     * vol and pitch are passed unchanged to CustomSounds.play. The short constructor uses "" and
     * 100/100.
     */
    private final String sound; private final int vol, pitch;   // sonido propio opcional (completada o recompensa lista)

    public QuestToast(String name, ItemStack icon, int mode) { this(name, icon, mode, "", 100, 100); }
    public QuestToast(String name, ItemStack icon, int mode, String sound, int vol, int pitch) {
        this.name = name; this.icon = icon; this.mode = mode;
        this.sound = sound == null ? "" : sound; this.vol = vol; this.pitch = pitch;
    }

    @Override
    public Visibility m_7172_(GuiGraphics g, ToastComponent comp, long time) {
        // Any mode that matches none of these four is drawn and sounded as a completed quest.
        boolean failed = mode == Net.Toast.FAILED, ready = mode == Net.Toast.READY, optional = mode == Net.Toast.OPTIONAL, unlock = mode == Net.Toast.UNLOCK;
        g.m_280218_(TEX, 0, 0, 0, 32, 160, 32);     // marco del toast
        // título en dorado; la fallida en rojo, lista u opcional con Theme.ok()
        String title = failed ? L.t("¡MISIÓN FALLIDA!")
                : ready ? L.t("¡RECOMPENSA LISTA!") : optional ? L.t("¡OBJETIVO OPCIONAL!")
                : unlock ? L.t("¡PRINCIPAL DESBLOQUEADA!") : L.t("¡MISIÓN COMPLETADA!");
        // Red for failed. Ready and optional share Theme.ok(). Unlock and completed use gold.
        int color = failed ? 0xFFFF5555 : ready || optional ? Theme.ok() : Theme.gold();
        g.m_280430_(comp.m_94929_().f_91062_, Component.m_237113_(title), 30, 7, color);
        g.m_280430_(comp.m_94929_().f_91062_, Fmt.parseLine(name), 30, 18, 0xFFFFFFFF);
        g.m_280203_(icon, 8, 8);
        if (!played) {    // sonido según el modo, una sola vez
            // Set per instance: the toast is rendered every frame while shown, so without this
            // flag the sounds would restart on each frame.
            played = true;
            net.minecraft.client.sounds.SoundManager sm = comp.m_94929_().m_91106_();
            // Failed, unlock and optional always use their built-in pair of sounds and ignore the
            // custom sound.
            if (failed) { sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11668_, 0.55F, 1.0F));
                sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11880_, 0.8F, 1.0F)); }
            else if (unlock) { // principal desbloqueada
                sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 0.7F, 1.25F));
                sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.6F, 1.0F)); }
            else if (optional) { // objetivo opcional
                sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, 1.2F, 1.1F));
                sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.5F, 1.3F)); }
            else if (ready) { // recompensa lista: sonido propio si lo hay; si no, uno por defecto
                // The defaults play only when CustomSounds.play returns false.
                if (!CustomSounds.play(sound, vol, pitch)) {
                    sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, 1.2F, 0.8F));
                    sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.5F, 0.7F)); }
            }
            else if (!CustomSounds.play(sound, vol, pitch)) // sonido PROPIO si la misión lo tiene; si no, el de por defecto
                sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, 1.0F, 1.0F)); }
        // time counts milliseconds since the toast appeared; at 5000 it hides.
        return time >= 5000L ? Visibility.HIDE : Visibility.SHOW;
    }
}
