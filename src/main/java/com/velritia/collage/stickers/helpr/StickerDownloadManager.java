/*
 * Downloads sticker images from remote storage with RxJava and reports the results to listeners.
 * Each image download is an Observable that returns at once for a sticker StickerManager already
 * counts as downloaded. Otherwise it races a 30-second timer against a byte download, and
 * StickerCategoryParser must accept the bytes; any error is turned into id 0. The icon and
 * main-image downloads are zipped, and the smaller id is looked up as a StickerInfo.
 * StickerDownloadManager.download hands that result to a DownloadListener on the main thread,
 * while CategoryDownloader runs the zip for every sticker in a category, registers each success
 * with StickerManager and reports progress and a final outcome.
 */
package com.velritia.collage.stickers.helpr;

import com.velritia.collage.model.EResType;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerDownloadManager {

    private static final String TAG = "StickerDownloadManager";
    private static StickerDownloadManager instance ;

    /**
     * The first call creates the instance under the class lock; later calls return the same
     * object.
     */
    public static StickerDownloadManager getInstance() {
        if (instance == null) {
            synchronized (StickerDownloadManager.class) {
                if (instance == null) {
                    instance = new StickerDownloadManager();
                }
            }
        }
        return instance;
    }

    public void release() {

    }

    private Observable<Integer> createDownloadObservable(String src, String filename, int id) {
        Observable<Integer> downloadObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            // There is one flag per createDownloadObservable call; true means no outcome has been
            // emitted yet.
            final AtomicBoolean pending = new AtomicBoolean(true);
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // This path starts neither the timer nor the network request, and it emits the
                // real id so the zip treats this half as a success.
                if (StickerManager.getInstance().isDownloaded(id)) {//如果所有内容已经下载完直接返回
                    emitter.onNext(id);
                    emitter.onComplete();
                    return;
                }
                // A one-element array lets the timer observer, handleSuccess and handleFailure all
                // read and clear the timer's Disposable, which a captured local variable could not
                // allow.
                final Disposable[] subscription = new Disposable[1];

                // The timer emits once after 30 seconds and then completes; only onComplete acts.
                // It starts before the byte request, so the limit covers the whole request.
                Observable.timer(30, TimeUnit.SECONDS)
                    .subscribe(new Observer<Long>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscription[0] = d;
                            pending.set(true);
                        }

                        @Override
                        public void onNext(Long aLong) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            Logger.log("onComplete emitter onError = " + src);
                            // pending lets only the first of the timeout, the success and the failure
                            // path end this download, even when they run on different threads.
                            if (pending.compareAndSet(true, false)) {
                                emitter.onError(new Error("download time out"));
                            }
                            if (subscription[0] != null) {
                                subscription[0].dispose();
                                subscription[0] = null;
                            }
                        }
                    });

                // at most 5 MB
                ConfigCache.getInstance().getStorage().getReference().child(src)
                        .getBytes(5242880L)
                        .addOnSuccessListener((bytes) ->
                                handleSuccess(bytes, emitter, subscription)).addOnFailureListener((e) ->
                                handleFailure(e, emitter, subscription));

            }
            // Because compareAndSet runs first, a success that arrives after the timeout or a
            // failure emits nothing. Disposing the timer afterwards keeps it from firing a late
            // timeout error.
            private void handleSuccess(byte[] bytes, ObservableEmitter<Integer> emitter, Disposable[] subscription) {
                Logger.log("xyz--- firebase download file onSuccess src = " + src);
                if (!pending.compareAndSet(true, false)) {
                    return;
                }
                // verify decides from the bytes, the sticker id and the target file name whether
                // this download counts; a rejected file becomes the same error as a network
                // failure.
                if (StickerCategoryParser.verify(bytes, id, filename)) {
                    emitter.onNext(id);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Error("download failed"));
                }
                if (subscription[0] != null) {
                    subscription[0].dispose();
                    subscription[0] = null;
                }
            }
            // The timer is disposed even when another path already won, which only clears a timer
            // that has usually finished by then.
            private void handleFailure(Exception e, ObservableEmitter<Integer> emitter, Disposable[] subscription) {
                Logger.log("xyz--- firebase download file onFailure id = " + id);
                if (pending.compareAndSet(true, false)) {
                    emitter.onError(new Error("download failed"));
                }
                if (subscription[0] != null) {
                    subscription[0].dispose();
                    subscription[0] = null;
                }
            }
        });
        // Turning every error into 0 means each half of the zip emits exactly one value and never
        // ends the zip with an error. For example, if the icon returns 12 and the main image times
        // out, the zip receives 12 and 0.
        downloadObservable = downloadObservable.onErrorReturn(new Function<Throwable , Integer>() {
            @Override
            public Integer apply(Throwable t) throws Exception {
                Logger.log("zip apply2 throwable = " + (t == null ? "no throwable" : t.toString()));
                return 0;
            }
        });

        return downloadObservable;
    }
    public interface DownloadListener {
        void onStart(StickerInfo info);
        void onProgress(StickerInfo info, float progress);
        void onSuccess(StickerInfo info);
        void onFailure(StickerInfo info);
    }
    /**
     * onStart fires synchronously before any download begins. Both downloads are subscribed on the
     * io scheduler, and callbacks arrive on the main thread. onProgress is never called here.
     */
    public void download(StickerInfo info, DownloadListener listener) {
        if (info == null) {
            Logger.log("info selected is null");
            return;
        }

        if (listener != null) {
            listener.onStart(info);
        }

        Observable<Integer> downloadLogoObservable = createDownloadObservable(info.icon, "icon.png", info.resId);
        Observable<Integer> downloadRawObservable = createDownloadObservable(info.src, "src.png", info.resId);

        // Each source emits a single value, so the zip emits at most once. An exception thrown by
        // the lookup reaches onError below, as does a null result, because RxJava 2 rejects null
        // values.
        Observable<StickerInfo> zip = Observable.zip(downloadLogoObservable, downloadRawObservable, StickerDownloadManager::selectZipInfo);

        zip.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(new Observer<StickerInfo>() {
                // The Disposable is kept so that the terminal callbacks can dispose the
                // subscription.
                Disposable subscription;

                @Override
                public void onSubscribe(Disposable d) {
                    subscription = d;
                }

                @Override
                public void onNext(StickerInfo info) {
                    Logger.log("onNext info = " + info.resId);
                    if (listener != null) {
                        listener.onSuccess(info);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Logger.log("onError " + t.getMessage());
                    if (subscription != null) {
                        subscription.dispose();
                    }
                    if (listener != null) {
                        listener.onFailure(info);
                    }
                }

                @Override
                public void onComplete() {
                    Logger.log("onComplete");
                    if (subscription != null) {
                        subscription.dispose();
                    }
                } });
    }

    /**
     * Unlike download, this method subscribes nothing and never signals an error. Any failure,
     * including a failed lookup, becomes a new empty StickerInfo, and onDownloadFinished judges it
     * by its resId and resource type.
     */
    public Observable getDownloadZipObservable(StickerInfo info) {
        Observable<StickerInfo> downloadZipObservable = Observable
                .zip(
                    createDownloadObservable(info.icon, "icon.png", info.resId),
                    createDownloadObservable(info.src, "src.png", info.resId),
                        StickerDownloadManager::checkZipInfo)
                .onErrorReturn((th) -> {
                    Logger.log("getDownloadZipObservable onErrorReturn");
                    return new StickerInfo();
                });
        return downloadZipObservable;
    }

    /**
     * Both the icon and the main image must have downloaded: a 0 from either failed download is
     * passed on as it is, and its lookup fails.
     */
    private static StickerInfo selectZipInfo(Integer id1, Integer id2) throws Exception {
        return StickerCategoryParser.getStickerInfo(Math.min(id1, id2));
    }

    /**
     * The comparison only chooses which log line is written. As in selectZipInfo, a 0 from either
     * download is looked up and fails.
     */
    private static StickerInfo checkZipInfo(Integer id1, Integer id2) throws Exception {
        // intValue() compares the numbers themselves, because == on two Integer objects compares
        // their identity.
        if (id1.intValue() == id2.intValue() && id1 > 0) {
            Logger.log("zip function rid > 0");
        } else {
            Logger.log("zip function rid == 0");
        }
        return StickerCategoryParser.getStickerInfo(Math.min(id1, id2));
    }

    /**
     * A single shared instance holds the state of one category download at a time. All fields are
     * reset when the last sticker of that category reports.
     */
    public static class CategoryDownloader {
        private static CategoryDownloader instance;
        private List<StickerInfo> stickers;
        /**
         * While this is true, further download calls return without telling their listener.
         */
        private boolean downloading = false;
        private StickerCategoryInfo category;
        private int successCount = 0;
        private int failCount = 0;
        /**
         * During a run this is the list size, which the empty-list guard keeps at 1 or more, so
         * the progress division never divides by zero.
         */
        private int total = 1;
        private CategoryListener listener;

        public interface CategoryListener {
            void onStart(int listId);
            void onProgress(StickerInfo info, float progress);
            void onFinish(boolean success, int id);
        }

        public static CategoryDownloader getInstance() {
            if (instance == null) {
                synchronized (CategoryDownloader.class) {
                    if (instance == null) {
                        instance = new CategoryDownloader();
                    }
                }
            }
            return instance;
        }

        public void download(StickerCategoryInfo categoryInfo, CategoryListener listener) {
            // Only one category downloads at a time. A second call made while one is running is
            // ignored.
            if (downloading) {
                return ;
            }
            if (categoryInfo == null || categoryInfo.listArray == null || categoryInfo.listArray.size() == 0) {
                return;
            }
            stickers = categoryInfo.listArray;
            category = categoryInfo;
            downloading = true;
            this.listener = listener;
            if (listener != null) {
                listener.onStart(categoryInfo.listId);
            }
            // Counters are reset only after onStart, so a listener that reads them during onStart
            // still sees the previous run's values.
            total = stickers.size();
            failCount = 0;
            successCount = 0;

            // flatMap runs the per-sticker zips concurrently, so results arrive in completion
            // order rather than list order. observeOn makes onDownloadFinished run on the main
            // thread, so the counters change on one thread.
            Observable.fromIterable(stickers).subscribeOn(Schedulers.io())
                    .flatMap(CategoryDownloader::toDownloadObservable)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((info) -> onDownloadFinished(listener, (StickerInfo) info));
        }

        private static ObservableSource toDownloadObservable(StickerInfo info) throws Exception {
            Logger.log("flatMap apply thread name = " + Thread.currentThread().getName());
            return StickerDownloadManager.getInstance().getDownloadZipObservable(info);
        }

       private void onDownloadFinished(CategoryListener listener, StickerInfo info) throws Exception {
           Logger.log("download finish accept id = " + (info == null ? 0 : info.resId) + " type = " + (info == null ? "null" : info.getResType().name()) +" total = " + total);
           // A result counts only with a positive resId and a NETWORK or ASSET type. Otherwise, as
           // with the empty StickerInfo from a failed zip, it is counted as a failure and is not
           // registered.
           if (info != null && info.resId > 0
                   && (info.getResType() == EResType.NETWORK || info.getResType() == EResType.ASSET)) {
               StickerManager.getInstance().addSticker(info);
               StickerManager.getInstance().markDownloaded(info.resId);
               ++successCount;
           } else {
               ++failCount;
           }
           if (listener != null) {
               // Progress counts successes only. With 4 stickers where the third fails, the
               // reports are 0.25, 0.5, 0.5 and 0.75, so a run with any failure never reports 1.0.
               listener.onProgress(info, successCount * 1.0f / total);
           }

           // The run ends when every sticker has reported; onFinish reports success only if none
           // failed. category is read before the reset clears it, and clearing downloading lets
           // the next call start.
           if (successCount + failCount >= total) {
               if (listener != null) {
                   listener.onFinish(failCount == 0, category.listId);
               }
               category = null;
               stickers = null;
               downloading = false;
               total = 1;
           }
       }
    }
}
