/*
 * Builds a game market home screen: a banner carousel with page dots, a row of recently opened
 * games, a list of game categories, and a search bar that is expanded only while the scroll view
 * is at the top. Content arrives by three paths. Lifecycle code posts uiHandler messages that
 * build sections from GameCache, ActionReceiver reacts to app broadcasts, and onReceivedData
 * handles HttpEngine replies for lists, sign-in, import, version and registration. When the
 * activity was opened by a share intent, fromShare switches startup to registering the device and
 * offering the shared link in an import dialog; otherwise every resume checks the clipboard for a
 * link. While the fragment is resumed, a strong accelerometer shake opens a random game.
 */
package com.ralralio.wanwo.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import de.greenrobot.event.EventBus;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ralralio.wanwo.DecorationRes;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.adapter.GameAdapter;
import com.ralralio.wanwo.adapter.GameTypeAdapter;
import com.ralralio.wanwo.adapter.LinearLayoutPagerAdapter;
import com.ralralio.wanwo.adapter.TagAdapter2;
import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.activity.MoreGameActivity;
import com.ralralio.wanwo.activity.SearchActivity;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.common.CacheUtil;
import com.ralralio.wanwo.common.DebugLog;
import com.ralralio.wanwo.common.DialogUtils;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.common.HomeDataCallback;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.AdData;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameDataList;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.data.SigninData;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.data.VersionData;
import com.ralralio.wanwo.data.WeeklySignData;
import com.ralralio.wanwo.event.ScrollTopEvent;
import com.ralralio.wanwo.event.UserInfoEvent;
import com.ralralio.wanwo.net.HttpEngine;
import com.ralralio.wanwo.view.AutoScrollViewPager;
import com.ralralio.wanwo.view.CircleImageView;
import com.ralralio.wanwo.view.HorizontalListView;
import com.ralralio.wanwo.view.MyListview;
import com.ralralio.wanwo.view.MyScrollview;
import com.ralralio.wanwo.view.ViewUpSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements accelerometer, click and HttpEngine reply callbacks itself, so many requests pass
 * this fragment as the callback and their replies land in onReceivedData.
 */
@NBSInstrumented
public class MarketFragment extends Fragment implements SensorEventListener,View.OnClickListener, HttpEngine.HttpCallback {
	private View rootView;
	private ViewUpSearch searchView;

	/**
	 * The auto-scrolling pager shows one page per ad; bannerViews is the page list that
	 * bannerAdapter shows, and pointViews holds one dot per ad in pointContainer.
	 */
	private AutoScrollViewPager adPager;
	private List<LinearLayout> bannerViews;
	private LinearLayoutPagerAdapter bannerAdapter;
	private ImageView[] pointViews;
	private LinearLayout pointContainer;
	private CircleImageView avatarView;
	private MyListview gameListView;
	private GameTypeAdapter gameTypeAdapter;
	private List<GameTypeData> gameTypeList;
	private LinearLayout recentLayout;
	private ImageView menuPointImage;
	private MyScrollview scrollView;

	private HorizontalListView recentListView;
	private HorizontalScrollView recentScrollView;
	private List<GameData> recentGames;
	private GameAdapter recentAdapter;
	/**
	 * Kept as fields so that later replies and broadcasts can check whether a dialog is showing,
	 * and dismiss or refresh it.
	 */
	private Dialog importDialog,signInDialog,signSuccessDialog;
	private Dialog guideDialog;
	private TagAdapter2 tagAdapter;
	/**
	 * Link offered in the import dialog, taken either from the share intent or from the clipboard.
	 */
	private String sharedUrl;
	/**
	 * Cleared on the first requestHomeData, so cached sections are posted only once per fragment
	 * instance.
	 */
	private boolean firstLoad = true;
	/**
	 * Set by parseSharedUrl for an ACTION_SEND intent and cleared by a successful register reply.
	 * It picks the share path in onCreateView and requestHomeData, and blocks checkSignedToday.
	 */
	private boolean fromShare = false;

	private ActionReceiver receiver;
	private IntentFilter receiverFilter;

	/**
	 * The what codes handled by uiHandler; codes 1 and 2 are matched as plain numbers there.
	 */
	private final int msgRefreshOpenList = 3;
	private final int msgShareUrl = 4;
	private final int msgRefreshTypeList = 5;
	private final int msgLoadBanner = 6;
	private final int msgCheckClipboard = 7;

	/**
	 * Set only in requestHomeData when the cache already held a section on the first resume. A set
	 * flag makes the matching refresh broadcast skip building that section again.
	 */
	private boolean openListLoaded = false;
	private boolean typeListLoaded = false;
	private boolean bannerLoaded = false;

	/**
	 * Choose the reward layout in showSignSuccess: the normal type decodes the flag, the weekly
	 * type uses the name from WeeklySignData.
	 */
	private final int signTypeNormal = 0;
	private final int signTypeWeekly = 1;

	//摇一摇
	private boolean shakeEnabled = true;  //摇一摇是否开启
	private SensorManager sensorManager = null;
	private  Vibrator vibrator=null;

