/*
 * Shows the theme catalogue as a two-column grid whose first row is a full-width header with a
 * native ad and an activate button, followed by one card per theme not yet installed. Theme JSON
 * comes first from a bundled asset or cached file, then from the network; parsing filters
 * installed packages into the list the adapter holds by reference. The activate button hands off
 * to installed keyboard packages or shows KeyboardPipInfoWindowActivity. With a Facebook app
 * present it also polls StartActivity's interstitial flags and shows that ad once loaded.
 */
package com.brinedor.fotoime.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.adloadhelper.ads.AdLoadListener;
import com.brinedor.adloadhelper.ads.AdViewLoader;
import com.brinedor.adloadhelper.nativead.NativeAdBase;
import com.brinedor.adloadhelper.util.FacebookInstallChecker;
import com.brinedor.fotoime.stickers.ads.AdNetworkAdapter;
import com.brinedor.fotoime.stickers.plugin.AdHolder;
import com.brinedor.fotoime.stickers.plugin.http.HttpClient;
import com.brinedor.fotoime.stickers.plugin.download.ThemeDownloader;
import com.brinedor.fotoime.stickers.plugin.bean.ThemeBean;
import com.brinedor.fotoime.stickers.plugin.bean.ThemeRespons;
import com.brinedor.fotoime.stickers.plugin.bean.ThemeSortBean;
import com.brinedor.fotoime.stickers.plugin.utils.AnalyticsLogger;
import com.brinedor.fotoime.stickers.plugin.utils.AppUtils;
import com.brinedor.fotoime.stickers.plugin.utils.Constants;
import com.brinedor.fotoime.stickers.plugin.utils.NetworkUtils;
import com.brinedor.fotoime.stickers.plugin.utils.PackageUtils;
import com.brinedor.fotoime.stickers.plugin.utils.ThemeStorage;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();	

	private RecyclerView recyclerView;
	private ThemeAdapter adapter;
	private Context context;
	/**
	 * Created once in onCreate and given to ThemeAdapter as its items, so it is cleared and
	 * refilled in place; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<ThemeBean> themes;
	private Handler handler = new Handler();

	private double ratio; //theme preview图片的宽高比(1520/2140)
	
	private SharedPreferences prefs;
	private ThemeStorage pluginStorage;
	private boolean isFirstStart;
	private List<ThemeSortBean> themeSorts;

	/**
	 * Counts the one-second polls for the interstitial; polling stops at 15, so the wait lasts at
	 * most about 17 seconds after onCreate (2 s first delay plus 15 polls).
	 */
	private int loadAdRetryCount = 0;
    private boolean facebookInstalled;
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showInterstitialWhenReady();
                    break;
            }
        }
    };

    /**
     * While StartActivity still reports the interstitial as loading, re-posts itself one second
     * later, up to 15 times; once loading stops, it shows the ad only if it actually loaded. If
     * the load failed or the retries ran out, nothing is shown and polling ends.
     */
    private void showInterstitialWhenReady() {
        if (StartActivity.interstitialLoading && loadAdRetryCount < 15) {
            adHandler.sendEmptyMessageDelayed(0, 1000);
            AnalyticsLogger.log(TAG, "loadInterstitialAdTime : " + loadAdRetryCount);
            loadAdRetryCount++;
        }else if(StartActivity.interstitialLoaded && AdHolder.interstitialAd != null){
            AdHolder.interstitialAd.show();
        }

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = getSharedPreferences("com.brinedor.keyboard.pref", Context.MODE_PRIVATE);
		isFirstStart = prefs.getBoolean("is_first_start", true);
        facebookInstalled = FacebookInstallChecker.isFacebookInstalled(this);
        if (facebookInstalled) {
            adHandler.sendEmptyMessageDelayed(0, 2000);
        }

		context = this;
		themes = new ArrayList<>();
		// Used as a percentage: calculateImageSize multiplies the column width by it and divides
		// by 100, so previews are about 0.71 times as tall as they are wide.
		ratio = 71.02803738317758;
		pluginStorage = new ThemeStorage(context);

		// Must run before loadThemes: it creates the adapter over the still-empty list, and
		// parseThemes later only notifies it.
		initRecyclerView();
		loadThemes();

		AppUtils.logEvent(Constants.EVENT_PREFIX +"OPEN_APP");
        int sticker_id = getResources().getInteger(R.integer.sticker_id);
        PackageUtils.reportStickerId(getApplicationContext(),""+sticker_id);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is written once, so FIRST_INSTALL is logged only on the first start after
		// install or after the app's data is cleared.
		if (!prefs.getBoolean("first_install", false)){
			AppUtils.logEvent(Constants.EVENT_PREFIX +"FIRST_INSTALL");
			prefs.edit().putBoolean("first_install", true).apply();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initRecyclerView() {
		recyclerView = findViewById(R.id.recyclerview_main);

		// Two columns; with the span lookup below, themes start at position 1 in the left column,
		// which SpaceItemDecoration relies on.
		final GridLayoutManager glm = new GridLayoutManager(this, 2);
		glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (position == 0) {
					return 2; //position为0的位置是recyclerview的header view，所以要占两格宽
				}
				return 1;
			}
		});
		
		recyclerView.setLayoutManager(glm);
		int space = getResources().getDimensionPixelSize(R.dimen.foto_main_recycler_view_space);
		recyclerView.addItemDecoration(new SpaceItemDecoration(space));

		refreshAdapter();
	}
	
	private long lastClickTime = 0;
	/**
	 * The first click passes because lastClickTime starts at 0. After a click accepted at 4000 ms,
	 * a click at 4600 is refused and does not move lastClickTime, so the next click passes only
	 * after 5000 ms.
	 */
	private boolean canTriggerAction(){
	    //防止快速连续点击导致onClick事件执行多次
		 // 两次点击按钮之间的点击间隔不能少于1000毫秒
		long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 1000) {
        	lastClickTime = currentTime;
        	return true;
        }
        return false;
	}

	/**
	 * Chooses which keyboard package gets a ThemeDownloader: the default keyboard when no sort
	 * list was parsed, otherwise each installed package named in themeSorts. A package that cannot
	 * be launched has its install page opened first and the download started 500 ms later. Shows
	 * the install tip when no candidate is installed.
	 */
	private void openEmojiKeyboard() {
		// The installed or not-installed event is logged on every call, whichever branch follows.
		boolean hasDefaultKeyboard = PackageUtils.isInstalled(context, "com.brinedor.emojikeyboard");
		if (hasDefaultKeyboard) {
			AppUtils.logEvent(Constants.EVENT_PREFIX +"HAD_INSTALL_KEYBOARD");
		} else {
			AppUtils.logEvent(Constants.EVENT_PREFIX +"NOT_INSTALL_KEYBOARD");
		}
		
		if (themeSorts == null || themeSorts.size() == 0) {
			if (!hasDefaultKeyboard){ 
				showInstallKeyboardTip();
				return;
			}
			if (AppUtils.canLaunchPackage(this, "com.brinedor.emojikeyboard")) {
				ThemeDownloader downloader = new ThemeDownloader("com.brinedor.emojikeyboard");
				downloader.download(this);
			}else {				
				AppUtils.openInstallPage("com.brinedor.emojikeyboard", this);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ThemeDownloader downloader = new ThemeDownloader("com.brinedor.emojikeyboard");
						downloader.download(MainActivity.this);
					}
				}, 500);				
			}
			
			return;
		} 

		boolean hasExistKeyboard = false;
		// Does not stop at the first match: every installed package in the list gets its own
		// download or install page, in list order.
		for (int i = 0; i < themeSorts.size(); i++){
			final String name = themeSorts.get(i).getName();
			if (PackageUtils.isInstalled(context, name)) {
				hasExistKeyboard = true;
				
				if (AppUtils.canLaunchPackage(this, name)) {
					ThemeDownloader downloader = new ThemeDownloader(name);
					downloader.download(this);
				}else {
					AppUtils.openInstallPage(name, this);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {	
							ThemeDownloader downloader = new ThemeDownloader(name);
							downloader.download(MainActivity.this);
						}
					}, 500);
				}
			} 
		}
		
		if (!hasExistKeyboard){
			showInstallKeyboardTip();
		}
	}
	
	private void showInstallKeyboardTip(){
		Intent intent = new Intent(MainActivity.this, KeyboardPipInfoWindowActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Fills the grid from a local copy first: the bundled asset until a network fetch has
	 * succeeded once, then the cached file. Any exception while reading or parsing it is swallowed
	 * and the list stays as it was.
	 */
	private void loadThemes() {
		AnalyticsLogger.log(TAG,"isFirstStart: " + isFirstStart);
		
		try {
			String json;
			if (isFirstStart){
				json = ThemeStorage.readAsset(context, "plugin_themes.json");				
			}else {
				json = pluginStorage.readFile("jsonData.txt");
			}
			
			if (!TextUtils.isEmpty(json)){
				parseThemes(json);				
			}
		} catch (Exception e) {
			
		}
				
		// A non-empty network response replaces the list, is saved as jsonData.txt and clears
		// is_first_start; an empty body or a failure changes nothing, so a first start that never
		// fetches keeps using the asset next time.
		if (NetworkUtils.isNetworkAvailable(this)){
			String url = "https://dl.themes.example/battery/EmojiKeyboard/plugins/plugin_themes.json";
			HttpClient.get(url, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if (!TextUtils.isEmpty(json)){
						parseThemes(json);
						
						try {
							pluginStorage.writeFile("jsonData.txt", json);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (isFirstStart){
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("is_first_start", false);
							editor.commit();			
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}
			});	
		}
	}
	
	
	/**
	 * Returns without changing anything when the JSON does not parse; themeSorts is replaced even
	 * when the theme list is empty, and an empty or missing theme list keeps the themes already
	 * shown.
	 */
	private void parseThemes(String json){
		ThemeRespons respons = ThemeRespons.parseToBean(json);
		if (respons == null){
			return;
		}
		
		themeSorts = respons.getDownSort();
		
		List<ThemeBean> themeData = respons.getThemes();
		if (themeData == null || themeData.size() == 0){
			return;
		}
		
		filterInstalledThemes(themeData); //过滤掉已安装的皮肤
		
		if (this.themes != null) {
			refreshAdapter();
		}
	}
	
	/**
	 * Rebuilds the shared themes list in place, keeping source order and dropping each theme whose
	 * package is already installed; for example, three themes with the second installed leave two
	 * cards.
	 */
	private void filterInstalledThemes(List<ThemeBean> themeData){
		if (themes == null){
			themes = new ArrayList<>();
		}
		if (themes.size() > 0){
			themes.clear(); //clear之前添加的主题，加载新的主题
		}
		
		for (int i = 0; i < themeData.size(); i++) {
			ThemeBean bean = themeData.get(i);
			String packageName = bean.getThemePackageName();
			boolean installed = PackageUtils.isInstalled(context, packageName);
			if (!installed) {
				themes.add(bean);
			}
		}
	}

	/**
	 * The first call creates the adapter and attaches it; later calls post notifyDataSetChanged to
	 * the handler, which was created on the main thread, and log an event instead of crashing if
	 * it throws.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new ThemeAdapter(themes);
			recyclerView.setAdapter(adapter);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						AppUtils.logEvent("EXCEPTION_SET_ADAPTER");
					}
				}
			});
		}
	}

	
	class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<ThemeBean> items;
		private LayoutInflater inflater;

		public ThemeAdapter(List<ThemeBean> items) {
			super();
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0){
				return 0;
			}else {				
				return 1;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
			case 0: final View headerLayout = inflater.inflate(R.layout.foto_skin_main_theme_header, parent,
					false);
				return new HeaderViewHolder(headerLayout);
			case 1: default: final View itemLayout = inflater.inflate(R.layout.foto_skin_main_theme_item, parent,
					false);
				return new ThemeViewHolder(itemLayout);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		    int itemViewType = getItemViewType(position);
		    switch (itemViewType) {
            case 0:
                bindAdHeader((HeaderViewHolder)holder);
                break;

            case 1:
                bindThemeItem((ThemeViewHolder)holder);
            default:
                break;
            }
		}

		/**
		 * With no themes the count is 1, so the header still shows.
		 */
		@Override
		public int getItemCount() {
			return items.size() + 1;//要把header加入
		}
		
		class HeaderViewHolder extends RecyclerView.ViewHolder {
		    LinearLayout adContainer;
		    Button activateButton;
			public HeaderViewHolder(final View itemView) {
				super(itemView);

				activateButton = itemView.findViewById(R.id.btn_active);
				adContainer = itemView.findViewById(R.id.ll_foto_skin_main_ad_container);
				// Clicks less than one second apart are dropped by canTriggerAction before
				// reaching openEmojiKeyboard.
				activateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (canTriggerAction()) {
							openEmojiKeyboard(); 
						}
					}
				});
			}
		}
		
		/**
		 * Preview height is half of the screen width minus 44 dp, scaled by ratio/100; for a 1080
		 * px screen where 44 dp is 132 px, (1080 − 132) / 2 = 474, times 0.7103 gives about 336
		 * px.
		 */
		private int calculateImageSize() {
			return (int) ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 44.0F)) / 2 * ratio / 100.0);
		}
		
		public int getThemePosition(ThemeViewHolder holder) {
			return holder.getAdapterPosition() - 1; //recyclerView有个hreader view，ThemeBean要少一个
		}
		
		public class ThemeViewHolder extends RecyclerView.ViewHolder {
		    TextView nameView;
		    SimpleDraweeView iconView;
		    ImageView downloadIcon;
		    ImageView adIcon;
			public ThemeViewHolder(final View itemView) {
				super(itemView);
				
				nameView = itemView.findViewById(R.id.tv_theme_item_name);
				iconView = itemView.findViewById(R.id.draweeview_theme_item_icon);
			    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateImageSize());
			    iconView.setLayoutParams(ll);
			    
			    downloadIcon = itemView.findViewById(R.id.iv_theme_item_download_icon);
			    adIcon = itemView.findViewById(R.id.iv_theme_item_ad_icon);
			}
		}
		
		/**
		 * Shows the header ad only when a Facebook app is installed and the network is available,
		 * otherwise collapses the container. It reuses the loader in AdHolder, from StartActivity
		 * or createAdView, refreshes it if it already loaded, and moves it into this holder's
		 * container.
		 */
		private void bindAdHeader(HeaderViewHolder holder){
		    if (facebookInstalled && NetworkUtils.isNetworkAvailable(context)) {
                holder.adContainer.setVisibility(View.VISIBLE);
                if (AdHolder.adViewLoader == null) {
                    AdHolder.adViewLoader = createAdView();
                }
                if (AdHolder.adViewLoader != null && AdHolder.adViewLoader.getIsLoadSuccessed()) {
                    AdHolder.adViewLoader.refresh();
                    AnalyticsLogger.log(TAG, "mainAdView.getIsLoadSuccessed()");
                }

                // An Android View can have only one parent, so the shared ad view is detached from
                // wherever it was last shown before addView.
                ViewGroup foto_ad_parent = (ViewGroup) AdHolder.adViewLoader.getParent();
                if (foto_ad_parent != null) {
                    foto_ad_parent.removeAllViews();
                }
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(AdHolder.adViewLoader);
            }else {                
                holder.adContainer.setVisibility(View.GONE);
            }
		}
		
		private void bindThemeItem(ThemeViewHolder holder){
		    final int position = getThemePosition(holder);
		    // Reads the outer themes list, the same list the adapter holds; adapter position 3
		    // maps to index 2.
		    final ThemeBean bean = themes.get(position);
		    String name = bean.getThemeName();
            String preview = bean.getThemePreview();
            holder.nameView.setText(name == null ? "" : name);
            Uri uri = Uri.parse(preview);
            holder.iconView.setImageURI(uri);
            // Type 0 shows the ad badge and installs from the APK address on click; type 1 shows
            // the download badge and opens the Play Store page.
            final int themeType = bean.getThemeType();
            if (themeType == 0){//present ads
                holder.adIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
            }else if (themeType == 1){//GP
                holder.adIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                        if (themeType == 0) {//present ads
                            String themeApkAdress = bean.getThemeApkAdress();
                            PackageUtils.installApk(context, themeApkAdress);
                        } else if (themeType == 1) {//GP
                            AppUtils.openGooglePlay(getApplicationContext(), bean.getThemePackageName());
                        }

                }
            });
		}
		
		/**
		 * Used when StartActivity left no loader; once its ad loads the whole adapter is notified,
		 * so the header rebinds and shows it.
		 */
		private AdViewLoader createAdView() {
			return new AdViewLoader(getApplicationContext(), new AdNetworkAdapter(getApplicationContext()), "YOUR_NATIVE_PLACEMENT_ID", new AdLoadListener() {

				@Override
				public void onAdError(NativeAdBase ad) {
					AnalyticsLogger.log(TAG, "adviewLoadError");

				}

				@Override
				public void onAdClicked(NativeAdBase ad) {

				}

				@Override
				public void onAdLoaded(NativeAdBase ad) {
					AnalyticsLogger.log(TAG,"adviewLoad");
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				}
			});

		}

	}

	/**
	 * Spaces the grid cells and leaves the header alone: each theme cell gets the full gap below;
	 * left-column cells (odd positions, since the header fills position 0) get the full gap on the
	 * left and half on the right, and right-column cells the reverse. With spacing 16,
	 * neighbouring cells meet 8 + 8 = 16 px apart with 16 px at each edge.
	 */
	class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;
		
        public SpaceItemDecoration(int spacing) {
			super();
			this.spacing = spacing;
		}

		@Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                outRect.bottom = spacing;
			}
                if(position != 0){
                    if(position % 2 != 0){
                        outRect.left = spacing;
                        outRect.right = spacing/2;
                    }else {
                        outRect.left = spacing/2;
                        outRect.right = spacing;
                    }
                }

        }
    }
}
