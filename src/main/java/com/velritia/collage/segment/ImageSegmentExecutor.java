package com.velritia.collage.segment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velritia.collage.segment.info.SpriteInfoManager;
import com.velritia.collage.util.Logger;
import com.velritia.photoselector.util.ImageBufferUtil;

import analytics.EventTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.Interpreter;

/**
 * Class responsible to run the Image Segmentation model.
 */
public class ImageSegmentExecutor {

    private static final String TAG = "ImageSegmentExecutor";
    public static final String MODEL_FILE_NAME = "segmentmodel";

    private static final int NUM_CLASSES = 21;
    private static final float IMAGE_MEAN = 128.0f;
    private static final float IMAGE_STD = 128.0f;

    private final int[] colorPalette = new int[NUM_CLASSES];

    //input image dimensions for the Image Segmentation Model
    private final int inputSize = 513;

    //a ByteBuffer to hold image data, to be feed into Tensorflow Lite as outputs. This buffer will contain the raw values produced by the TFlite library inference output.
    private ByteBuffer outputBuffer;

    // Tensorflow Lite Interpreter for the Image Segmentation Model.
    private Interpreter interpreter;

    //holds the current time being taken to preprocess the input. Debug only.
    private long preprocessTime = 0;
    //holds the current time being taken to execute the segmentation inference. Debug only.
    private long inferenceTime = 0;
    //holds the current time being taken to execute the segmentation mask conversion to bitmap. Debug only.
    private long maskFlatteningTime = 0;
    //holds the timing of the whole segmentation run. Debug Only.
    private long totalStartTime = 0;

    private Matrix matrix;
    //number of threads set to run the Image Segmentation Model.
    private int numThreads = 4;

    public ImageSegmentExecutor(Context context) {
        initialize(context);
    }

    /**
     * rawMask and name are not set by the constructor and start as null.
     */
    public static class SegmentResult {
        public Bitmap resultBitmap;
        public Bitmap maskBitmap;
        public Bitmap rawMask;
        public String name;

        public SegmentResult(Bitmap resultBitmap, Bitmap maskBitmap) {
            this.resultBitmap = resultBitmap;
            this.maskBitmap = maskBitmap;
        }
    }

