package com.velritia.collage.segment.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.StorageReference;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.ConfigCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DripInfoDownloadManager {

    private static DripInfoDownloadManager mInstance;

    /**
     * Creates the shared instance lazily on first call, repeating the null check under the class
     * lock so two threads do not both construct it.
     */
    public static DripInfoDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DripInfoDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DripInfoDownloadManager();
                }
            }
        }
        return mInstance;
    }

    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public void downloadDripBgInfo(DripBgInfo drip, DripBgInfoDownloadListener listener) {
        // Null input or an empty zipUrl returns without calling the listener at all, so a caller
        // waiting for a callback gets none.
        if (drip == null) {
            return;
        }
        if (TextUtils.isEmpty(drip.zipUrl)) {
            return;
        }

        final DripBgInfo dripInfo = drip;
        // A one-element array, because the anonymous callbacks can only capture effectively final
        // locals yet must share and clear the timer's Disposable.
        final Disposable[] mDispose = new Disposable[1];

        // Timeout timer: intervalRange emits 30 ticks, the first at once and then one a second,
        // and completes after the last, about 29 s in. Its completion or error is reported as a
        // download failure unless a download callback has disposed the timer first.
        Observable.intervalRange(1L, 30L, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onComplete() {
                Logger.log("timer onComplete");
                if (mDispose[0] != null) {
                    mDispose[0].dispose();
                    mDispose[0] = null;
                }
                // The listener may be null; every callback checks it before use.
                if (listener != null) {
                    listener.onDripBgInfoDownloadFailed(dripInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("timer onError e = " + e.toString());
                if (mDispose[0] != null) {
                    mDispose[0].dispose();
                    mDispose[0] = null;
                }
                if (listener != null) {
                    listener.onDripBgInfoDownloadFailed(dripInfo);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                mDispose[0] = d;
            }

            @Override
            public void onNext(Long aLong) {
                Logger.log("timer onNext long = " + aLong);
            }
        });

        // zipUrl is resolved as a path below the storage root reference.
        StorageReference reference=  ConfigCache.getInstance().getStorage().getReference().child(dripInfo.zipUrl);
        // The download is capped at 5·1024·1024 = 5,242,880 bytes; Firebase Storage fails a larger
        // file, and that failure arrives through onFailure.
        reference.getBytes(5 * 1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The timer has already reported a failure, so a late result is dropped.
                if (mDispose[0] == null) {
                    return;
                }
                try {
                    DripBgInfo info = ParseDripInfoHelpr.parseDripBgInfoByData(bytes, drip);
                    // A null parse result counts as failure; only parsed infos are added to
                    // DripInfoManager before the listener is told.
                    if (info != null) {
                        DripInfoManager.getInstance().addDripBgInfo(info);
                        if (listener != null) {
                            listener.onDripBgInfoDownloadSucceed(info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onDripBgInfoDownloadFailed(dripInfo);
                        }
                    }
                } catch (Exception e) {
                    // Parse exceptions are recorded and reported as failure rather than propagated
                    // to the caller.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (listener != null) {
                        listener.onDripBgInfoDownloadFailed(dripInfo);
                    }
                } finally {
                    // Disposing in finally stops the timer whatever the parse outcome, so its
                    // onComplete does not report a second result after this one.
                    if (mDispose[0] != null) {
                        mDispose[0].dispose();
                        mDispose[0] = null;
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (mDispose[0] == null) {
                    return;
                }
                // Stops the timer before reporting, so this path does not also produce a timeout
                // failure.
                if (mDispose[0] != null) {
                    mDispose[0].dispose();
                    mDispose[0] = null;
                }

                if (listener != null) {
                    listener.onDripBgInfoDownloadFailed(dripInfo);
                }
            }
        });
    }

    /**
     * Same flow as downloadDripBgInfo, for DripInfo, DripInfoManager.addDripInfo and
     * DripInfoDownloadListener.
     */
    public void downloadDripInfo(DripInfo drip, DripInfoDownloadListener listener) {
        if (drip == null) {
            return;
        }
        if (TextUtils.isEmpty(drip.zipUrl)) {
            return;
        }

        final DripInfo dripInfo = drip;
        final Disposable[] mDispose = new Disposable[1];

        Observable.intervalRange(1L, 30L, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onComplete() {
                Logger.log("timer onComplete");
                if (mDispose[0] != null) {
                    mDispose[0].dispose();
                    mDispose[0] = null;
                }
                if (listener != null) {
                    listener.onDripInfoDownloadFailed(dripInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("timer onError e = " + e.toString());
                if (mDispose[0] != null) {
                    mDispose[0].dispose();
                    mDispose[0] = null;
                }
                if (listener != null) {
                    listener.onDripInfoDownloadFailed(dripInfo);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                mDispose[0] = d;
            }

            @Override
            public void onNext(Long aLong) {
                Logger.log("timer onNext long = " + aLong);
            }
        });

        StorageReference reference=  ConfigCache.getInstance().getStorage().getReference().child(dripInfo.zipUrl);

        reference.getBytes(5 * 1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The timer has already reported a failure, so a late result is dropped.
                if (mDispose[0] == null) {
                    return;
                }
                try {
                    DripInfo info = ParseDripInfoHelpr.parseDripInfoByData(bytes, drip);
                    if (info != null) {
                        DripInfoManager.getInstance().addDripInfo(info);
                        if (listener != null) {
                            listener.onDripInfoDownloadSucceed(info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onDripInfoDownloadFailed(dripInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (listener != null) {
                        listener.onDripInfoDownloadFailed(dripInfo);
                    }
                } finally {
                    if (mDispose[0] != null) {
                        mDispose[0].dispose();
                        mDispose[0] = null;
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (mDispose[0] == null) {
                    return;
                }
                if (mDispose[0] != null) {
                    mDispose[0].dispose();
                    mDispose[0] = null;
                }

                if (listener != null) {
                    listener.onDripInfoDownloadFailed(dripInfo);
                }
            }
        });
    }

    /**
     * Called from the timer and download callbacks; a call that returns early at its guards calls
     * neither method.
     */
    public interface DripBgInfoDownloadListener {
        void onDripBgInfoDownloadSucceed(DripBgInfo dripInfo);

        void onDripBgInfoDownloadFailed(DripBgInfo dripInfo);
    }

    public interface DripInfoDownloadListener {
        void onDripInfoDownloadSucceed(DripInfo dripInfo);

        void onDripInfoDownloadFailed(DripInfo dripInfo);
    }
}
