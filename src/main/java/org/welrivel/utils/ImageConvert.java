/*
 * Converts a byte buffer in which each pair of pixels shares two color bytes into an int array of
 * 8-bit red, green and blue values, three ints per pixel in input order. Each four-byte input
 * group yields two output pixels from fixed linear coefficients, each channel clamped to 0..255
 * and then truncated.
 */
package org.welrivel.utils;

public class ImageConvert {

    // Every 4 input bytes hold two luma samples (offsets 0 and 2) sharing one chroma pair
    // (offsets 1 and 3); each step writes two RGB pixels.
    public static final int[] YUV2RGB(byte[] mybuf, int width, int height) {
        // Six ints are written per step, so width*height is expected to be even and mybuf to hold
        // at least width*height*2 bytes.
        int[] rgb = new int[width * height * 3];
        int count = 0;
        int macro = 0;
        int v = 3;

        for (int i = 0; i < (rgb.length); i += 6) {
            double y = mybuf[macro] & 0xFF;

            double cr = (double) (mybuf[macro + 1] & 0xFF);
            double cb = (double) (mybuf[macro + v] & 0xFF);

            // Red comes from the byte at offset v (3) and blue from the one at offset 1; for
            // example y=100, cr=128, cb=200 gives r≈201.3, g≈48.4, b=100, stored as 201, 48, 100.
            double r = (y + (1.4065 * (cb - 128)));
            double g = (y - (0.3455 * (cr - 128)) - (0.7169 * (cb - 128)));
            double b = (y + (1.7790 * (cr - 128)));

            if (r < 0)
                r = 0;
            else if (r > 255)
                r = 255;
            if (g < 0)
                g = 0;
            else if (g > 255)
                g = 255;
            if (b < 0)
                b = 0;
            else if (b > 255)
                b = 255;

            rgb[i] = (int) r;
            rgb[i + 1] = (int) g;
            rgb[i + 2] = (int) b;

            y = mybuf[macro + 2] & 0xFF;

            cr = (double) (mybuf[macro + 1] & 0xFF);
            cb = (double) (mybuf[macro + v] & 0xFF);

            r = (y + (1.4065 * (cb - 128)));
            g = (y - (0.3455 * (cr - 128)) - (0.7169 * (cb - 128)));
            b = (y + (1.7790 * (cr - 128)));

            if (r < 0)
                r = 0;
            else if (r > 255)
                r = 255;
            if (g < 0)
                g = 0;
            else if (g > 255)
                g = 255;
            if (b < 0)
                b = 0;
            else if (b > 255)
                b = 255;

            rgb[i + 3] = (int) r;
            rgb[i + 4] = (int) g;
            rgb[i + 5] = (int) b;

            count++;
            // macro stays equal to 4 times the steps taken, which is the input offset of the next
            // group.
            macro = 4 * count;

        }
        return rgb;
    }
}