	/**
	 * Set on the first strong shake and cleared only in onPause and onStop, so at most one random
	 * game opens between pauses.
	 */
	private boolean shakeTriggered = false;
	/**
	 * Created only on the share path; the register reply later uses it for its three game list
	 * requests.
	 */
	private HomeDataCallback dataCallback;


	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Broadcasts and lifecycle code post here so that views are built inside handleMessage instead
	 * of directly.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// What 1 carries a message string in obj. This handler is also passed to the
				// update dialog in onReceivedData.
				case 1:
					CommonUtils.showMessage(getActivity(), (String) msg.obj);
					break;
				// What 2 carries a ProgressBar in obj and the new progress in arg1.
				case 2:
					((ProgressBar) msg.obj).setProgress(msg.arg1);
					break;
				// Each of these cases rebuilds its section from GameCache, so the cache must be
				// filled before the message is sent.
				case msgRefreshOpenList:
					setupRecentGames(rootView);
					break;
				case msgShareUrl:
					showImportDialog(sharedUrl);
					break;
				// The category list is rebuilt with a fresh adapter, its height is recomputed
				// through CommonUtils.resizeListView, and then the scroll view moves to y = 20.
				case msgRefreshTypeList:
					loadGameTypeList();
					CommonUtils.resizeListView(gameListView);
					scrollView.smoothScrollTo(0, 20);
					break;
				case msgLoadBanner:
					loadBannerData();
					break;
				case msgCheckClipboard:
					checkClipboardUrl();
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceivers();
	}

	/**
	 * The layout is inflated, the share intent is parsed, this fragment is registered for EventBus
	 * events, and then startup takes either the normal path or the share path.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.drawable_main, container, false);
		// Must run before the fromShare test below, because parseSharedUrl is what sets fromShare.
		sharedUrl = parseSharedUrl(getActivity().getIntent());
		EventBus.getDefault().register(this);

		setupViews(rootView);

		if (!fromShare) {
			Log.e("xlz", "isSignedToday=" + (HttpEngine.getInstance().getUserData() != null && HttpEngine.getInstance().getUserData().isSignedToday()));
			// On the normal path, attendance is fetched only for a known user who has not signed
			// today; the reply opens the sign-in dialog.
			if (HttpEngine.getInstance().getUserData() != null && !HttpEngine.getInstance().getUserData().isSignedToday()) {
				HttpEngine.getInstance().getWeeklyAttendance(getActivity(), this);
			}
		} else {
			// On the share path, game types and banners are requested through a HomeDataCallback,
			// and the device is registered with the stored deviceId. The register reply clears
			// fromShare and asks for the game lists.
			dataCallback = new HomeDataCallback(getActivity(), true);
			HttpEngine.getInstance().getGameType(getActivity(), dataCallback);
			HttpEngine.getInstance().getBannerList(getActivity(), dataCallback);
			HttpEngine.getInstance().register(getActivity(), this, PrefUtils.get(getActivity().getApplicationContext(), "deviceId", ""));
		}

		return rootView;
	}

	/**
	 * 首页展示摇出多款游戏的提示图片
	 */
	private void showGuideDialog() {
		// The translucent dialog fills the window; a tap on its image or outside it closes the
		// dialog.
		guideDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_guide,
				null);
		guideDialog.setContentView(view);
		guideDialog.setCanceledOnTouchOutside(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				guideDialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		guideDialog.getWindow().setGravity(Gravity.FILL);
		guideDialog.show();
	}

	/**
	 * Re-reads the shake setting, re-registers the accelerometer, reloads the avatar and then
	 * requests the home data, all on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so a change to the "yaoyiyao" setting made on another screen
		// applies on return.
		shakeEnabled = (Boolean) CacheUtil.get(getActivity(), "yaoyiyao", true);
		if (shakeEnabled) {
			// The system services are looked up once and reused; the listener itself is added here
			// and removed in onPause and onStop.
			if (sensorManager == null){
				sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
				vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			}
			// The fastest rate is requested, but onSensorChanged only evaluates a reading once at
			// least 100 ms have passed since the last one.
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		// Uses the user icon and falls back to the wechat icon when the user icon is empty;
		// menu_icon shows while loading and on error.
		UserData userData  = HttpEngine.getInstance().getUserData();
		if (userData != null) {
			String head_url = userData.getUserIcon();
			if (CommonUtils.isEmpty(head_url)) {
				head_url = userData.getWechatIcon();
			}
			Picasso.with(getActivity()).load(head_url).placeholder(R.drawable.menu_icon).error(R.drawable.menu_icon).into(avatarView);
		}

		requestHomeData();
	}



	/**
	 * Removing the listener also resets shakeTriggered, so the next resume can detect a new shake.
	 */
	@Override
	public void onPause() {
		if (sensorManager != null) {
			shakeTriggered = false;
			sensorManager.unregisterListener(this);
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if (sensorManager != null) {
			shakeTriggered = false;
			sensorManager.unregisterListener(this);
		}
		super.onStop();
	}

	/**
	 * On the first normal resume, each section already in GameCache is posted for building. The
	 * clipboard check is posted on every normal resume, and share mode posts the import dialog
	 * instead.
	 */
	private void requestHomeData() {
		if (!fromShare) {
			if (firstLoad) {
				firstLoad = false;
				// A null cache entry leaves its flag false, so the later broadcast for that
				// section can still build it.
				if (GameCache.recentGames != null) {
					openListLoaded = true;
					uiHandler.sendEmptyMessage(msgRefreshOpenList);
				}
				if (GameCache.gameTypes != null) {
					typeListLoaded = true;
					uiHandler.sendEmptyMessage(msgRefreshTypeList);
				}
				if (GameCache.banners != null) {
					bannerLoaded = true;
					uiHandler.sendEmptyMessage(msgLoadBanner);
				}
			}
			uiHandler.sendEmptyMessage(msgCheckClipboard);
		} else {
			uiHandler.sendEmptyMessage(msgShareUrl);
		}
	}

	private void setupViews(View view) {
		bindViews(view);
	}

  /**
   * Finds the views, wires the click targets, and creates adList and the banner page list before
   * any banner message can be handled.
   */
  private void bindViews(View view){
      adPager = (AutoScrollViewPager) view.findViewById(R.id.market_ad_viewpager);
      pointContainer = (LinearLayout) view.findViewById(R.id.market_point_ll);
      gameListView = (MyListview) view.findViewById(R.id.mylistview);
      searchView = (ViewUpSearch) view.findViewById(R.id.viewUpSearch);
      recentLayout = (LinearLayout) view.findViewById(R.id.item_root_ll);
      menuPointImage = (ImageView) view.findViewById(R.id.main_menu_point_img);
      scrollView = (MyScrollview) view.findViewById(R.id.scrollView);
      avatarView = (CircleImageView) view.findViewById(R.id.main_menu_img);
      adList = new ArrayList<AdData>();
      bannerViews = new ArrayList<LinearLayout>();
      // The adapter holds bannerViews itself, so pages appended by addBannerItem appear once
      // notifyDataSetChanged is called.
      bannerAdapter = new LinearLayoutPagerAdapter(bannerViews);
      adPager.setAdapter(bannerAdapter);
      searchView.setOnClickListener(this);
      view.findViewById(R.id.main_menu_fl).setOnClickListener(this);
      view.findViewById(R.id.main_collect_tv).setOnClickListener(this);
      view.findViewById(R.id.main_jinpin_tv).setOnClickListener(this);
      view.findViewById(R.id.main_type_tv).setOnClickListener(this);
      view.findViewById(R.id.main_hot_search_tv).setOnClickListener(this);

      adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

          @Override
          public void onPageSelected(int position) {
              // The pager position is mapped onto an ad index: with 3 ads, position 7 selects dot
              // 1.
              updatePointSelection(position % adList.size());
          }

          @Override
          public void onPageScrolled(int arg0, float arg1, int arg2) {

          }

          @Override
          public void onPageScrollStateChanged(int arg0) {

          }
      });

      //监听滚动
      scrollView.setScrollViewListener(new MyScrollview.ScrollViewListener() {
          @Override
          public void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx,
                        int oldy) {

              // Any scroll away from the top collapses the search bar, and only y = 0 expands it
              // again.
              if (y != 0) {
                  searchView.setExpanded(false);
              }
              if (y == 0) {
                  searchView.setExpanded(true);
              }

          }
      });
  }

	/**
	 * This receiver must be unregistered in onDestroy(). Adding an action here also needs a branch in
	 * ActionReceiver.
	 */
	private void registerReceivers() {
		// One receiver instance handles every action. The strings added to the filter must match,
		// character for character, the ones compared in ActionReceiver.onReceive.
		receiver = new ActionReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("broadcast_get_game_type");
		receiverFilter.addAction("broadcast_get_menu_list");
		receiverFilter.addAction("broadcast_new_version");
		receiverFilter.addAction("broadcast_new_task");
		receiverFilter.addAction("braodcast_new_news");
		receiverFilter.addAction("broadcast_user_info_update");
		receiverFilter.addAction("broadcast_refresh_open_list");
		receiverFilter.addAction("broadcast_refresh_game_type_list");
		receiverFilter.addAction("broadcast_game_type_sort");
		receiverFilter.addAction("broadcast_has_new_game_open");
		receiverFilter.addAction("broadcast_has_medal");
		receiverFilter.addAction("broadcast_get_banner_list");
		receiverFilter.addAction("broadcast_check_new_user_sign");
		getActivity().registerReceiver(receiver, receiverFilter);
	}

	/**
	 * Builds the category list from GameCache.gameTypes, reordered by a saved sort string if one
	 * exists, and puts a new adapter on the list view.
	 */
	private void loadGameTypeList() {
		gameTypeList = new ArrayList<GameTypeData>();
		//根据排序更新游戏类型列表
		String sortGame = (String) CacheUtil.get(getActivity(), "gameTypeSort", "");
		if (!CommonUtils.isEmpty(sortGame)) {
			// The map is keyed by type and skips slot 0; that slot is left in place and is later
			// replaced by the your_like group.
			GameCache.gameTypeMap = new HashMap<String, GameTypeData>();
			for (int i = 1; i < GameCache.gameTypes.size(); i++) {
				GameTypeData data = GameCache.gameTypes.get(i);
				GameCache.gameTypeMap.put(data.getType(), data);
			}
			// With the saved string "b|a", slot 1 gets the type keyed "b" and slot 2 gets "a". The
			// shared GameCache.gameTypes list itself is reordered.
			String[] sort = sortGame.split("\\|");
			for (int i = 0; i < sort.length; i++) {
				GameCache.gameTypes.set(i + 1, GameCache.gameTypeMap.get(sort[i]));
			}
		}

		// The adapter gets a copy, so the broadcast_game_type_sort branch refills this copy from
		// the cache and notifies the adapter.
		gameTypeList.addAll(GameCache.gameTypes);
		gameTypeAdapter = new GameTypeAdapter(getActivity(), gameTypeList, this);
		gameListView.setAdapter(gameTypeAdapter);
		gameListView.setSelection(0);
		gameListView.setDivider(null);
		gameListView.setDividerHeight(CommonUtils.dip2px(getActivity(), 15));
	}

	/* 广告栏 */
	private List<AdData> adList;

	/**
	 * For each ad, adds one pager page and one dot, marks the first dot as selected, then
	 * refreshes the adapter and starts auto-scrolling.
	 */
	private void refreshBanners() {
		pointContainer.removeAllViews();
		pointViews = new ImageView[adList.size()];
		for (int i = 0; i < adList.size(); i++) {
			addBannerItem(i);

			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LayoutParams(15,
					15));
			pointViews[i] = imageView;
			if (i == 0) {
				pointViews[i]
						.setBackgroundResource(R.drawable.point_selected);
			} else {
				pointViews[i]
						.setBackgroundResource(R.drawable.point_normal);
			}

			LayoutParams viewParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Each dot gets 8 px of margin on both sides.
			viewParams.leftMargin = 8;
			viewParams.rightMargin = 8;
			pointContainer.addView(imageView, viewParams);
		}
		// The adapter is notified only after all pages are appended, and auto-scroll starts on the
		// full set.
		bannerAdapter.notifyDataSetChanged();
		adPager.startAutoScroll();
	}

	/**
	 * Builds one full-width page for the ad at the given index, and resizes the pager to the same
	 * height.
	 */
	private void addBannerItem(int position) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (adList != null && adList.size() > 0) {
			Picasso.with(getActivity()).load(adList.get(position).getIcon()).placeholder(R.drawable.default_banner).error(R.drawable.default_banner).into(imageView);
		}

		// Height is width × 37 / 72 in integer math: a 720 px wide screen gives 26640 / 72 = 370
		// px.
		int height = CommonUtils.getScreenWidth(getActivity()) * 37 / 72;
		LayoutParams layoutParams = new LayoutParams(CommonUtils.getScreenWidth(getActivity()), height);
		layout.addView(imageView, layoutParams);

		// The pager is given the same height as the page, once for every page added.
		ViewGroup.LayoutParams params = adPager.getLayoutParams();
		params.height = height;
		adPager.requestLayout();

		bannerViews.add(layout);
		// The listener stores the index and looks the ad up in adList only when clicked.
		imageView.setOnClickListener(new AdClickListener(position));
	}

	/**
	 * Appends the cached banners to adList and builds the pages and dots from it.
	 */
	private void loadBannerData() {
		adList.addAll(GameCache.banners);
		refreshBanners();
	}

	/**
	 * Expects an index below pointViews.length, and marks exactly that dot as selected.
	 */
	private void updatePointSelection(int selectedIndex) {
		for (int i = 0; i < pointViews.length; i++) {
			if (i == selectedIndex) {
				pointViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				pointViews[i].setBackgroundResource(R.drawable.point_normal);
			}
		}
	}

	@NBSInstrumented
	private class AdClickListener implements View.OnClickListener {

		int position;

		public AdClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			AdData ad = adList.get(position);
			// The stored userId is appended to the ad URL as a query parameter.
			startActivity(new Intent(getActivity(), WebviewActivity.class)
					.putExtra("title", ad.getName())
					.putExtra("url", ad.getUrl() + "?userID=" + PrefUtils.getValue(getActivity().getApplicationContext(), "userId")));
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.viewUpSearch:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;
			// Opens the drawer of the host activity, which must be MainActivity2, and hides the
			// menu dot that the news, task and medal broadcasts show.
			case R.id.main_menu_fl:
				((MainActivity2) getActivity()).drawerLayout.openDrawer(Gravity.LEFT);
				menuPointImage.setVisibility(View.GONE);
				break;
			// These buttons all open MoreGameActivity with a display tag and a GameListType value;
			// the newest list passes its tag as a literal string.
			case R.id.main_collect_tv:
				startActivity(new Intent(getActivity(), MoreGameActivity.class)
						.putExtra("tag", getString(R.string.collect))
						.putExtra("type", AccountType.GameListType.COLLECT.getValue()));
				break;
			case R.id.main_jinpin_tv:
				startActivity(new Intent(getActivity(), MoreGameActivity.class)
						.putExtra("tag", getString(R.string.jingpin))
						.putExtra("type", AccountType.GameListType.JINPIN.getValue()));
				break;
			case R.id.main_type_tv:
				startActivity(new Intent(getActivity(), MoreGameActivity.class)
						.putExtra("tag", "最新")
						.putExtra("type", AccountType.GameListType.NEW.getValue()));
				break;
			case R.id.main_hot_search_tv:
				startActivity(new Intent(getActivity(), MoreGameActivity.class)
						.putExtra("tag", getString(R.string.hot_search))
						.putExtra("type", AccountType.GameListType.HOTSEARCH.getValue()));
				break;


		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onReceivedData(int apiId, Object object, int errorId, int flag) {
		// When errorId is 1, only the network-error toast is shown and no branch below runs.
		if (errorId == 1) {
			CommonUtils.showToast(getActivity(), R.string.tip_network_error);
		} else {
			Log.e("xlz", "gameFragment onReceiveData");
			// Runs before any reply branch, so every successful reply can trigger the attendance
			// request.
			checkSignedToday();
			if (apiId == HttpEngine.API_ID_GAME_LIST) { // 游戏列表
				GameDataList list = (GameDataList) object;
				if (list == null || list.getCode() != 0 || list.getAppList() == null) {
					CommonUtils.showToast(getActivity(), list == null ? getString(R.string.tip_get_data_failed) : list.getMsg());
					return;
				}
				// The OPEN list is handled only after setupRecentGames has created
				// recentScrollView and recentGames.
				if (flag == AccountType.GameListType.OPEN.getValue() && recentScrollView != null) {
					recentScrollView.scrollTo(0, 0);
					if (recentGames.size() != list.getAppList().size()) {

						// The row is as wide as its items: 4 games × 98 dp gives 392 dp, at 140 dp
						// tall.
						LayoutParams params = new LayoutParams((list.getAppList().size() * CommonUtils.dip2px(getActivity(), 98)), CommonUtils.dip2px(getActivity(), 140));
						recentListView.setLayoutParams(params);
						// The outer list is resized only when the row goes from empty to filled,
						// or from filled to empty.
						if (recentGames.size() == 0 || list.getAppList().size() == 0) {
							CommonUtils.resizeListView(gameListView);
						}
					}
					recentGames.clear();
					recentGames.addAll(list.getAppList());
					if (recentGames.size() > 0) {
						recentLayout.setVisibility(View.VISIBLE);
						recentAdapter.notifyDataSetChanged();
					} else {
						recentLayout.setVisibility(View.GONE);
					}
				} else if (flag == AccountType.GameListType.LIKE.getValue()) {
					// The LIKE reply replaces slot 0 of the category list with a group titled
					// your_like.
					GameTypeData likeData = new GameTypeData(getString(R.string.your_like));
					likeData.setList(list.getAppList());
					gameTypeList.set(0, likeData);
					gameTypeAdapter.notifyDataSetChanged();
				}
			} else if (apiId == 15) { // 签到
				// On code 0, a success toast is shown and the sign-in dialog is dismissed.
				BaseData data = (BaseData) object;
				if (data != null && data.getCode() == 0) {
					CommonUtils.showToast(getActivity(), R.string.sign_succ);
					signInDialog.dismiss();
				}
			} else if (apiId == HttpEngine.API_ID_ADD_GAME) { // 导入游戏
				BaseData data = (BaseData) object;
				if (data != null && data.getCode() == 0) {
					CommonUtils.showToast(getActivity(), R.string.add_succ);
					if (importDialog != null && importDialog.isShowing()) {
						importDialog.dismiss();
					}
				} else if (data != null && data.getCode() == 7) {
					// Code 7 means the game is already added; any other non-zero code counts as a
					// failure.
					CommonUtils.showToast(getActivity(), R.string.already_add);
				} else {
					CommonUtils.showToast(getActivity(), R.string.add_failed);
				}
			} else if (apiId == HttpEngine.API_ID_VERSION) { // 版本检查
				VersionData version = (VersionData) object;
				if (version != null && version.getCode() == 0 && version.isUpdate()) {
					// The update dialog is shown only when the reply has code 0 and marks an
					// update.
					new DialogUtils().showUpdateDialog(getActivity(), version, uiHandler);
				}
			} else if (apiId == HttpEngine.API_ID_REGISTER) { // 注册
				// A null reply or code 1 fails the registration; any other code is taken as
				// success.
				UserData userData = (UserData) object;
				if (userData == null || userData.getCode() == 1) {
					CommonUtils.showToast(getActivity(), userData == null ? getString(R.string.tip_get_data_failed) : userData.getMsg());
				} else {
					// Clearing fromShare lets checkSignedToday request attendance from now on, and
					// lets later resumes check the clipboard.
					fromShare = false;
					HttpEngine.getInstance().setUserData(userData);
					PrefUtils.save(getActivity().getApplication(), "userId", userData.getUserID());
					((MainActivity2) getActivity()).menuFragment.refreshUserInfo();
					// The OPEN, LIKE and ALL lists are requested through dataCallback, not through
					// this fragment.
					HttpEngine.getInstance().getGameList(getActivity(), dataCallback, 0, 15, AccountType.GameListType.OPEN.getValue(), null);
					HttpEngine.getInstance().getGameList(getActivity(), dataCallback, 0, 15, AccountType.GameListType.LIKE.getValue(), null);
					HttpEngine.getInstance().getGameList(getActivity(), dataCallback, 0, 15, AccountType.GameListType.ALL.getValue(), null);
				}
			} else if (apiId == HttpEngine.API_ID_USER_INFO) { // 用户信息
				UserData data = (UserData) object;
				if (data != null && data.getCode() == 0) {
					HttpEngine.getInstance().setUserData(data);
					PrefUtils.save(getActivity().getApplication(), "userId", data.getUserID());
				}
			} else if (apiId == HttpEngine.API_ID_WEEKLY_ATTENDANCE) { // 每周签到信息
				SigninData data = (SigninData) object;
				Log.e("xlz", "get API_ID_GET_WEEKLY_ATTENDANCE");
				// Code -1 is ignored. An open dialog is refreshed in place; otherwise a new dialog
				// is shown.
				if (data != null && data.getCode() != -1) {
					if (signInDialog != null && signInDialog.isShowing()) {
						Log.e("xlz", "is not firt show");
						((SigninDialog)signInDialog).refresh(data);
					} else {
						Log.e("xlz", "is firt show");
						showSignInDialog(data);
					}

				}
			} else if (apiId == HttpEngine.API_ID_MAKE_UP) { // 补签
				BaseData data = (BaseData) object;
				if (data != null && data.getCode() == 0) {
					showSignSuccess(flag, signTypeNormal, null);
					// After a successful make-up sign, attendance is fetched again, and the branch
					// above refreshes the open dialog with the new data.
					HttpEngine.getInstance().getWeeklyAttendance(getActivity(), this);
				} else if (data != null && data.getCode() == 15) {
					// Code 15 shows a toast saying the user has no make-up permission yet.
					CommonUtils.showToast(getActivity(), "暂无补签到权限，请在活动中心获取");
				} else {
					CommonUtils.showToast(getActivity(), data == null || data.getMsg() == null ? "补签失败" : data.getMsg());
				}
			} else if (apiId == HttpEngine.API_ID_SIGN_TODAY) { // 每周签到
				BaseData data = (BaseData) object;
				if (data != null && data.getCode() == 0) {

					showSignSuccess(flag, signTypeNormal, null);
					// Same refetch as the make-up branch, so the dialog shows today as signed.
					HttpEngine.getInstance().getWeeklyAttendance(getActivity(), this);
				} else {
					CommonUtils.showToast(getActivity(), data == null || data.getMsg() == null ? "签到失败" : data.getMsg());
				}

			} else if (apiId == HttpEngine.API_ID_WEEKLY_AWARD) { // 连签七日礼包
				WeeklySignData data = (WeeklySignData) object;
				if (data != null && data.getCode() == 0) {
					if (signInDialog != null) {
						signInDialog.dismiss();
					}
					// The weekly reward closes the sign-in dialog and shows the award by the name
					// in data; the flag 0 is not read for this type.
					showSignSuccess(0, signTypeWeekly, data);
				} else {
					CommonUtils.showToast(getActivity(), data == null || data.getMsg() == null ? "领取连签七日礼包失败" : data.getMsg());
				}
			}
		}
	}

	@Override
	public void onRequestStart(int apiId) {
	}

	@Override
	public void onRequestEnd(int apiId) {
	}

	/**
	 * Offers a link taken from the clipboard in the import dialog.
	 */
	private void checkClipboardUrl() {
		String url = getClipboardText();
		// The tag list must be loaded because the import dialog builds its tag grid from it; when
		// tags arrive, the broadcast_get_game_type branch calls this again.
		if (GameCache.gameTags != null && !CommonUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"))) {
			sharedUrl = url;
			uiHandler.sendEmptyMessage(msgShareUrl);
		}
	}

	/**
	 * lastSensorTime starts at 0, so the first reading passes the time gate with a diffTime of
	 * about the epoch in milliseconds. The computed speed is then near zero, and that reading only
	 * seeds lastX, lastY and lastZ.
	 */
	long lastSensorTime;
	float lastX, lastY, lastZ;

	/**
	 * Compared with the scaled speed computed in onSensorChanged.
	 */
	public int shakeThreshold = 4000;

	/**
	 * Names of the selected import tags, each followed by "||": tags A and B give "A||B||".
	 */
	String selectedTags = "";

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - lastSensorTime;
		// Readings closer together than 100 ms are dropped without updating the last values.
		if (diffTime >= 100) {
			lastSensorTime = currentTime;
			float x = sensorEvent.values[0];
			float y = sensorEvent.values[1];
			float z = sensorEvent.values[2];
			float xx = x - lastX;
			float yy = y - lastY;
			float zz = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;
			// Speed is the size of the change divided by the elapsed ms, times 10000. A change of
			// (3, 4, 0) over 100 ms gives 5 / 100 × 10000 = 500, below the threshold; a change of
			// magnitude 50 over 100 ms gives 5000, which triggers.
			float speed = (float) ((Math.sqrt(xx * xx + yy * yy + zz * zz) / diffTime) * 10000);
			if (speed > shakeThreshold && !shakeTriggered) {
				shakeTriggered = true;
				//摇一摇时手机震动
				vibrator.vibrate(300);
				// The randomGame extra asks WebviewActivity for a random game instead of a given
				// URL.
				startActivity(new Intent(getActivity(), WebviewActivity.class).putExtra("randomGame", true));
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

	/**
	 * Handles app broadcasts: it updates menu markers, starts version and user-info requests,
	 * builds sections still missing, and refetches game lists.
	 */
	private class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DebugLog.debug(selectedTags, "http action:" + action);
			if (action.equals("broadcast_get_game_type")) {
				// During a share import, the dialog was built before the tags came, over a list of
				// its own, so it is built again with them. The register reply may already have
				// cleared fromShare, so the open dialog is what tells. Otherwise they allow the
				// clipboard check that was waiting on them.
				if (importDialog != null && importDialog.isShowing()) {
					importDialog.dismiss();
					showImportDialog(sharedUrl);
				} else {
					checkClipboardUrl();
				}
			} else if (action.equals("broadcast_get_menu_list")) {
				((MainActivity2) getActivity()).menuFragment.addConfigMenus();
			} else if (action.equals("braodcast_new_news")) {
				((MainActivity2) getActivity()).menuFragment.markNewsByTitle("消息中心");
				// The news, task and medal branches mark an entry in the menu fragment and show
				// the dot on the menu button, which the menu click hides.
				menuPointImage.setVisibility(View.VISIBLE);
			} else if (action.equals("broadcast_new_task")) {
				((MainActivity2) getActivity()).menuFragment.markNewsByTitle("任务集市");
				menuPointImage.setVisibility(View.VISIBLE);
			} else if (action.equals("broadcast_new_version")) {
				HttpEngine.getInstance().checkVersion(getActivity(),MarketFragment.this);
			} else if (action.equals("broadcast_user_info_update")) {
				HttpEngine.getInstance().getUserInfo(getActivity(), MarketFragment.this);
			} else if (action.equals("broadcast_refresh_game_type_list")) {
				// Builds the section only if requestHomeData did not already build it from the
				// cache on the first resume.
				if (!typeListLoaded) {
					uiHandler.sendEmptyMessage(msgRefreshTypeList);
				}
			}else if (action.equals("broadcast_refresh_open_list")) {
				if (!openListLoaded) {
					uiHandler.sendEmptyMessage(msgRefreshOpenList);
				}
			}else if (action.equals("broadcast_get_banner_list")) {
				if (!bannerLoaded) {
					uiHandler.sendEmptyMessage(msgLoadBanner);
				}
			} else if (action.equals("broadcast_game_type_sort")) {
				// Refills the list from the cache, which loadGameTypeList may have reordered, and
				// keeps the existing adapter.
				gameTypeList.clear();
				gameTypeList.addAll(GameCache.gameTypes);
				gameTypeAdapter.notifyDataSetChanged();
			} else if (action.equals("broadcast_has_new_game_open")) {
				// This fragment is the callback, so the replies take the OPEN and LIKE branches of
				// onReceivedData.
				HttpEngine.getInstance().getGameList(getActivity(), MarketFragment.this, 0, 15, AccountType.GameListType.OPEN.getValue(), null);
				HttpEngine.getInstance().getGameList(getActivity(), MarketFragment.this, 0, 15, AccountType.GameListType.LIKE.getValue(), null);
			} else if (action.equals("broadcast_has_medal")) {
				((MainActivity2) getActivity()).menuFragment.showMedalPointImg();
				menuPointImage.setVisibility(View.VISIBLE);
			} else if (action.equals("broadcast_check_new_user_sign")) {
				if (!HttpEngine.getInstance().getUserData().isSignedToday()) {
					HttpEngine.getInstance().getWeeklyAttendance(getActivity(), MarketFragment.this);
				}
			}
		}
	}

	/**
	 * Marks the user as signed today in HttpEngine, then shows a reward dialog that closes on tap,
	 * on an outside touch, or after 2 s.
	 */
	private void showSignSuccess(int flag, int signType, final WeeklySignData data) {

		UserData userData = HttpEngine.getInstance().getUserData();
		userData.setSignedToday(true);
		HttpEngine.getInstance().setUserData(userData);

		signSuccessDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_signin_succ, null);
		ImageView awardBg = (ImageView) view.findViewById(R.id.award_bg);
		ImageView zhuangbanBg = (ImageView) view.findViewById(R.id.zhuangban_bg);
		ImageView zhuangbanImg = (ImageView) view.findViewById(R.id.award_zhuangban_img);
		TextView awardNameOrNum = (TextView) view.findViewById(R.id.award_name);
		TextView awardType = (TextView) view.findViewById(R.id.award_type);
		if (signType == signTypeNormal) {
			// For a normal sign, the first digit of the flag picks the reward and the remaining
			// digits give the amount: 4150 shows "150" with 个水晶 (crystals), and 5020 shows "20"
			// with 个金币 (coins).
			if (String.valueOf(flag).charAt(0) == '4') {
				awardBg.setImageResource(R.drawable.sj);
				zhuangbanBg.setVisibility(View.GONE);
				zhuangbanImg.setVisibility(View.GONE);
				awardType.setText("个水晶");
				awardNameOrNum.setText(String.valueOf(flag).substring(1));
			} else if (String.valueOf(flag).charAt(0) == '5') {
				awardBg.setImageResource(R.drawable.jb);
				zhuangbanBg.setVisibility(View.GONE);
				zhuangbanImg.setVisibility(View.GONE);
				awardType.setText("个金币");
				awardNameOrNum.setText(String.valueOf(flag).substring(1));
			} else if (flag != 2) {
				// A flag of 2 leaves the layout unchanged. Any other flag indexes the decoration
				// tables at flag − 10, so 12 shows icons[2] and names[2].
				awardBg.setImageResource(R.drawable.lbj);
				zhuangbanBg.setVisibility(View.VISIBLE);
				zhuangbanImg.setVisibility(View.VISIBLE);
				zhuangbanBg.setImageResource(R.drawable.white_circle2);
				zhuangbanImg.setImageResource(DecorationRes.icons[flag - 10]);
				awardType.setText("装扮");
				awardNameOrNum.setText(DecorationRes.names[flag - 10]);
			}
		} else if (signType == signTypeWeekly) {
			awardBg.setImageResource(R.drawable.sevenl);
			zhuangbanBg.setVisibility(View.VISIBLE);
			zhuangbanBg.setImageResource(R.drawable.white_circle2);
			zhuangbanImg.setVisibility(View.VISIBLE);
			// The icon is found by matching the reward name against DecorationRes.names; with no
			// match, the image keeps its layout default.
			for (int i = 0; i < DecorationRes.names.length; i++) {
				if (DecorationRes.names[i].equals(data.getName())) {
					zhuangbanImg.setImageResource(DecorationRes.icons[i]);
					break;
				}
			}
			awardType.setText("装扮");
			awardNameOrNum.setText(data.getName());
		}

		signSuccessDialog.setContentView(view);
		signSuccessDialog.getWindow().setGravity(Gravity.TOP);
		signSuccessDialog.setCanceledOnTouchOutside(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				signSuccessDialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		signSuccessDialog.show();
		// Closes the dialog after 2000 ms unless it was already closed; the 100 ms ticks do
		// nothing.
		new CountDownTimer(2000, 100) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (signSuccessDialog != null && signSuccessDialog.isShowing()) {
					signSuccessDialog.dismiss();
				}

			}
		}.start();
	}

	private void showSignInDialog(SigninData data) {
		// A new dialog is built when none exists, when it is not showing, or when data is given.
		// The one call, in onReceivedData, passes non-null data.
		if (signInDialog == null || !signInDialog.isShowing() || data != null) {
			signInDialog = new SigninDialog(getActivity(), R.style.Translucent_NoTitle, data, this);
			signInDialog.getWindow().setGravity(Gravity.TOP);
			signInDialog.setCanceledOnTouchOutside(true);
			signInDialog.show();
			signInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
	}

	/**
	 * Builds an import dialog with the URL prefilled, a title field and a tag grid. Its button
	 * sends addGame, whose reply takes the API_ID_ADD_GAME branch.
	 */
	private void showImportDialog(final String url) {
		// A dialog that is already showing is kept; the game-type broadcast dismisses it first so
		// that it can be built again.
		if (importDialog == null || !importDialog.isShowing()) {
			importDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_import_game, null);
			final EditText title_edt = (EditText) view.findViewById(R.id.dialog_import_title_tv);
			final EditText url_edt = (EditText) view.findViewById(R.id.dialog_import_url_tv);
			final TextView tag_tv = (TextView) view.findViewById(R.id.dialog_import_tag_tv);
			GridView gameTagGv = (GridView) view.findViewById(R.id.dialog_import_gridview);

			url_edt.setText(url);

			// The title field is 80% of the screen wide: 1080 px gives 864 px, at 40 dp tall.
			int width = (int) (CommonUtils.getScreenWidth(getActivity()) * 0.8);
			LayoutParams params = new LayoutParams(width, CommonUtils.dip2px(getActivity(), 40));
			title_edt.setLayoutParams(params);


			tagAdapter = new TagAdapter2(getActivity(), GameCache.gameTags);
			gameTagGv.setAdapter(tagAdapter);
			tagAdapter.setListener(new TagAdapter2.OnSelectionChangedListener() {
				@Override
				public void onSelectionChanged() {
					// Both strings are rebuilt from scratch on every change; with nothing
					// selected, the label falls back to the tag placeholder.
					selectedTags = "";
					String show_text = "";
					for (String name : tagAdapter.getSelectedNames()) {
						selectedTags += name + "||";
						show_text += name + ",";
					}
					tag_tv.setText(CommonUtils.isEmpty(show_text) ? getString(R.string.tag) : show_text);
				}
			});

			view.findViewById(R.id.dialog_import_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					String title = title_edt.getText().toString();
					String url = url_edt.getText().toString();
					String tag = tag_tv.getText().toString();
					// The placeholder text in the tag label stands for "no tag chosen", so a
					// choice is required.
					if (CommonUtils.isEmpty(title) || CommonUtils.isEmpty(url) || tag.equals(getString(R.string.tag))) {
						CommonUtils.showToast(getActivity(), R.string.tip_import_null);
					} else {
						// The tag sent is the comma-joined text shown in the label.
						HttpEngine.getInstance().addGame(getActivity(), title_edt.getText().toString()
								, url_edt.getText().toString(), tag, null, MarketFragment.this);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			view.findViewById(R.id.dialog_close_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					importDialog.dismiss();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			importDialog.setContentView(view);
			importDialog.show();
		}
	}

	/**
	 * Returns the text of the first clip item, or null if there is no clip or the item has no
	 * text.
	 */
	private String getClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData primaryClip = clipboard.getPrimaryClip();
		String text = null;
		if (primaryClip != null && primaryClip.getItemCount() > 0) {
			// The clip was taken before this call, so its item is still read. A later check reads
			// the replaced clipboard rather than the same link.
			clipboard.setText("");
			// An image or a URI clip has no text, and gives null.
			CharSequence clipText = primaryClip.getItemAt(0).getText();
			text = clipText == null ? null : clipText.toString();
		}

		return text;
	}

	/**
	 * EventBus calls this through its onEvent naming convention. The avatar is reloaded with the
	 * same icon fallback as in onResume.
	 */
	public void onEvent(UserInfoEvent event) {
		if (event.userData != null) {
			String head_url = event.userData.getUserIcon();
			if (CommonUtils.isEmpty(head_url)) {
				head_url = event.userData.getWechatIcon();
			}
			Picasso.with(getActivity()).load(head_url).placeholder(R.drawable.menu_icon).error(R.drawable.menu_icon).into(avatarView);
		}
	}

	/**
	 * Scrolls the page back to the top and shows the shake guide overlay.
	 */
	public void onEvent(ScrollTopEvent event) {
		scrollView.smoothScrollTo(0, 0);
		showGuideDialog();
	}

	private String parseSharedUrl(Intent it) {
		String url = null;
		if (it != null && it.getAction() != null && it.getAction().equals(Intent.ACTION_SEND)) {
			Log.e("xlz", "getOutsideShare");
			// Share mode is set as soon as the action is SEND, even when no link is found.
			fromShare = true;
			String content = it.getStringExtra(Intent.EXTRA_TEXT);
			// A share with no link gives no URL, and the import dialog opens empty.
			if (content == null || !content.contains("http")) {
				return null;
			}
			url = content.substring(content.indexOf("http"), content.length());
			// The URL is cut at the earliest tab, carriage return or line feed; with none of them
			// it runs to the end of the text.
			int len = url.length();
			if (url.contains("\t")) {
				len = Math.min(len, url.indexOf("\t"));
			}
			if (url.contains("\r")) {
				len = Math.min(len, url.indexOf("\r"));
			}
			if (url.contains("\n")) {
				len = Math.min(len, url.indexOf("\n"));
			}
			url = url.substring(0, len);
		}
		return url;
	}

	/**
	 * Builds the recently opened row from GameCache.recentGames, with a new list and adapter each
	 * time it is called.
	 */
	private void setupRecentGames(View view) {
		TextView title_tv = (TextView) view.findViewById(R.id.item_type_name_tv);
		ImageView more_tv = (ImageView) view.findViewById(R.id.item_type_more_tv);
		recentListView = (HorizontalListView) view.findViewById(R.id.horizontal_listview);
		recentScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);
		title_tv.setText(getString(R.string.recent_open));

		recentGames = new ArrayList<GameData>();
		recentGames.addAll(GameCache.recentGames);
		recentAdapter = new GameAdapter(getActivity(), recentGames, true);
		recentListView.setAdapter(recentAdapter);
		more_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				getActivity().startActivity(new Intent(getActivity(), MoreGameActivity.class)
						.putExtra("type", AccountType.GameListType.OPEN.getValue())
						.putExtra("tag", getString(R.string.recent_open)));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Hides the footer part of the shared item layout in this row.
		view.findViewById(R.id.item_game_more_ll).setVisibility(View.GONE);
		recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				GameData data = recentGames.get(position);
				getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class)
						.putExtra("title", data.getTitle())
						.putExtra("url", data.getUrl())
						.putExtra("gameData", data)
						.putExtra("source", AccountType.SourceType.RECENTLY.getValue()));
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		// A long press adds the game to the collection and animates its icon toward the collect
		// button of the host activity.
		recentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				GameData data = recentGames.get(position);
				HttpEngine.getInstance().addGame(getActivity(), null, null, null, data, MarketFragment.this);
				CommonUtils.playCollectAnimation(getActivity(), (ImageView) view.findViewById(R.id.item_game_pic_img),
						data.getIcon(),
						(FrameLayout) getActivity().findViewById(R.id.main_content),
						(ImageView) getActivity().findViewById(R.id.main_collect_tv));
				return false;
			}
		});

		if (recentGames.size() == 0) {
			recentLayout.setVisibility(View.GONE);
		} else {
			// The row is as wide as its items, count × 98 dp, but 125 dp tall here, against 140 dp
			// in the OPEN reply.
			LayoutParams params = new LayoutParams((recentGames.size() * CommonUtils.dip2px(getActivity(), 98)), CommonUtils.dip2px(getActivity(), 125));
			recentListView.setLayoutParams(params);
		}
	}

	/**
	 * Called at the start of every successful reply in onReceivedData.
	 */
	private void checkSignedToday() {
		Log.e("xkz","showSign userData.isSignedToday = "+(HttpEngine.getInstance().getUserData() != null && HttpEngine.getInstance().getUserData().isSignedToday()));
		// Asks only before any sign-in dialog has been created. After that, refetches come from
		// the sign and make-up branches.
		if (!fromShare && signInDialog == null && HttpEngine.getInstance().getUserData() != null && !HttpEngine.getInstance().getUserData().isSignedToday()) {
			HttpEngine.getInstance().getWeeklyAttendance(getActivity(), this);

		}
	}


	@Override
	public void onDestroy() {
		// Pairs with registerReceivers in onCreate().
		getActivity().unregisterReceiver(receiver);
		// Pairs with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
