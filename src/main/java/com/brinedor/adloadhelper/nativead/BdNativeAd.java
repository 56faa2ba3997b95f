/*
 * Wraps one DuNativeAd as a NativeAdBase so callers can load it, read its text, bind its images
 * and register a view through the shared interface. The constructor builds the ad from the numeric
 * adViewId and creates an anonymous callback object. loadAd passes that callback to the ad and
 * calls d(). The callbacks update loadState, loaded and lastLoadTime before forwarding to the
 * AdLoadListener. Getters, display methods and registerView read from duNativeAdEntity when it is
 * set and otherwise from duNativeAd, and destroy releases both objects and drops the listener.
 */
package com.brinedor.adloadhelper.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.ad.DuNativeAd;
import com.brinedor.adloadhelper.ads.AdLoadListener;
import com.brinedor.adloadhelper.ads.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;

public class BdNativeAd extends NativeAdBase{

    private String logTag = "BdNativeAd";
    private DuNativeAd duNativeAd = null;
    /**
     * When non-null, this takes precedence over duNativeAd in getTitle, getBodyText,
     * getButtonText, displayIcon, displayMedia and registerView.
     */
    private com.duapps.ad.entity.a.a_2 duNativeAdEntity = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by displayIcon and displayMedia, so images fetched for this ad are cached in memory
     * and on disk and are not refetched when the same ad is drawn again.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Created once in initAd and passed to duNativeAd on each loadAd; it stays null when adViewId
     * is null.
     */
    private com.duapps.ad.c_2 duListener = null;

    public BdNativeAd(Context context, int adType, AdLoadListener listener, String mAdViewId, long reloadInterval){
        super(context, adType, listener, mAdViewId, reloadInterval);
        initAd();
    }

    private void initAd() {
        // A null adViewId leaves duNativeAd and duListener null and loadState at the base value 4,
        // so a later loadAd goes down the posted-failure path.
        if (adViewId == null) {
            Log.e(logTag, "bd mAdViewId==null");
        }else {
            try {
                // adViewId must parse as an int. A non-numeric id throws here, the catch logs it,
                // and duNativeAd stays null while duListener below is still created.
                int mAdViewId = Integer.valueOf(adViewId);
                duNativeAd = new DuNativeAd(context, mAdViewId, 1);
                // loadState 0 is reached only when the ad object was built without an exception.
                loadState = 0;
            } catch (Exception e) {
                Log.i(logTag, "arcade-->>bd DuNativeAd exception");
                e.printStackTrace();
            }

            duListener = new com.duapps.ad.c_2() {
                // Error callback: logs the error and routes to onLoadFailed, which sets state 3
                // and notifies the listener.
                @Override
                public void a(DuNativeAd nativeAd, com.duapps.ad.a_2 adError) {
                    Log.d(logTag, "du onError: " + adError.a()+ ", id-->>"+adViewId);
                    onLoadFailed();
                }

                // Success callback: records the time that isTimeToReload compares against and
                // marks the state loaded before notifying the listener, so the listener can
                // already read the ad through the getters.
                @Override
                public void a(DuNativeAd nativeAd) {
                    Log.d(logTag, "du onAdLoaded: " + nativeAd.f()+ ", id-->>"+adViewId);
                    lastLoadTime = Calendar.getInstance().getTimeInMillis();
                    loadState= 2;
                    loaded = true;

                    if (listener != null) {
                        listener.onAdLoaded(BdNativeAd.this);
                    }
                }

                // Forwards the click only; load state is left as it is.
                @Override
                public void b(DuNativeAd nativeAd) {
                    Log.d(logTag, "du onClick: " + nativeAd.f()+ ", id-->>"+adViewId);
                    if (listener != null) {
                        listener.onAdClicked(BdNativeAd.this);
                    }
                }
            };
        }
    }

    /**
     * Shared failure path for the error callback and for loadAd when no ad object exists. After
     * destroy the listener is null, so only the state changes.
     */
    private void onLoadFailed(){
        loadState = 3;
        loaded = false;
        if (listener != null) {
            listener.onAdFailed(this);
        }
    }

