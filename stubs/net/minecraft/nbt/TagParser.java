// Stand-in for Minecraft's TagParser: reads SNBT text ({a:1b,b:"x",c:[1,2],d:[I;1,2]}).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    /** Whole numbers ("3", "-12") and decimals ("0.5", ".5", "2.", "1e3"), as ItemSpec and MobSpec write them. */
    private static final Pattern INT = Pattern.compile("-?\\d+");
    /**
     * These patterns take only a leading '-'; Minecraft's TagParser also accepts '+', so a word
     * like +5 becomes an int there but a string tag in this stub.
     */
    private static final Pattern DOUBLE = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)(e-?\\d+)?", Pattern.CASE_INSENSITIVE);

    private final String s;
    private int pos;

    private TagParser(String s) {
        this.s = s;
    }

    /** parseTag: the compound the text describes; IllegalArgumentException on bad text. */
    public static CompoundTag m_129359_(String text) {
        // Bad text raises an unchecked IllegalArgumentException here, while Minecraft's parseTag
        // throws the checked CommandSyntaxException, so code that catches only that exception will
        // not catch these errors.
        TagParser p = new TagParser(text);
        CompoundTag t = p.compound();
        p.skip();
        if (p.pos < p.s.length()) {
            throw p.error("trailing data");
        }
        return t;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + pos + ": " + s);
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
    }

    private char peek() {
        skip();
        if (pos >= s.length()) {
            throw error("unexpected end");
        }
        return s.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) {
            throw error("expected '" + c + "'");
        }
        pos++;
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag t = new CompoundTag();
        if (peek() == '}') {
            pos++;
            return t;
        }
        while (true) {
            String key = peek() == '"' || peek() == '\'' ? quoted() : plain();
            if (key.isEmpty()) {
                throw error("expected key");
            }
            expect(':');
            t.m_128365_(key, value());
            char c = peek();
            pos++;
            if (c == '}') {
                return t;
            }
            if (c != ',') {
                throw error("expected ',' or '}'");
            }
        }
    }

    private Tag value() {
        char c = peek();
        if (c == '{') {
            return compound();
        }
        if (c == '[') {
            return list();
        }
        if (c == '"' || c == '\'') {
            return StringTag.m_129297_(quoted());
        }
        String word = plain();
        if (word.isEmpty()) {
            throw error("expected value");
        }
        return typed(word);
    }

    private Tag list() {
        expect('[');
        // Only int arrays are read; Minecraft's TagParser also reads byte arrays ([B;...]) and
        // long arrays ([L;...]), which this stub rejects: [B;1b] reads B as a string, then fails
        // on ';' with "expected ',' or ']'".
        if (s.startsWith("I;", pos)) {
            pos += 2;
            List<Integer> ints = new ArrayList<>();
            if (peek() != ']') {
                while (true) {
                    if (!(typed(plain()) instanceof IntTag i)) {
                        throw error("expected int");
                    }
                    ints.add(i.getAsNumber().intValue());
                    if (peek() == ']') {
                        break;
                    }
                    expect(',');
                }
            }
            pos++;
            return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag l = new ListTag();
        if (peek() == ']') {
            pos++;
            return l;
        }
        while (true) {
            try {
                l.add(value());
            } catch (UnsupportedOperationException e) {
                throw error("mixed list");
            }
            char c = peek();
            pos++;
            if (c == ']') {
                return l;
            }
            if (c != ',') {
                throw error("expected ',' or ']'");
            }
        }
    }

    private String plain() {
        skip();
        int start = pos;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (!(Character.isLetterOrDigit(c) && c < 128) && "._+-".indexOf(c) < 0) {
                break;
            }
            pos++;
        }
        return s.substring(start, pos);
    }

    private String quoted() {
        char q = s.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == '\\') {
                if (pos >= s.length()) {
                    break;
                }
                char n = s.charAt(pos++);
                if (n != '\\' && n != q) {
                    throw error("bad escape");
                }
                b.append(n);
            } else if (c == q) {
                return b.toString();
            } else {
                b.append(c);
            }
        }
        throw error("unclosed string");
    }

    /** An unquoted word: a number with its suffix, true/false, or a string. */
    private static Tag typed(String w) {
        try {
            if (w.length() > 1) {
                String body = w.substring(0, w.length() - 1);
                switch (Character.toLowerCase(w.charAt(w.length() - 1))) {
                    case 'b':
                        if (INT.matcher(body).matches()) return new ByteTag(Byte.parseByte(body));
                        break;
                    case 's':
                        if (INT.matcher(body).matches()) return new ShortTag(Short.parseShort(body));
                        break;
                    case 'l':
                        if (INT.matcher(body).matches()) return new LongTag(Long.parseLong(body));
                        break;
                    case 'f':
                        if (DOUBLE.matcher(body).matches()) return new FloatTag(Float.parseFloat(body));
                        break;
                    case 'd':
                        if (DOUBLE.matcher(body).matches()) return new DoubleTag(Double.parseDouble(body));
                        break;
                    default:
                        break;
                }
            }
            if (INT.matcher(w).matches()) {
                return new IntTag(Integer.parseInt(w));
            }
            if (DOUBLE.matcher(w).matches()) {
                return new DoubleTag(Double.parseDouble(w));
            }
        } catch (NumberFormatException outOfRange) {
            return StringTag.m_129297_(w);
        }
        if (w.equalsIgnoreCase("true") || w.equalsIgnoreCase("false")) {
            return new ByteTag((byte) (w.equalsIgnoreCase("true") ? 1 : 0));
        }
        return StringTag.m_129297_(w);
    }
}
