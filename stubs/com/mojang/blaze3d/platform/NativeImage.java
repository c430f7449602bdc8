// Stand-in for Minecraft's NativeImage: only what cydaro calls; pixels kept in the game's ABGR layout.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        // useCalloc is ignored and the Java array always starts at zero, whereas the game leaves
        // the memory unset when it is false.
        this.pixels = new int[width * height];
    }

    /** Reads a PNG (or any image javax.imageio knows). */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage bi = ImageIO.read(in);
        if (bi == null) throw new IOException("Not an image");
        NativeImage ni = new NativeImage(bi.getWidth(), bi.getHeight(), false);
        for (int y = 0; y < bi.getHeight(); y++) {
            for (int x = 0; x < bi.getWidth(); x++) {
                int argb = bi.getRGB(x, y);
                int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
                ni.m_84988_(x, y, abgr);
            }
        }
        return ni;
    }

    /** Width. */
    public int m_84982_() {
        return width;
    }

    /** Height. */
    public int m_85084_() {
        return height;
    }

    /** Sets a pixel, ABGR. */
    public void m_84988_(int x, int y, int abgr) {
        check(x, y);
        pixels[y * width + x] = abgr;
    }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
    }

    public void close() {
        pixels = null;
    }
}
