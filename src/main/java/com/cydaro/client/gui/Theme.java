/*
 * Holds a process-wide color palette for the GUI, selected by a string id from a fixed set of
 * thirteen themes, and exposes each palette slot through a static accessor. Calling set, either
 * directly or through next from the cycle button, updates the static index and palette together.
 * It also copies four colors into Ui's shared fields, so drawing code that reads Ui or these
 * accessors picks up the new theme without being rebuilt. next also writes the new id into
 * HudConfig and saves it. paperFill and sideFill draw a colored rectangle and, when the theme has
 * textures, stretch a PNG over it, adding scene effects on paper areas.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.HudConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Tema de estilo = juego de colores (fondo, borde, acentos, texto). */
public final class Theme {

    /**
     * IDS, NAMES, PALETTES and TEX are parallel, so position i in each describes the same theme.
     * Adding, removing or reordering a theme means editing all four together, and the hard-coded
     * indices 3, 7 and 8 in set also depend on this order.
     */
    public static final String[] IDS   = { "parchment", "dark", "futuristic", "minimal", "gothic", "medieval", "zombie", "rosa", "hielo", "volcan", "bosque", "oceano", "galaxia" };
    /**
     * Display names reach the player through L.t in name(). The tooltip text in button lists the
     * names separately, so it does not follow changes to this array.
     */
    public static final String[] NAMES = { "Pergamino", "Oscuro", "Futurista", "Minimalista", "Gótico", "Medieval", "Zombi", "Rosa", "Hielo", "Volcán", "Bosque", "Océano", "Galaxia" };

    // {frame, paper, side, ink, ink2, line, slot, row, rowHov, gold, gold2,
    //  cream, cream2, muted, faint, node, nodeHov, hudBg, hudHead,
    //  ok, okDark, edit}
    private static final int[][] PALETTES = {
            // 1 Pergamino
            { -13950696, -2506614, -12964578, -12899820, -10861786, -9743568, -14805490,
              -13753320, -11912410, -10166, -1526214, -1517131, -858424, -4873606,
              -7374248, -5207478, -8054, -266595056, -12899820, -7609493, -13730534, -13668417 },
            // 2 Oscuro
            { -16448251, -15263974, -15724526, -3554640, -7436168, -11910088, -16119285,
              -14935008, -14013904, -2575782, -4944070, -2699072, -1514798, -7436168,
              -9804198, -11910088, -7701944, -267711731, -14408662, -8405142, -10510256, -11894833 },
            // 3 Futurista
            { -16513265, -16051162, -16117728, -4199937, -9456424, -14717036, -16446698,
              -15852749, -15323046, -14031873, -15030327, -4199937, -1640193, -9461574,
              -12619896, -14717036, -10495745, -268038113, -15783350, -11665488, -14696576, -45618 },
            // 4 Minimalista
            { -4671304, -723724, -1776412, -14540254, -11184811, -6645094, -1,
              -1052689, -2236963, -15658735, -12303292, -14013910, -15658735, -10066330,
              -7829368, -3355444, -1, -252118792, -2039584, -13722054, -14714326, -13668417 },
            // 5 Gótico
            { -16121082, -14807790, -15398386, -1649744, -4679046, -8758744, -15858424,
              -14282214, -12968922, -2841030, -5866466, -2043986, -990522, -6651288,
              -9545144, -10870994, -7721148, -267385335, -12971488, -8405142, -10510256, -8757297 },
            // 6 Medieval
            { -14018034, -4607326, -10863841, -14015976, -11648462, -12965352, -14017520,
              -11915240, -9812444, -865972, -3566038, -990528, -331560, -3097452,
              -5729172, -7587286, -3646918, -266070520, -10863841, -7609493, -13730534, -13668417 },
            // 7 Zombi
            { -16381435, -15064040, -15656945, -3153736, -7100294, -11903430, -16184056,
              -14800357, -13745624, -4792262, -7557078, -3614544, -1904944, -7693196,
              -10588596, -12690902, -9790918, -267908089, -12972016, -9706645, -12607424, -2536886 },
            // 8 Rosa
            { -8770990, -469533, -1463868, -9756861, -6665616, -2725221, -5646,
              -605224, -1005368, -5233569, -2739345, -10872264, -12710106, -7714200,
              -5738358, -1733964, -28734, -252060183, -1005368, -13722054, -14714326, -13668417 },
            // 9 Hielo
            { -14005658, -2298891, -7359282, -15451561, -12948852, -11565396, -853507,
              -3875346, -5649180, -14721126, -13729856, -15782073, -16245200, -11570287,
              -9465686, -8408876, -4267014, -253037060, -4860952, -13722022, -14714304, -13668417 },
            // 10 Volcán
            { -15858685, -13955318, -14940155, -9808, -2514832, -8771054, -15465213,
              -12970740, -11198449, -30177, -2857457, -995928, -6452, -5210016,
              -8365504, -7590382, -42465, -266992124, -11920886, -8399782, -11558854, -11886593 },
            // 11 Bosque
            { -16313845, -14994654, -15719910, -2690864, -6502502, -12617138, -16116209,
              -14730713, -13741000, -3607958, -6567862, -3151672, -1640736, -7952252,
              -10584484, -13739462, -9778306, -267774706, -14726612, -9706645, -12607424, -2054070 },
            // 12 Océano
            { -16508893, -15844526, -16110786, -2820865, -7550756, -13992032, -16376276,
              -15779246, -15246726, -10493736, -13061974, -4200718, -2033665, -9000772,
              -11567212, -14721153, -11549728, -268034001, -15578522, -11665488, -14696576, -26035 },
            // 13 Galaxia
            { -16448753, -15594710, -16054496, -2041601, -5728032, -11912550, -16251627,
              -15068616, -14016934, -3561217, -6653728, -2568971, -1054465, -7701320,
              -10595696, -12965254, -7705857, -267778528, -14016934, -9706560, -12607352, -34098 }
    };

