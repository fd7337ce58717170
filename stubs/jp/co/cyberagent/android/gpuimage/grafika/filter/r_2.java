package jp.co.cyberagent.android.gpuimage.grafika.filter;

/**
 * Stand-in for the GPU filter renderer's glitch program (see README; name kept as called): the
 * horizontal shift of the red and blue channels, as a fraction of the image width.
 */
public class r_2 {

    public final float shift;

    public r_2(float shift) {
        this.shift = shift;
    }
}
