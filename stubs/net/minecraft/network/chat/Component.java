// Stand-in for Minecraft's Component: only what cydaro calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    /** translatableWithFallback */
    static MutableComponent m_264568_(String key, String fallback) {
        return new MutableComponent(null, key, fallback, new Object[0]);
    }

    /** translatableWithFallback with %s arguments */
    static MutableComponent m_264642_(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args == null ? new Object[0] : args);
    }

    /** This component's own text (translated and formatted), without its siblings. */
    String contentText();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole plain text: own text then each sibling's. */
    default String getString() {
        StringBuilder b = new StringBuilder();
        visit(Style.f_131099_, (style, text) -> {
            b.append(text);
            return true;
        });
        return b.toString();
    }

    /** Walks the text parts with their effective style; stops when the visitor answers false. */
    default boolean visit(Style parent, Visitor visitor) {
        Style style = getStyle().applyTo(parent);
        String own = contentText();
        if (!own.isEmpty() && !visitor.accept(style, own)) {
            return false;
        }
        for (Component c : getSiblings()) {
            if (!c.visit(style, visitor)) {
                return false;
            }
        }
        return true;
    }

    interface Visitor {
        boolean accept(Style style, String text);
    }

    /** copy: a deep copy that can be changed. */
    MutableComponent m_6881_();

    /** JSON text components, as in chat, item names and commands. */
    class Serializer {
        /** fromJson; null for empty input, IllegalArgumentException for bad JSON. */
        public static MutableComponent m_130701_(String json) {
            // Bad JSON ends here in an IllegalArgumentException, where Minecraft's deserializer
            // throws a JsonParseException.
            if (json == null || json.isBlank()) {
                return null;
            }
            try {
                return read(JsonParser.parseString(json));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("bad text component: " + json, e);
            }
        }

        /** toJson */
        public static String m_130703_(Component c) {
            return write(c).toString();
        }

        private static MutableComponent read(JsonElement e) {
            if (e.isJsonPrimitive()) {
                return m_237113_(e.getAsString());
            }
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = read(part);
                    if (out == null) {
                        out = c;
                    } else {
                        out.m_7220_(c);
                    }
                }
                if (out == null) {
                    throw new IllegalArgumentException("empty array");
                }
                return out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            // Only objects with text or translate are read; Minecraft also reads keybind, score,
            // selector and nbt components, which throw here.
            if (o.has("text")) {
                c = m_237113_(o.get("text").getAsString());
            } else if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        args[i] = a.isJsonPrimitive() ? a.getAsString() : read(a);
                    }
                }
                String fb = o.has("fallback") ? o.get("fallback").getAsString() : null;
                c = new MutableComponent(null, o.get("translate").getAsString(), fb, args);
            } else {
                throw new IllegalArgumentException("no text or translate");
            }
            // Only the colour and the five flags are read; Minecraft's Style also takes font,
            // insertion, clickEvent and hoverEvent, which this stub ignores.
            Style s = Style.f_131099_;
            if (o.has("color")) {
                String col = o.get("color").getAsString();
                if (col.startsWith("#")) {
                    s = s.withColor(Integer.parseInt(col.substring(1), 16));
                } else {
                    ChatFormatting f = ChatFormatting.valueOf(col.toUpperCase(java.util.Locale.ROOT));
                    if (!f.isColor()) {
                        throw new IllegalArgumentException("not a colour: " + col);
                    }
                    s = s.withColor(f.m_126665_());
                }
            }
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.m_178522_(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.m_178524_(o.get("obfuscated").getAsBoolean());
            c.m_130948_(s);
            if (o.has("extra")) {
                for (JsonElement x : o.getAsJsonArray("extra")) {
                    c.m_7220_(read(x));
                }
            }
            return c;
        }

        private static JsonObject write(Component c) {
            JsonObject o = new JsonObject();
            MutableComponent m = (MutableComponent) c;
            if (m.key() == null) {
                o.addProperty("text", m.literal());
            } else {
                o.addProperty("translate", m.key());
                if (m.fallback() != null) {
                    o.addProperty("fallback", m.fallback());
                }
                if (m.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args()) {
                        if (a instanceof Component ac) {
                            with.add(write(ac));
                        } else if (a instanceof Number n) {
                            with.add(new JsonPrimitive(n));
                        } else if (a instanceof Boolean bo) {
                            with.add(new JsonPrimitive(bo));
                        } else {
                            with.add(String.valueOf(a));
                        }
                    }
                    o.add("with", with);
                }
            }
            Style s = c.getStyle();
            if (s.getColor() != null) {
                String name = null;
                for (ChatFormatting f : ChatFormatting.values()) {
                    if (s.getColor().equals(f.m_126665_())) {
                        name = f.getName();
                        break;
                    }
                }
                o.addProperty("color", name != null ? name : String.format("#%06X", s.getColor()));
            }
            if (s.rawBold() != null) o.addProperty("bold", s.rawBold());
            if (s.rawItalic() != null) o.addProperty("italic", s.rawItalic());
            if (s.rawUnderlined() != null) o.addProperty("underlined", s.rawUnderlined());
            if (s.rawStrikethrough() != null) o.addProperty("strikethrough", s.rawStrikethrough());
            if (s.rawObfuscated() != null) o.addProperty("obfuscated", s.rawObfuscated());
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component x : c.getSiblings()) {
                    extra.add(write(x));
                }
                o.add("extra", extra);
            }
            return o;
        }
    }
}