    /**
     * 将分割输出的各类别概率转换为掩膜图，每个像素取概率最大的类别
     *
     * @param segmentBuffer 分割的输出数据
     * @param width         输入张量宽
     * @param height        输入张量高
     * @param croppedBitmap 作为输入张量的小图
     * @param paletteColors 各类别对应的掩膜颜色
     */
    private SegmentResult decodeMask(ByteBuffer segmentBuffer, int width, int height, Bitmap croppedBitmap, int[] paletteColors) {
        //掩膜图
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        //结果图，此处保持空白
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        int[][] segmentArray = new int[width][height];

        segmentBuffer.rewind();
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                segmentArray[x][y] = 0;//x,y位置处值最大值的segment类别
                float maxVal = 0;
                for (int c = 0; c < NUM_CLASSES; ++c) {
                    //获取一个点在该类别上的概率
                    float value = segmentBuffer.getFloat((y * width * NUM_CLASSES + x * NUM_CLASSES + c) * 4);
                    // The c == 0 test seeds maxVal with the first score so negative scores still
                    // compete; on ties the lower class wins.
                    if (c == 0 || value > maxVal) {
                        //x,y位置选择概率最大的分割结果
                        maxVal = value;
                        segmentArray[x][y] = c;
                    }
                }
                //把类别对应的颜色填入掩膜
                maskBitmap.setPixel(x, y, paletteColors[segmentArray[x][y]]);
            }
        }

        return new SegmentResult(resultBitmap, maskBitmap);
    }

    private Interpreter createInterpreter(Context act, String modelPath) {
        Interpreter.Options options = new Interpreter.Options();
        options.setNumThreads(this.numThreads);
        return new Interpreter(new File(modelPath), options);
    }

    /**
     * get offset value to translate a value.
     *
     * @param size      imageWidth or imageHeight (bitmap size)
     * @param scale     ratio of the input tensor size to the largest dimension of the image
     * @param imageSize input tensor size
     * @param baseSize  divisor applied to the remaining space
     */
    private float computeOffset(int size, float scale, float imageSize, float baseSize) {
        // Centring offset for one axis: a 1026×513 image has scale 0.5, so the width gives (513 −
        // 513)/2 = 0 and the height gives (513 − 256.5)/2 = 128.25.
        float dist = size * scale;
        return (imageSize - dist) / baseSize;
    }

    private void initialize(Context context) {
        // A load failure is recorded but not rethrown; interpreter then stays null and segment
        // returns null.
        try {
            interpreter = createInterpreter(context, SpriteInfoManager.getInstance().getFileCache().getCachePath() + "/" + MODEL_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            EventTracker.logEvent("initSegmentError");
        }
        // Holds one float per class per pixel of the 513×513 output: 513·513·21·4 = 22,106,196
        // bytes. It is allocated once and reused by every segment call, and it uses native order
        // because decodeMask reads it with getFloat, which follows this order.
        outputBuffer = ByteBuffer.allocateDirect(1 * inputSize * inputSize * (NUM_CLASSES) * 4);
        outputBuffer.order(ByteOrder.nativeOrder());
        // Only alpha survives in the ALPHA_8 mask, so class 0 becomes fully transparent and every
        // other class fully opaque. The mask thus splits class 0 from all the others.
        colorPalette[0] = 0;
        for (int i = 1; i < colorPalette.length; i++) {
            colorPalette[i] = 0xff000000;
        }
        matrix = new Matrix();
    }

    private MappedByteBuffer loadModelFile(Context context, String modelName) {
        try {
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelName);
            FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileChannel channel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            // The mapping is read-only and stays usable after the descriptor is closed; on
            // IOException the method returns null.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            fileDescriptor.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Leaves the result unchanged if any input is null, if the aspect ratios already match, or if
     * cropping throws.
     */
    private void resizeSegmentResult(SegmentResult segmentResult, Bitmap flatBitmap, int width, int height) {
        if (segmentResult == null) {
            return;
        }
        if (flatBitmap == null) {
            return;
        }
        if (segmentResult.rawMask == null) {
            return;
        }
        float flatRatio = 1.f * flatBitmap.getHeight() / flatBitmap.getWidth();
        float maskRatio = 1.f * segmentResult.rawMask.getHeight() / segmentResult.rawMask.getWidth();
        if (Float.compare(flatRatio, maskRatio) == 0) {
            Logger.log("resizeSegmentResultFromOriginScale the same scale. return ");
            return;
        }
        try {

            int maxSize = Math.max(width, height);
            int h = maxSize;
            int w = maxSize;
            int flatH = flatBitmap.getHeight();
            int flatW = flatBitmap.getWidth();

            // Shrinks the shorter side by the source aspect ratio, e.g. a 1000×500 source with
            // maxSize 513 gives w = 513 and h = (int)(513·0.5) = 256.
            if (flatH > flatW) {
                w = (int) (w * (1.0f * flatW / flatH));
            } else if (flatH < flatW) {
                h = (int) (h * (1.0f * flatH / flatW));
            } else {
                w = flatW;
                h = flatH;
            }
            segmentResult.rawMask = Bitmap.createBitmap(segmentResult.rawMask, 0, 0, w, h);
            segmentResult.maskBitmap = Bitmap.createBitmap(segmentResult.maskBitmap, 0, 0, w, h);
            segmentResult.resultBitmap = Bitmap.createBitmap(segmentResult.resultBitmap, 0, 0, w, h);
            Logger.log("result Bitmap w = " + segmentResult.resultBitmap.getWidth() + " h = " + segmentResult.resultBitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回抠图结果
     */
    public SegmentResult segment(Bitmap bitmap) {
        Bitmap tempBitmap = Bitmap.createBitmap(inputSize, inputSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);

        // get the offset to translate/scale bitmap inside the squared bitmap.
        float scale = inputSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());

        float offsetX = computeOffset(bitmap.getWidth(), scale, inputSize, 2f);
        float offsetY = computeOffset(bitmap.getHeight(), scale, inputSize, 2f);

        matrix.reset();
        // Scaling before translating keeps the offsets in tensor pixels rather than source pixels.
        matrix.preScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);

        // Fills the bands left along the shorter side with mid grey before the image is drawn over
        // it.
        canvas.drawColor(Color.parseColor("#808080"));
        canvas.drawBitmap(bitmap, matrix, null);

        ByteBuffer inputBuffer = ImageBufferUtil.convertBitmapToByteBuffer(tempBitmap, inputSize, inputSize, 0f, 255f);

        //STEP2: Executes the Image Segmentation Model ane receive the output into the outputBuffer.
        preprocessTime = SystemClock.uptimeMillis() - preprocessTime;

        inferenceTime = SystemClock.uptimeMillis();
        try {
            interpreter.run(inputBuffer, outputBuffer);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            String modelPath = SpriteInfoManager.getInstance().getFileCache().getCachePath() + "/" + MODEL_FILE_NAME;
            File modelFile = new File(modelPath);
            if (modelFile.exists()) {
                modelFile.delete();
            }
            e.printStackTrace();
            return null;
        }

        inferenceTime = SystemClock.uptimeMillis() - inferenceTime;
        Logger.log( "ImageSegmentExecutor Time to run the model $imageSegmentationTime");

        //STEP 3: Converts and flatten the Image Segmentation mask ByteBuffer into a Bitmap.
        maskFlatteningTime = SystemClock.uptimeMillis();
        SegmentResult result = decodeMask(outputBuffer, inputSize, inputSize, tempBitmap, colorPalette);
        maskFlatteningTime = SystemClock.uptimeMillis() - maskFlatteningTime;
        Logger.log( "ImageSegmentExecutor Time to flatten the mask result $maskFlatteningTime");

        //Debug Only - time spent to execute the full inference.
        totalStartTime = SystemClock.uptimeMillis() - totalStartTime;
        Logger.log( "ImageSegmentExecutor Total time execution $fullTimeExecutionTime");

        resizeSegmentResult(result, bitmap, inputSize, inputSize);

        if (result.maskBitmap != null) {
            Bitmap maskResultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskResultCanvas = new Canvas(maskResultBitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // A small blur radius softens the mask edge before it is used as the cutout stencil.
            paint.setMaskFilter(new BlurMaskFilter(0.5f, BlurMaskFilter.Blur.NORMAL));

            Matrix tempMatrix = new Matrix();
            // The inverse of the letterbox transform maps the 513×513 mask back onto the source
            // image, so this relies on matrix still holding the transform set earlier in this
            // call.
            matrix.invert(tempMatrix);
            maskResultCanvas.drawBitmap(result.maskBitmap, tempMatrix, paint);

            // SRC_IN keeps source pixels only where the blurred mask has alpha, so class-0 areas
            // come out transparent and the rest shows the source image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskResultCanvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);

            // maskBitmap now holds the cutout at the source size; resultBitmap stays the blank
            // ALPHA_8 bitmap from decodeMask.
            result.maskBitmap = maskResultBitmap;
        }
        return result;
    }
}
