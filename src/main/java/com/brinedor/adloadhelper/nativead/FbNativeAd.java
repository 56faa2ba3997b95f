/*
 * Loads a Facebook NativeAd and, when useDuAd is set, a DuNativeAd at the same time, then serves
 * whichever result the callbacks chose through the NativeAdBase interface. loadAd starts both
 * requests. loadState tracks the Facebook side and duLoadState tracks the Du side, and each
 * failure callback reports onAdFailed only once the other side has failed as well or Du is
 * disabled. A Facebook success always wins: it sets showingType to 1 and destroys the Du ad. A Du
 * success sets showingType to 2 only while Facebook is not at state 2. Every getter, display
 * method and registerView dispatches on showingType, and isTimeToReload and shouldReplace read the
 * timestamps and states of the side being shown.
 */
package com.brinedor.adloadhelper.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brinedor.adloadhelper.ads.AdConfigLoader;
import com.brinedor.adloadhelper.ads.AdLoadListener;
import com.brinedor.adloadhelper.ads.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class FbNativeAd extends NativeAdBase{
    private String logTag = "FbNativeAd";
    private NativeAd fbNativeAd = null;

    private DuNativeAd duNativeAd = null;
    private ImageLoader imageLoader =null;
    private DisplayImageOptions displayOptions =null;

    /**
     * Set only through the seven-argument constructor. When false, the Du side is never created
     * and a Facebook error alone triggers onAdFailed.
     */
    private boolean useDuAd = false;
    /**
     * Du-side counterpart of loadState, using the same codes as NativeAdBase. It starts at 4, so a
     * Facebook error that arrives before any Du failure does not count as both sides having
     * failed.
     */
    private int duLoadState = 4;
    private int showingType =0;//0:未知， 1：fb, 2:du
    /**
     * Du load timestamp; isTimeToReload uses it instead of lastLoadTime while showingType is 2.
     */
    protected long duLastLoadTime = 0; // TimeInMillis
    /**
     * Parsed from the Du id that AdConfigLoader maps to adViewId; it is 0 when that id is empty.
     */
    private int duAdViewId;
    private com.duapps.ad.c_2 duListener = null;
    /**
     * When true, loadAd passes NativeAd.MediaCacheFlag.ALL to the Facebook load instead of calling
     * the no-argument loadAd.
     */
    private boolean cacheAllMedia = false;

    /**
     * Facebook-only constructor: useDuAd keeps its default of false.
     */
    public FbNativeAd(Context context, int adType, AdLoadListener listener, String mAdViewId, long reloadInterval , boolean cacheAllMedia){
        super(context, adType, listener, mAdViewId, reloadInterval);
        this.cacheAllMedia = cacheAllMedia;
        initAds();
    }

    public FbNativeAd(Context context, int adType, AdLoadListener listener, String mAdViewId, long reloadInterval, boolean cacheAllMedia, boolean useDuAd){
        super(context, adType, listener, mAdViewId,reloadInterval);
        // useDuAd must be assigned before initAds, because initAds reads it to decide whether to
        // build the Du ad.
        this.useDuAd = useDuAd;
        this.cacheAllMedia = cacheAllMedia;
        initAds();
    }

    private  void initAds(){
        initFbAd();
        if(useDuAd) {
            initDuAd();
        }
    }
    private void initDuAd() {
        // ImageLoader and its options are created only on the Du path, so in Facebook-only mode
        // imageLoader stays null; displayIcon checks for this before cancelling.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        if (adViewId == null) {
            Log.e(logTag, "arcade-->>bd mAdViewId==null");
        }else {
            Log.i(logTag, "arcade-->>bd init");
            // An empty configured Du id becomes 0 instead of a parse error. A non-numeric id
            // throws from Integer.valueOf, the catch logs it and duNativeAd stays null, which
            // loadAd then records as a Du failure with duLoadState 3.
            String duId = AdConfigLoader.getInstance().getDuAdId(adViewId);
            try {
                if (TextUtils.isEmpty(duId)) {
                    duAdViewId = 0;
                } else {
                    duAdViewId = Integer.valueOf(duId);
                }
                duLoadState = 0;
                duNativeAd = new DuNativeAd(context, duAdViewId, 1);
            } catch (Exception e) {
                Log.i(logTag, "arcade-->>bd DuNativeAd exception");
                e.printStackTrace();
            }

            duListener = new com.duapps.ad.c_2() {
                // Du error: records the failure and reports onAdFailed only if Facebook is already
                // at 3. Otherwise the Facebook onError will later see duLoadState 3 and report it.
                @Override
                public void a(DuNativeAd nativeAd, com.duapps.ad.a_2 adError) {
                    Log.d(logTag, "arcade-->>du onError: " + adError.a() + ", loadState-->>" + loadState + ", id-->>" + duAdViewId);
                    duLoadState = 3;
                    if (loadState == 3) {
                        loaded = false;
                        if (listener != null) {
                            listener.onAdFailed(FbNativeAd.this);
                        }
                    }
                }

                @Override
                public void a(DuNativeAd nativeAd) {
                    Log.d(logTag, "arcade-->>du onAdLoaded: , loadState-->>" + loadState + ", id-->>" + duAdViewId);
                    duLoadState = 2;
                    duLastLoadTime = Calendar.getInstance().getTimeInMillis();

                    loaded = true;
                    if(loadState != 2){
                        showingType = 2;
                        if (listener != null) {
                            listener.onAdLoaded(FbNativeAd.this);
                        }
                    }
                }

                @Override
                public void b(DuNativeAd nativeAd) {
                    Log.d(logTag, "arcade-->>du onClick: " + ", id-->>" + duAdViewId);
                    if (listener != null) {
                        listener.onAdClicked(FbNativeAd.this);
                    }
                }
            };
        }
    }

    private void initFbAd() {
        if (adViewId == null) {
            Log.e(logTag, "fb mAdViewId==null");
        } else {
            Log.i(logTag, "arcade-->>fb init");
            loadState = 0;
            // The Facebook placement id comes from AdConfigLoader for this adViewId; loadState 0
            // marks the ad as ready to load.
            fbNativeAd = new NativeAd(context,AdConfigLoader.getInstance().getFbAdId(adViewId));
            fbNativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.i(logTag, "onError Message: " + adError.getErrorMessage());
                    Log.i(logTag, "arcade-->>fb onError code: " + adError.getErrorCode() + ", bdLoadState-->>" + duLoadState + ", id-->>" + adViewId);
                    loadState = 3;
                    // For no-fill or too-frequent errors, the time is recorded in
                    // AdConfigLoader.fbErrorTimes under adViewId. For example, with reloadInterval
                    // 60000 and showingType 1, isTimeToReload then returns true only after 70000
                    // ms from the previous Facebook load time.
                    if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE || adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
                        AdConfigLoader.getInstance().fbErrorTimes.put(adViewId, System.currentTimeMillis());
                        lastLoadTime += 10000L; //推迟10s再加载
                    }

                    // The failure is reported only when Du has also failed or is not used. If Du
                    // is still loading or has succeeded, its own callback decides what the
                    // listener hears.
                    if (duLoadState == 3 || !useDuAd) {
                        loaded = false;
                        if (listener != null) {
                            listener.onAdFailed(FbNativeAd.this);
                        }else {
                            Log.w(logTag, "onError,mCurrentListener==null");
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // showingType and the Du teardown are done before the listener call, so
                    // getters called from onAdLoaded already read Facebook data. If Du was shown
                    // earlier, the listener gets a second onAdLoaded and the shown source switches
                    // to Facebook.
                    loadState = 2;
                    Log.i(logTag, "arcade-->>fb onAdLoaded：" + fbNativeAd.getAdTitle() + ", bdLoadState-->>" + duLoadState + ", id-->>" + adViewId);
                    lastLoadTime = Calendar.getInstance().getTimeInMillis();
                    loaded = true;
                    showingType = 1;
                    destroyDuAd();
                    if (listener != null) {
                        listener.onAdLoaded(FbNativeAd.this);
                    }else {
                        Log.w(logTag, "onAdLoaded,mCurrentListener==null");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.i(logTag, "arcade-->>fb onAdClicked--mCurrentListener is null:" + (listener == null)+ ", id-->>" + adViewId);
                    if (listener != null) {
                        listener.onAdClicked(FbNativeAd.this);
                    }else {
                        Log.w(logTag, "onAdClicked,mCurrentListener==null");
                    }
                }
            });
        }
    }

    private void destroyDuAd() {
        // Facebook-only instances skip this. Nulling both duNativeAd and duListener means the next
        // Du load has to rebuild them through initDuAd.
        if (useDuAd && duNativeAd != null) {
            Log.i(logTag, "arcade-->>du destoryAdView");
            duNativeAd.a((com.duapps.ad.c_2)null);
            duLoadState = 4;
            duNativeAd.c();
            duNativeAd.e();
            duNativeAd = null;
            duListener = null;

        }
    }
    @Override
    public void loadAd() {
        super.loadAd();

        // With no network, neither side starts and no callback fires.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (fbNativeAd != null) {
                loadState = 1;
                if(cacheAllMedia) {
                    Log.i(logTag, "arcade-->>fb.loadAd, NativeAd.MediaCacheFlag.ALL");
                    fbNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                }else {
                    Log.i(logTag, "arcade-->>fb.loadAd,id-->>" + fbNativeAd.getPlacementId());
                    fbNativeAd.loadAd();
                }

                if(useDuAd){
                    if (duNativeAd == null) {
                        initDuAd(); // an fb win destroyed the Du ad
                    }
                    // If the rebuild failed because adViewId is null or the Du id is bad,
                    // duLoadState is set to 3 directly, so a Facebook error can still report
                    // onAdFailed.
                    if (duNativeAd != null) {
                        duLoadState = 1;
                        Log.i(logTag, "arcade-->>du.loadAd, id-->>" + AdConfigLoader.getInstance().getDuAdId(adViewId));
                        duNativeAd.a();
                        duNativeAd.a(duListener);
                        duNativeAd.d();
                    } else {
                        duLoadState = 3;
                        Log.e(logTag, "duNativeAd==null, bdLoadState-->>" + duLoadState);
                    }
                }
            }else {
                Log.e(logTag, "mCurrentNative==null fb不执行loadAds");
            }
        } else {
            Log.e(logTag, "无网络, fb不执行loadAds");
        }
    }

    @Override
    public void destroy() {
        // The Facebook listener is cleared before unregisterView and destroy, and the
        // AdLoadListener is dropped only when a Facebook ad existed. The Du side is released
        // afterwards in either case.
        if (fbNativeAd != null) {
            Log.i(logTag, "arcade-->>fb destoryAdView");
            fbNativeAd.setAdListener(null);
            loadState = 4;
            fbNativeAd.unregisterView();
            fbNativeAd.destroy();

            fbNativeAd = null;
            this.listener = null;
        }
        destroyDuAd();
    }

    @Override
    public String getTitle() {
        // Returns an empty string while showingType is 0 or after the chosen ad has been
        // destroyed; getButtonText and getBodyText follow the same pattern.
        String title  ="";
        if(showingType == 1) {
            if (fbNativeAd != null) {
                title =  fbNativeAd.getAdTitle();
            }
        }else if (showingType == 2){
            if (duNativeAd != null) {
                title =  duNativeAd.f();
            }
        }else {
            Log.e(logTag, " error-->>getTitle");
        }
        return title;

    }

    @Override
    public String getButtonText() {
        String buttonText ="";
        if(showingType == 1) {
            if (fbNativeAd != null) {
                buttonText = fbNativeAd.getAdCallToAction();
            }
        }else if (showingType == 2){
            if (duNativeAd != null) {
                buttonText = duNativeAd.j();
            }
        }else {
            Log.e(logTag, " error-->>getButton");
        }
        return buttonText;
    }

    @Override
    public String getBodyText() {
        String bodyText ="";
        if(showingType == 1) {
            if (fbNativeAd != null) {
                bodyText = fbNativeAd.getAdBody();
            }
        }else if (showingType == 2){
            if (duNativeAd != null) {
                bodyText = duNativeAd.g();
            }
        }else {
            Log.e(logTag, " error-->>getTextBody");
        }
        return bodyText;
    }

    @Override
    public void displayIcon(ImageView imageView) {
        imageView.setImageDrawable(null);
        if(showingType == 1) {
            if (fbNativeAd != null) {
                Log.d(logTag, "cancel bd imageLoader displayBigImage");
                // Cancels any pending ImageLoader task bound to this ImageView, so an earlier Du
                // icon load cannot overwrite the Facebook icon when the view is reused.
                // imageLoader is null in Facebook-only mode.
                if (imageLoader != null) {
                    imageLoader.cancelDisplayTask(imageView);
                }
                // The Facebook download helper is called only when an icon and its URL both exist;
                // otherwise the view stays cleared.
                if (fbNativeAd.getAdIcon() != null && fbNativeAd.getAdIcon().getUrl() != null) {
                    NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), imageView);
                } else {
                    Log.e(logTag, "displayImageIcon action or url == null");
                }
            }
        }else if (showingType == 2){
            if (duNativeAd != null) {
                imageLoader.displayImage(duNativeAd.h(),imageView,displayOptions,null);
            }
        }else {
            Log.e(logTag, " error-->>displayImageIcon");
        }
    }

    @Override
    public void displayMedia(LinearLayout linearLayout) {
        if(linearLayout== null){
            Log.e(logTag, " error-->>setMediaView,content==null");
            return;
        }

        if(showingType == 1) {
            if (fbNativeAd != null) {
                linearLayout.removeAllViews();

                // Facebook media goes into a MediaView with WRAP_CONTENT height, while Du media
                // uses a center-cropped ImageView that fills the layout. In both branches the
                // layout is cleared only after the ad object is known to exist.
                MediaView mediaView = new MediaView(context);
                mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mediaView.setNativeAd(fbNativeAd);
                linearLayout.addView(mediaView);
            }
        }else if (showingType == 2){
            if (duNativeAd != null) {
                linearLayout.removeAllViews();

                ImageView imageView= new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(duNativeAd.i(),imageView,displayOptions,null);
                linearLayout.addView(imageView);

            }
        }else {
            Log.e(logTag, " error-->>setMediaView");
        }
    }

    @Override
    public void registerView(View viewGroup) {
        if(viewGroup== null){
            Log.e(logTag, " error-->>registerViewGroup,view==null");
            return;
        }

        // Only the Du registration is wrapped in try/catch; its exceptions are printed and not
        // rethrown.
        if(showingType == 1) {
            if (fbNativeAd != null) {
                fbNativeAd.registerViewForInteraction(viewGroup);
            }
        }else if (showingType == 2){
            try {
                if (duNativeAd != null) {
                    duNativeAd.a(viewGroup);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.e(logTag, " error-->>registerViewGroup");
        }
    }

    @Override
    public boolean isTimeToReload() {
        // Uses the timestamp of the side being shown. While showingType is 0, lastTime stays 0, so
        // any reloadInterval below the current epoch time gives true.
        boolean result = false;
        long now = Calendar.getInstance().getTimeInMillis();
        long lastTime =0;
        if(showingType ==1){
            lastTime = lastLoadTime;
            Log.d(logTag,"fb lastLoadTime-->>"+lastTime);
        }else if(showingType==2){
            lastTime = duLastLoadTime;
            Log.d(logTag,"bd lastLoadTime-->>"+lastTime);
        }

        // When the result is true, both timestamps are set to now. For example, with showingType
        // 2, duLastLoadTime T and reloadInterval 30000, the first call after T+30000 returns true
        // and later calls wait another 30000 ms.
        if (now - lastTime > reloadInterval) {
            result = true;
            lastLoadTime = now;
            duLastLoadTime = now;
        }
        return result;
    }

    @Override
    public boolean shouldReplace(){
        boolean result = false;
        // Nothing is replaced unless the AdConfigLoader config for adViewId asks for reloads.
        if(isNeedReload()) {
            // Both flags require Du to be shown and test the Facebook loadState. At 0 or 1,
            // Facebook may still win, so the Du ad is kept. At 3 or 4, no Facebook ad is coming,
            // so replacement is allowed.
            boolean duLoadLoading = (showingType==2) && (loadState == 0 || loadState == 1);
            boolean duLoadFinished = (showingType==2) && (loadState == 4 || loadState == 3);

            if (duLoadLoading) {//bd is show, fb is init or loading
                Log.i(logTag,"bd is show,fb is init or loading, false");
                result = false;
            } else if (duLoadFinished) {//bd is show,fb is failed or null
                Log.i(logTag,"bd is show,fb is failed or null, true");
                result = true;
            } else if(showingType==1){
                Log.i(logTag,"fb , true");
                result = true;
            }else {
                Log.i(logTag,"error , true");
                result = true;
            }
        }

        return result;
    };
}
