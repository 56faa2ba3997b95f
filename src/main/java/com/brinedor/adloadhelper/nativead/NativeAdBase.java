/*
 * Holds the shared state and default behaviour for a native ad slot, and createAd picks the
 * subclass that serves it. Subclasses set loadState, loaded and lastLoadTime from their load
 * callbacks. The base class turns lastLoadTime and reloadInterval into the reload timer used by
 * isTimeToReload and resetLastLoadTime. isNeedReload asks AdConfigLoader whether the slot's config
 * allows replacement. Here the content methods return empty strings or do nothing.
 */
package com.brinedor.adloadhelper.nativead;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.adloadhelper.ads.AdConfigLoader;
import com.brinedor.adloadhelper.ads.AdLoadListener;

import java.util.Calendar;

public class NativeAdBase {
	/**
	 * Set by loadAd from System.currentTimeMillis and exposed through getLoadTime. It is separate
	 * from lastLoadTime, which drives reload timing.
	 */
	protected long loadTime;
	/**
	 * 0 means never loaded, so the first isTimeToReload call returns true for any reloadInterval
	 * below the current epoch time.
	 */
	protected long lastLoadTime =0L;
    protected long reloadInterval = 0L; // TimeInMillis
    protected String adViewId = null;
	protected Context context;
	protected boolean loaded = false;
	protected int adType = 0;
	protected int extraType = 0;
    protected int loadState = 4; // 0:init, 1:loading, 2:loaded, 3:failed, 4:none

    protected AdLoadListener listener = null;
	
	public NativeAdBase(Context context, int adType, AdLoadListener listener, String mAdViewId, long reloadInterval){
		this.reloadInterval = reloadInterval;
		this.context = context;
		this.adViewId = mAdViewId;
        this.lastLoadTime = 0L;
        this.loaded = false;
		this.listener = listener;
        this.adType = adType;
	}
	
	/**
	 * @param adType 决定用什么类型的广告：0 自动，1 仅 Facebook，2 仅百度
	 * @param isOnlyFb 自动类型时是否只加载 Facebook 广告
	 */
	public static NativeAdBase createAd(Context context, int adType, AdLoadListener listener, String mAdViewId,
										long reloadInterval, boolean cacheAllMedia, boolean isOnlyFb){
		NativeAdBase ad = null;
		// Only adType 0 without isOnlyFb enables the Du fallback. cacheAllMedia has no effect for
		// adType 2, and any other adType returns null.
		switch (adType) {
			case 0:
				Log.i("NativeAdBase","createAds: AD_AUTOTYPE, isOnlyFb-->>"+isOnlyFb);
				if (isOnlyFb) {
					ad = new FbNativeAd(context, adType, listener, mAdViewId,reloadInterval,cacheAllMedia);
				}else {
					ad = new FbNativeAd(context, adType, listener, mAdViewId,reloadInterval,cacheAllMedia,true);
				}
				break;
			case 1:
				Log.i("NativeAdBase","createAds: AD_ONLY_FACEBOOK");
				ad = new FbNativeAd(context, adType, listener, mAdViewId,reloadInterval,cacheAllMedia);
				break;
			case 2:
				Log.i("NativeAdBase","createAds: AD_ONLY_BAIDU");
				ad = new BdNativeAd(context, adType, listener, mAdViewId,reloadInterval);
				break;
			default:
				break;
		}
		
	    return ad;
	}

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }
	
	public String getAdViewId() {
		return adViewId;
	}

    public long getReloadInterval() {
        return reloadInterval;
    }

    public void setReloadInterval(long reloadInterval) {
        this.reloadInterval = reloadInterval;
    }

    public void resetLastLoadTime(){
        // Sets lastLoadTime to now minus reloadInterval plus 10000, so the reload fires just after
        // 10 s whatever the interval is. For example, with reloadInterval 60000 at time T,
        // lastLoadTime becomes T-50000 and isTimeToReload turns true after T+10000.
        lastLoadTime = Calendar.getInstance().getTimeInMillis() - (reloadInterval-10000L);//下次加载在10s之后
    }

    public boolean isTimeToReload() {
        boolean result = false;
        long now = Calendar.getInstance().getTimeInMillis();

        // Returning true also moves lastLoadTime to now, so repeated polling yields true at most
        // once per reloadInterval.
        if (now - lastLoadTime > reloadInterval) {
            result = true;
            lastLoadTime = now;
        }
        return result;
    }
	
	public void destroy() {

	}
	
	/**
	 * 记录加载开始时间，子类在此加载广告
	 */
	public void loadAd() {
		loadTime = System.currentTimeMillis();
	}
	
	public boolean isLoaded() {
		return loaded;
	}

    //获取广告信息
    public String getTitle() {
        return "";
    }
    public String getButtonText(){
        return "";
    }
    public String getBodyText(){
        return "";
    }
    //显示广告
    public void displayIcon(ImageView imageView){}
    public void displayMedia(LinearLayout linearLayout){}
    public void registerView(View view){};

    public long getLoadTime() {
        return loadTime;
    }

    //是否需要更换广告
    public boolean shouldReplace(){
        return false;
    };


    protected boolean isNeedReload(){
        boolean result = false;
        // True only when a config exists for adViewId and its isNeedReload flag is set; a missing
        // config means no reload.
        AdConfigLoader.AdConfig config_ad  = AdConfigLoader.getInstance().getAdConfig(adViewId);
        if (config_ad != null && config_ad.isNeedReload()){
            result = true;
        }
        Log.d("NativeAdBase", "json ,isNeedReload = " + result);
        return result;
    };

}