    /**
     * The active palette row, always PALETTES[idx], and set is the only method here that reassigns
     * both. It starts on the first theme, but Ui's shared colors keep their own defaults until set
     * is first called.
     */
    private static int[] cur = PALETTES[0];
    private static int idx = 0;

    /**
     * Each accessor reads a fixed slot of the active row, in the order given by the comment above
     * PALETTES. Slots 0 to 21 are read, so every palette row needs 22 entries.
     */
    public static int frame() { return cur[0]; }
    public static int paper() { return cur[1]; }
    public static int side()  { return cur[2]; }
    public static int ink()   { return cur[3]; }
    public static int ink2()  { return cur[4]; }
    public static int line()  { return cur[5]; }
    public static int slot()  { return cur[6]; }
    public static int row()   { return cur[7]; }
    public static int rowHov(){ return cur[8]; }
    public static int gold()  { return cur[9]; }
    public static int gold2() { return cur[10]; }
    public static int cream() { return cur[11]; }
    public static int cream2(){ return cur[12]; }
    public static int muted() { return cur[13]; }
    public static int faint() { return cur[14]; }
    public static int node()  { return cur[15]; }
    public static int nodeHov(){return cur[16]; }
    public static int hudBg() { return cur[17]; }
    public static int hudHead(){return cur[18]; }
    public static int ok()    { return cur[19]; }
    public static int okDark(){ return cur[20]; }
    public static int edit()  { return cur[21]; }

    /**
     * Position of the active theme in IDS, from 0 to IDS.length - 1.
     */
    public static int index() { return idx; }
    public static String name() { return L.t(NAMES[idx]); }

    public static void set(String id) {
        int n = 0;
        // Matching trims the id and ignores case, so " Dark " selects index 1. A null or unknown
        // id leaves n at 0, falling back to the first theme instead of failing.
        if (id != null) for (int i = 0; i < IDS.length; i++) if (IDS[i].equalsIgnoreCase(id.trim())) n = i;
        idx = n;
        cur = PALETTES[n];
        // sincroniza los colores compartidos de Ui con el tema
        Ui.GOLD = gold();
        Ui.CREAM = cream();
        Ui.GRAY = muted();
        Ui.WHITE = (n == 3 || n == 7 || n == 8) ? 0xFF111111 : 0xFFFFFFFF; // min/rosa/hielo = oscuro
    }

