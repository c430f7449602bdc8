// Stand-in for Minecraft's EditBox: only what cydaro calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) {
            value = value.substring(0, max);
            cursor = Math.min(cursor, max);
            changed();
        }
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private boolean editable() {
        return isFocused() && f_93623_ && f_93624_;
    }

    /** Puts text at the cursor, cut to the max length. */
    public void insert(String text) {
        StringBuilder ok = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (SharedConstants.m_136188_(c)) {
                ok.append(c);
            }
        }
        String add = ok.toString();
        int room = maxLength - value.length();
        if (add.length() > room) {
            add = add.substring(0, Math.max(0, room));
        }
        if (add.isEmpty()) {
            return;
        }
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!editable() || !SharedConstants.m_136188_(c)) {
            return false;
        }
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!editable()) {
            return false;
        }
        if (Screen.m_96630_(key)) {
            insert(Minecraft.m_91087_().f_91068_.m_90876_());
            return true;
        }
        // Only these plain keys are handled here, with no text selection, no Shift-select and no
        // Ctrl jumps or deletes by word. Ctrl+A, Ctrl+C and Ctrl+X fall through to false, though
        // Minecraft's EditBox acts on them.
        switch (key) {
            case 259 -> { // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
                return true;
            }
            case 261 -> { // delete
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
                return true;
            }
            case 263 -> { // left
                cursor = Math.max(0, cursor - 1);
                return true;
            }
            case 262 -> { // right
                cursor = Math.min(value.length(), cursor + 1);
                return true;
            }
            case 268 -> { // home
                cursor = 0;
                return true;
            }
            case 269 -> { // end
                cursor = value.length();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // The cursor comes from a fixed 6 pixels per character after a 4-pixel inset, not from the
        // font's widths as in Minecraft. A click 22 px right of the box's left edge gives (22-4)/6
        // = 3.
        int i = (int) ((mouseX - m_252754_() - 4) / 6);
        cursor = Math.max(0, Math.min(value.length(), i));
    }

    /** Draws the value, or the hint while empty and not focused. */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int ty = m_252907_() + (height - 8) / 2;
        if (!value.isEmpty()) {
            g.m_280488_(font, value, m_252754_() + 4, ty, 0xFFE0E0E0);
        } else if (hint != null && !isFocused()) {
            g.m_280614_(font, hint, m_252754_() + 4, ty, 0xFF707070, true);
        }
    }
}