    @Override
    public void loadAd() {
        super.loadAd();

        // Without a network nothing is started and no callback fires, so loadState keeps its
        // previous value and the listener hears nothing.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (duNativeAd != null) {
                loadState= 1;
                duNativeAd.a(duListener);
                duNativeAd.d();
            }else {
                // The failure is posted instead of being called directly, so onAdFailed arrives
                // after loadAd returns, the same way a real load result would. new Handler() binds
                // to the calling thread's Looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(logTag, "bd do not execute loadAds-->>");
                        onLoadFailed();
                    }
                });
            }
        } else {
            Log.e(logTag, "无网络, bd不执行loadAds");
        }
    }

    @Override
    public void destroy() {
        // The listener is dropped only when an ad object existed. Setting loadState to 4 and
        // nulling duNativeAd sends any later loadAd down the posted-failure path.
        if (duNativeAd != null) {
            Log.i(logTag, "fb destoryAdView");
            duNativeAd.a((com.duapps.ad.c_2)null);
            loadState = 4;
            duNativeAd.c();
            duNativeAd.e();
            duNativeAd = null;

            this.listener = null;
        }
        if (duNativeAdEntity != null) {
            duNativeAdEntity.a((com.duapps.ad.b_2) null);
            duNativeAdEntity.g();
        }
    }

    @Override
    public String getTitle() {
        // Falls back to duNativeAd when no entity is set; getBodyText and getButtonText below
        // choose their source the same way.
        return duNativeAdEntity != null ?duNativeAdEntity.f():duNativeAd.f();
    }

    @Override
    public String getBodyText() {
        return duNativeAdEntity != null ?duNativeAdEntity.e():duNativeAd.g();
    }

    @Override
    public String getButtonText() {
        return duNativeAdEntity != null ?duNativeAdEntity.d():duNativeAd.j();
    }

    @Override
    public void displayIcon(ImageView imageView) {
        // Clears the old drawable first so a reused ImageView does not keep showing a previous
        // icon while ImageLoader fetches the new one asynchronously.
        imageView.setImageDrawable(null);

        if (duNativeAdEntity != null) {
            imageLoader.displayImage(duNativeAdEntity.c(),imageView,displayOptions);
        }else {
            imageLoader.displayImage(duNativeAd.h(),imageView,displayOptions);
        }
    }

    @Override
    public void displayMedia(LinearLayout linearLayout) {
        linearLayout.removeAllViews();

        // A new center-cropped ImageView that fills the layout is built on each call. It is added
        // at the end straight away, and the picture appears when ImageLoader finishes; the
        // listeners below only log each stage.
        ImageView imageView= new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        if (duNativeAdEntity != null) {
            Log.i(logTag,"setMediaView mNativeAd.getAdCoverImageUrl()="+duNativeAdEntity.b());
            imageLoader.displayImage(duNativeAdEntity.b(),imageView,displayOptions,new ImageLoadingListener(){

                @Override
                public void onLoadingStarted(String s, View view) {
                    Log.i(logTag, "onLoadingStarted3");
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.i(logTag, "onLoadingFailed3");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.i(logTag, "onLoadingComplete3");
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Log.i(logTag, "onLoadingCancelled3");
                }
            });
        }else {
            Log.i(logTag,"setMediaView mCurrentNativeAd.getImageUrl()="+duNativeAd.i());
            imageLoader.displayImage(duNativeAd.i(),imageView,displayOptions, new ImageLoadingListener(){

                @Override
                public void onLoadingStarted(String s, View view) {
                    Log.i(logTag, "onLoadingStarted4");
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.i(logTag, "onLoadingFailed4");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.i(logTag, "onLoadingComplete4");
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Log.i(logTag, "onLoadingCancelled4");
                }
            });
        }
        linearLayout.addView(imageView);

    }

    @Override
    public void registerView(View view) {
        // Exceptions thrown while registering the view are caught and printed, not rethrown to the
        // caller.
        try {
            if (duNativeAdEntity != null) {
                duNativeAdEntity.a(view);
            } else {
                duNativeAd.a(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean shouldReplace(){
       // Replacement depends only on the AdConfigLoader flag checked by isNeedReload, not on this
       // ad's load state.
       return isNeedReload();
    }
}
