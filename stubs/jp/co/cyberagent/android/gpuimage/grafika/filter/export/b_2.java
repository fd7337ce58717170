package jp.co.cyberagent.android.gpuimage.grafika.filter.export;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.grafika.filter.r_2;

/**
 * Stand-in for the GPU filter renderer (see README; name kept as called): the same effects worked
 * out on the CPU, pixel by pixel. Each call returns a new bitmap and leaves the source as it is.
 */
public class b_2 {

    /** The glitch: red moves left and blue moves right by shift x strength of the width. */
    public static Bitmap e(Context context, Bitmap src, r_2 program, float strength) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int dx = Math.round(program.shift * strength * w);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = in[y * w + x];
                int red = in[y * w + Math.min(w - 1, Math.max(0, x + dx))];
                int blue = in[y * w + Math.min(w - 1, Math.max(0, x - dx))];
                out[y * w + x] = (p & 0xff00ff00) | (red & 0x00ff0000) | (blue & 0x000000ff);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The colour matrix of the filter, blended over the source by level (0 = source, 1 = full filter). */
    public static Bitmap b(Context context, Bitmap src, f_2 filter, float level) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = filter.colorMatrix;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float[] c = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, (p >>> 24)};
            int result = 0;
            for (int row = 0; row < 4; row++) {
                float v = m[row * 5] * c[0] + m[row * 5 + 1] * c[1] + m[row * 5 + 2] * c[2] + m[row * 5 + 3] * c[3] + m[row * 5 + 4];
                float blended = c[row] + (v - c[row]) * level;
                int channel = Math.min(255, Math.max(0, Math.round(blended)));
                result |= channel << (row == 3 ? 24 : 16 - row * 8);
            }
            pixels[i] = result;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
