package jp.co.cyberagent.android.gpuimage.grafika.filter.export;

/**
 * Stand-in for the GPU filter renderer's common filter (see README; name kept as called): a 4x5
 * colour matrix in the row order of android.graphics.ColorMatrix. e means "the original, no
 * render".
 */
public class f_2 {

    public final float[] colorMatrix;
    public boolean e;

    public f_2(float[] colorMatrix, boolean original) {
        this.colorMatrix = colorMatrix;
        this.e = original;
    }
}
