package org.tensorflow.lite;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Stand-in for the TensorFlow Lite interpreter (see README): the served library needs Android
 * native code. Like the real one it refuses a missing model file. run takes a float image
 * [1,S,S,3] (values 0..1) and writes float class scores [1,S,S,21]: class 0 (background) where a
 * pixel is near the grey letterbox fill or near the photo's own edge colour, class 15 (person)
 * elsewhere.
 */
public final class Interpreter {

    private static final int NUM_CLASSES = 21;
    private static final int PERSON = 15;
    private static final float LETTERBOX_GREY = 128 / 255f;
    private static final float NEAR = 0.12f;

    public static class Options {
        /**
         * The thread count is ignored here; TensorFlow Lite uses it for inference.
         */
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }

    public Interpreter(File modelFile, Options options) {
        if (!modelFile.isFile() || modelFile.length() == 0) {
            throw new IllegalArgumentException("Could not open the model file " + modelFile.getAbsolutePath());
        }
    }

    /**
     * The model is never run: scores come from colour tests alone, the side is taken from the
     * buffer size as a square, and arrays, which TensorFlow Lite accepts, fail the cast.
     */
    public void run(Object input, Object output) {
        ByteBuffer in = (ByteBuffer) input;
        ByteBuffer out = (ByteBuffer) output;
        int pixels = in.capacity() / 4 / 3;
        int side = (int) Math.round(Math.sqrt(pixels));
        float[] edge = edgeColour(in, side);
        for (int i = 0; i < pixels; i++) {
            float r = in.getFloat(i * 12);
            float g = in.getFloat(i * 12 + 4);
            float b = in.getFloat(i * 12 + 8);
            boolean background = near(r, g, b, LETTERBOX_GREY, LETTERBOX_GREY, LETTERBOX_GREY)
                    || (edge != null && near(r, g, b, edge[0], edge[1], edge[2]));
            int cls = background ? 0 : PERSON;
            for (int c = 0; c < NUM_CLASSES; c++) {
                out.putFloat((i * NUM_CLASSES + c) * 4, c == cls ? 1f : 0f);
            }
        }
    }

    private static boolean near(float r, float g, float b, float refR, float refG, float refB) {
        return Math.abs(r - refR) < NEAR && Math.abs(g - refG) < NEAR && Math.abs(b - refB) < NEAR;
    }

    /** The mean of the first and last non-grey pixel of each row: the photo's own border. */
    private static float[] edgeColour(ByteBuffer in, int side) {
        float[] sum = new float[3];
        int count = 0;
        for (int y = 0; y < side; y++) {
            int first = -1;
            int last = -1;
            for (int x = 0; x < side; x++) {
                int i = (y * side + x) * 12;
                if (!near(in.getFloat(i), in.getFloat(i + 4), in.getFloat(i + 8), LETTERBOX_GREY, LETTERBOX_GREY, LETTERBOX_GREY)) {
                    if (first < 0) {
                        first = x;
                    }
                    last = x;
                }
            }
            if (first >= 0) {
                for (int x : new int[]{first, last}) {
                    int i = (y * side + x) * 12;
                    sum[0] += in.getFloat(i);
                    sum[1] += in.getFloat(i + 4);
                    sum[2] += in.getFloat(i + 8);
                    count++;
                }
            }
        }
        return count == 0 ? null : new float[]{sum[0] / count, sum[1] / count, sum[2] / count};
    }
}