    public static String id() { return IDS[idx]; }

    /**
     * Wraps around with modulo: from the last theme, index 12, (12 + 1) % 13 gives 0.
     */
    public static void next() {
        set(IDS[(idx + 1) % IDS.length]);
        // Reads id() after set has run, so the stored value is the lowercase entry from IDS. save
        // runs on every step of the cycle.
        HudConfig.theme = id();
        HudConfig.save();
    }

    // ====== Skin texturizada (PNG) ======
    // Arte en cydaro:textures/gui/themes/<id>_{paper,side}.png, dibujado
    // sobre un relleno de color. Sin entrada (null) solo se usa el color.
    private static final String[] TEX = {
            "parchment", "dark", "futuristic", null, "gothic", "medieval", "zombie",
            "rosa", "hielo", "volcan", "bosque", "oceano", "galaxia" };

    /**
     * Shared by paperFill and sideFill. kind is "paper" or "side" and chooses both the file suffix
     * and the source size used for scaling.
     */
    private static void tex(GuiGraphics g, String kind, int x1, int y1, int x2, int y2, int color) {
        g.m_280509_(x1, y1, x2, y2, color); // siempre base por color
        String t = TEX[idx];
        // A null TEX entry, here only the minimal theme at index 3, means a color fill only, with
        // no texture and no scene effects.
        if (t == null) return;
        ResourceLocation rl = new ResourceLocation("cydaro", "textures/gui/themes/" + t + "_" + kind + ".png");
        // Passing the same width and height as both the region and the texture size maps the whole
        // image onto the rectangle. For example, a side area 120 wide and 270 tall shows the
        // 480x540 image at a quarter of its width and half its height.
        int w = kind.equals("paper") ? 960 : 480, h = 540;
        // blit con tamaño de textura: muestra la imagen completa escalada al
        // rectángulo pedido (paper 960x540, side 480x540).
        g.m_280411_(rl, x1, y1, x2 - x1, y2 - y1, 0.0F, 0.0F, w, h, w, h);
        // The scene effects run after the blit, so they are drawn on top of the texture.
        if (kind.equals("paper")) {
            // efectos de escena solo sobre la página grande
            ThemeFx.scene(g, x1, y1, x2, y2);
        }
    }

    /** Pergamino/fondo grande (mapa, fondos de modal). */
    public static void paperFill(GuiGraphics g, int x1, int y1, int x2, int y2) {
        // The active palette's paper color is the base under the texture, and the only fill when
        // the theme has none.
        tex(g, "paper", x1, y1, x2, y2, paper());
    }

    /** Panel lateral. */
    public static void sideFill(GuiGraphics g, int x1, int y1, int x2, int y2) {
        tex(g, "side", x1, y1, x2, y2, side());
    }

    /**
     * Built fresh on each call, so it reflects whichever theme is current at that moment.
     */
    private static String label() { return L.t("Tema: ") + name(); }

    /**
     * The button is 20 pixels tall with width w, and its label is taken at creation. Each press
     * advances to the next theme and saves it, then rewrites the label from the new state.
     */
    public static Button button(int x, int y, int w) {
        return Button.m_253074_(Component.m_237113_(label()), b -> {
            next();
            // Without this update the caption would keep showing the theme that was active before
            // the press.
            b.m_93666_(Component.m_237113_(label()));
        })
        .m_252987_(x, y, w, 20)
        .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Estilo de la interfaz: Pergamino, Oscuro, Futurista, Minimalista, Gótico, Medieval, Zombi, Rosa, Hielo, Volcán, Bosque, Océano o Galaxia."))))
        .m_253136_();
    }

    /**
     * The private constructor prevents instances; only the static members are used.
     */
    private Theme() {}
}
