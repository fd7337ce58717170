/*
 * Fetches drip and drip-background definitions from Firebase Storage, parses them, registers them
 * with DripInfoManager and reports each outcome to a listener supplied by the caller. Each
 * download races the storage request against a 30-tick RxJava timer. A one-slot Disposable array,
 * shared by the timer observer and the task listeners, records whether an outcome is still
 * pending. Whichever side finishes first disposes the timer and clears the slot, so the other side
 * then sees null and stays silent. The timer delivers on the main thread through observeOn, and
 * the task listeners use the Tasks API default main thread, so the slot is only touched from one
 * thread.
 */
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

/**
 * Every call keeps its own timer slot in local state, so several downloads can be in flight at
 * once without sharing any of that state.
 */
public class DripInfoDownloadManager {

    private static DripInfoDownloadManager mInstance;

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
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

    /**
     * A null drip or an empty zipUrl returns at once without any listener callback, so a caller
     * waiting on the listener hears nothing in those cases.
     */
    public void downloadDripBgInfo(DripBgInfo drip, DripBgInfoDownloadListener listener) {
        if (drip == null) {
            return;
        }
        if (TextUtils.isEmpty(drip.zipUrl)) {
            return;
        }

        // A one-element array lets the anonymous callbacks both read and reassign the same
        // Disposable. It is filled synchronously in onSubscribe during subscribe, before getBytes
        // is issued, so null afterwards means an outcome has already been reported.
        final Disposable[] timer = new Disposable[1];

        // Emits 1 through 30, the first value at once and the rest one second apart, so onComplete
        // fires about 29 seconds after the call and acts as the download timeout; onNext only
        // logs.
        Observable.intervalRange(1L, 30L, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            // On the timeout path the slot is cleared before the listener is notified, so a
            // storage result that arrives afterwards returns early instead of reporting a second
            // outcome.
            @Override
            public void onComplete() {
                Logger.log("timer onComplete");
                if (timer[0] != null) {
                    timer[0].dispose();
                    timer[0] = null;
                }
                if (listener != null) {
                    listener.onDripBgInfoDownloadFailed(drip);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("timer onError e = " + e.toString());
                if (timer[0] != null) {
                    timer[0].dispose();
                    timer[0] = null;
                }
                if (listener != null) {
                    listener.onDripBgInfoDownloadFailed(drip);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                timer[0] = d;
            }

            @Override
            public void onNext(Long aLong) {
                Logger.log("timer onNext long = " + aLong);
            }
        });

        StorageReference reference=  ConfigCache.getInstance().getStorage().getReference().child(drip.zipUrl);
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; an object larger than that makes the
        // task fail and reach onFailure.
        reference.getBytes(5 * 1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The timer has already reported a failure, so a late result is dropped.
                if (timer[0] == null) {
                    return;
                }
                try {
                    DripBgInfo info = ParseDripInfoHelpr.parseDripBgInfoByData(bytes, drip);
                    if (info != null) {
                        // The parsed info is registered with the manager before the listener hears
                        // of success.
                        DripInfoManager.getInstance().addDripBgInfo(info);
                        if (listener != null) {
                            listener.onDripBgInfoDownloadSucceed(info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onDripBgInfoDownloadFailed(drip);
                        }
                    }
                } catch (Exception e) {
                    // This also catches exceptions thrown by the listener's success callback,
                    // which are then followed by a failure callback for the same drip.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (listener != null) {
                        listener.onDripBgInfoDownloadFailed(drip);
                    }
                } finally {
                    // Runs on every path, listener exceptions included, so the timer cannot later
                    // report a timeout for a download that has already been settled.
                    if (timer[0] != null) {
                        timer[0].dispose();
                        timer[0] = null;
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // The exception is recorded even when the timeout has already fired, but the
                // listener is only called while the outcome is still pending.
                if (timer[0] == null) {
                    return;
                }
                if (timer[0] != null) {
                    timer[0].dispose();
                    timer[0] = null;
                }

                if (listener != null) {
                    listener.onDripBgInfoDownloadFailed(drip);
                }
            }
        });
    }

    /**
     * Follows the same flow as downloadDripBgInfo, but parses with parseDripInfoByData, registers
     * through addDripInfo and reports to a DripInfoDownloadListener.
     */
    public void downloadDripInfo(DripInfo drip, DripInfoDownloadListener listener) {
        if (drip == null) {
            return;
        }
        if (TextUtils.isEmpty(drip.zipUrl)) {
            return;
        }

        final Disposable[] timer = new Disposable[1];

        // Same timeout as the background download: 30 ticks one second apart, with the first at
        // zero delay, give about 29 seconds before failure is reported.
        Observable.intervalRange(1L, 30L, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onComplete() {
                Logger.log("timer onComplete");
                if (timer[0] != null) {
                    timer[0].dispose();
                    timer[0] = null;
                }
                if (listener != null) {
                    listener.onDripInfoDownloadFailed(drip);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("timer onError e = " + e.toString());
                if (timer[0] != null) {
                    timer[0].dispose();
                    timer[0] = null;
                }
                if (listener != null) {
                    listener.onDripInfoDownloadFailed(drip);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                timer[0] = d;
            }

            @Override
            public void onNext(Long aLong) {
                Logger.log("timer onNext long = " + aLong);
            }
        });

        StorageReference reference=  ConfigCache.getInstance().getStorage().getReference().child(drip.zipUrl);

        // The same 5,242,880-byte ceiling applies, so larger drip archives fail through onFailure.
        reference.getBytes(5 * 1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The timer has already reported a failure, so a late result is dropped.
                if (timer[0] == null) {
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
                            listener.onDripInfoDownloadFailed(drip);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (listener != null) {
                        listener.onDripInfoDownloadFailed(drip);
                    }
                } finally {
                    if (timer[0] != null) {
                        timer[0].dispose();
                        timer[0] = null;
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (timer[0] == null) {
                    return;
                }
                if (timer[0] != null) {
                    timer[0].dispose();
                    timer[0] = null;
                }

                if (listener != null) {
                    listener.onDripInfoDownloadFailed(drip);
                }
            }
        });
    }

    /**
     * Callbacks for background downloads; the failure callback receives the DripBgInfo that was
     * passed in, not a parsed copy.
     */
    public interface DripBgInfoDownloadListener {
        void onDripBgInfoDownloadSucceed(DripBgInfo dripInfo);

        void onDripBgInfoDownloadFailed(DripBgInfo dripInfo);
    }

    /**
     * Callbacks for drip downloads, delivered on the main thread; success gets the parsed
     * DripInfo, failure gets the original request object.
     */
    public interface DripInfoDownloadListener {
        void onDripInfoDownloadSucceed(DripInfo dripInfo);

        void onDripInfoDownloadFailed(DripInfo dripInfo);
    }
}
