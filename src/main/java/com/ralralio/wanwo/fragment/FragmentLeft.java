/*
 * Builds a side-drawer menu with a user header (avatar, name, crystal count, level, medal) and a
 * list of menu entries. The view is inflated and initialised only once per fragment instance and
 * cached in rootView, so a later onCreateView reuses it. The header is filled in two ways:
 * onResume pulls the user data cached in HttpEngine, and EventBus delivers UserInfoEvent and
 * UserDataEvent, which update only the name and avatar. The list starts with fixed entries, then
 * entries from GameCache.menuConfig are inserted at their own positions. Taps on list entries are
 * routed by display name, and an entry flagged through markNewsByTitle loses the flag once it is
 * tapped.
 */
package com.ralralio.wanwo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.AccountActivity;
import com.ralralio.wanwo.activity.BrowerMarkActivity;
import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.activity.MyLevelActivity;
import com.ralralio.wanwo.activity.SettingActivity;
import com.ralralio.wanwo.activity.ShakeActivity;
import com.ralralio.wanwo.activity.UserActivity;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.adapter.MenuAdapter;
import com.ralralio.wanwo.event.UserDataEvent;
import com.ralralio.wanwo.event.UserInfoEvent;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.data.MainMenuData;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@NBSInstrumented
public class FragmentLeft extends Fragment implements OnClickListener, HttpEngine.HttpCallback {
	/**
	 * Non-null once the first onCreateView has run, which is how the fragment tells a first
	 * creation from a re-creation.
	 */
	private View rootView;
	/**
	 * The host activity captured on first creation; the casts to MainActivity2 before closeDrawer
	 * assume that this is the host.
	 */
	private Context context;
	/**
	 * Shared with menuAdapter, so changes to it only show after notifyDataSetChanged.
	 * markNewsByTitle reassigns it from the adapter.
	 */
	private List<MainMenuData> menuItems;
	private MenuAdapter menuAdapter;
	private ListView menuListView;
	private ImageView userAvatar, medalImage, medalPointImage;
	private TextView userNameText, crystalText, levelText;
	@SuppressWarnings("unused")
	private boolean isReady = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// On re-creation, the cached view may still be attached to its previous container, and
		// ViewGroup throws IllegalStateException when a view that already has a parent is added;
		// detaching it first avoids that.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Everything in this branch runs once per instance. The EventBus registration here is
			// paired with the unregistration in onDestroy().
			rootView = inflater.inflate(R.layout.fragment_left_menu, null);
			context = getActivity();

			EventBus.getDefault().register(this);

			initViews();
			// Must run before addConfigMenus, which inserts into menuItems and notifies
			// menuAdapter, both of which are created here.
			initMenu();

			addConfigMenus();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs each time the fragment resumes. It reads only the user data already cached in
		// HttpEngine and issues no request.
		refreshUserInfo();
	}

	@Override
	public void onDestroy() {

		// Unregistration happens in onDestroy rather than onDestroyView because the view and the
		// registration outlive view re-creation.
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	private void initViews() {
		menuListView = (ListView) rootView.findViewById(R.id.listview);
		userAvatar = (ImageView) rootView.findViewById(R.id.main_user_img);
		userNameText = (TextView) rootView.findViewById(R.id.main_user_name_tv);
		crystalText = (TextView) rootView.findViewById(R.id.user_shuijing_tv);
		levelText = (TextView) rootView.findViewById(R.id.user_level_tv);
		medalImage = (ImageView) rootView.findViewById(R.id.medal_img);
		medalPointImage = (ImageView) rootView.findViewById(R.id.medal_point_img);
		menuListView.setDivider(null);
		menuListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// Position indexes menuItems directly because the adapter was built on that same
				// list with no header rows.
				MainMenuData data = menuItems.get(position);
				String name = data.getName();
				// Entries are matched by display name against string resources. A matching entry
				// from the config list takes the same route, and any other entry falls through to
				// the web view branch.
				if (name.equals(getString(R.string.game_import)))
				{
					// Only this branch closes the drawer after launching.
					startActivity(new Intent(getActivity(), BrowerMarkActivity.class));
					((MainActivity2) context).closeDrawer();
				} else if (name.equals(getString(R.string.dress))) {
					startActivity(new Intent(getActivity(), MyLevelActivity.class));
				} else if (name.equals(getString(R.string.yaoyiyao))) {
					startActivity(new Intent(getActivity(), ShakeActivity.class));
				} else {
					// The query is appended with '?', so a menu URL that already has its own query
					// string would end up with a second '?'.
					startActivity(new Intent(getActivity(), WebviewActivity.class).putExtra("title", name).putExtra("url",
							data.getUrl() + "?userID="
									+ PrefUtils.getValue(context.getApplicationContext(), "userId") + "&version="
									+ CommonUtils.getVersion(getActivity())));
				}
				// Any tap clears the entry's news flag, and notifyDataSetChanged redraws the list
				// so the flag disappears at once.
				data.setHasNews(false);
				menuItems.set(position, data);
				menuAdapter.notifyDataSetChanged();
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		userAvatar.setOnClickListener(this);
		rootView.findViewById(R.id.user_shuijing_ll).setOnClickListener(this);
		rootView.findViewById(R.id.user_level_ll).setOnClickListener(this);
		rootView.findViewById(R.id.left_setting_tv).setOnClickListener(this);
		rootView.findViewById(R.id.left_account_tv).setOnClickListener(this);
	}

	private void initMenu() {
		menuItems = new ArrayList<MainMenuData>();
		// Drawable ids are passed as their decimal string form. Entries built without a third
		// argument have no URL and rely on name routing in the click listener. The game_import
		// name checked there is not among these fixed entries, so it can only arrive through
		// addConfigMenus.
		menuItems.add(new MainMenuData(getString(R.string.yaoyiyao), String.valueOf(R.drawable.yaoyiyao)));
		menuItems.add(new MainMenuData(getString(R.string.task_market), String.valueOf(R.drawable.menu_task),
				"http://h5.gamehub.example/frontend/TaskList.html"));
		menuItems.add(new MainMenuData(getString(R.string.active), String.valueOf(R.drawable.menu_active),
				"http://h5.gamehub.example/frontend/Activity.html"));
		menuItems.add(new MainMenuData(getString(R.string.message_center), String.valueOf(R.drawable.menu_message),
				"http://h5.gamehub.example/frontend/MessageCenter.html"));
		menuItems.add(new MainMenuData(getString(R.string.invite_firends), String.valueOf(R.drawable.menu_firend),
				"http://h5.gamehub.example/frontend/InviteFriend.html"));
		menuItems.add(new MainMenuData(getString(R.string.dress), String.valueOf(R.drawable.gexing)));

		menuAdapter = new MenuAdapter(context, menuItems);
		menuListView.setAdapter(menuAdapter);
	}

	public void refreshUserInfo() {
		UserData userData = HttpEngine.getInstance().getUserData();
		// When HttpEngine has no user yet, nothing is changed and the header keeps whatever it
		// showed before.
		if (userData != null) {
			// The avatar prefers userIcon and falls back to the WeChat icon when userIcon is
			// empty.
			Picasso.with(context)
					.load(CommonUtils.isEmpty(userData.getUserIcon()) ? userData.getWechatIcon()
							: userData.getUserIcon()).placeholder(R.drawable.default_icon).into(userAvatar);
			userNameText.setText(userData.getUserName());
			crystalText.setText(String.format(getString(R.string.shuijing), userData.getCrystal()));
			// The rank is shown only when it is strictly between 0 and 80000: "120" shows 120,
			// while "0" or "80000" show "--". A non-numeric rank makes Integer.valueOf throw
			// NumberFormatException.
			levelText.setText(String.format(
					getString(R.string.level),
					userData.getRank() != null && Integer.valueOf(userData.getRank()) > 0
							&& Integer.valueOf(userData.getRank()) < 80000 ? userData.getRank() : "--"));

			// The medal is cleared when dress is empty, so an image loaded earlier does not stay
			// on screen.
			if (!CommonUtils.isEmpty(userData.getDress())) {
				Picasso.with(getActivity()).load(userData.getDress()).into(medalImage);
			} else {
				medalImage.setImageDrawable(null);
			}
		}

	}

	/**
	 * EventBus finds this handler by its parameter type and, in this library version, calls
	 * onEvent on the posting thread, so the event must be posted from the main thread for these
	 * view updates. Unlike refreshUserInfo, it leaves crystal and level untouched and uses
	 * menu_icon as both placeholder and error image.
	 */
	public void onEvent(UserInfoEvent event) {
		if (event.userData != null) {
			String head_url = event.userData.getUserIcon();
			if (CommonUtils.isEmpty(head_url)) {
				head_url = event.userData.getWechatIcon();
			}
			userNameText.setText(event.userData.getUserName());
			Picasso.with(getActivity()).load(head_url).placeholder(R.drawable.menu_icon).error(R.drawable.menu_icon)
					.into(userAvatar);
		}
	}

	/**
	 * Same body as the UserInfoEvent handler; the two must be edited together to keep the header
	 * consistent whichever event arrives.
	 */
	public void onEvent(UserDataEvent event) {
		if (event.userData != null) {
			String head_url = event.userData.getUserIcon();
			if (CommonUtils.isEmpty(head_url)) {
				head_url = event.userData.getWechatIcon();
			}
			userNameText.setText(event.userData.getUserName());
			Picasso.with(getActivity()).load(head_url).placeholder(R.drawable.menu_icon).error(R.drawable.menu_icon)
					.into(userAvatar);
		}
	}

	@Override
	public void onReceivedData(int apiId, Object object, int errorId, int flag) {
		// Only errorId 1 is surfaced, as a toast; other error ids and the payload are ignored.
		if (errorId == 1) {
			CommonUtils.showToast(context, R.string.tip_network_error);
		}
	}

	@Override
	public void onRequestStart(int apiId) {

	}

	@Override
	public void onRequestEnd(int apiId) {
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.main_user_img:
			// Hides the medal dot that showMedalPointImg makes visible.
			medalPointImage.setVisibility(View.GONE);
			startActivity(new Intent(context, UserActivity.class));

			((MainActivity2) context).closeDrawer();

			break;
		case R.id.user_shuijing_ll:
			// Unlike the list entries, these two pages receive userID but no version parameter.
			startActivity(new Intent(getActivity(), WebviewActivity.class).putExtra("title", getString(R.string.what_shuijing)).putExtra("url",
					"http://h5.gamehub.example/frontend/ContentPage.html?key=水晶" + "&userID="
							+ PrefUtils.getValue(context.getApplicationContext(), "userId")));
			break;
		case R.id.user_level_ll:
			startActivity(new Intent(getActivity(), WebviewActivity.class).putExtra("title", "榜单").putExtra("url",
					"http://h5.gamehub.example/frontend/HourlyList.html" + "?userID="
							+ PrefUtils.getValue(context.getApplicationContext(), "userId")));
			break;
		case R.id.left_setting_tv:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.left_account_tv: {
			startActivity(new Intent(getActivity(), AccountActivity.class));
		}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Each config entry is inserted at the index given by its position, in list order, so later
	 * inserts see the shifts caused by earlier ones. With the six fixed items, position "2" makes
	 * the entry third and pushes the rest down. A position larger than the current size throws
	 * IndexOutOfBoundsException, and calling this method again adds the entries a second time.
	 */
	public void addConfigMenus() {
		if (GameCache.menuConfig != null) {
			List<MainMenuData> list = GameCache.menuConfig.getList();
			for (MainMenuData mainMenuData : list) {
				menuItems.add(Integer.valueOf(mainMenuData.getPosition()), mainMenuData);
			}
			menuAdapter.notifyDataSetChanged();
		}
	}

	public void markNewsByTitle(String title) {
		// Resyncs the field with the adapter's list so the index used below points into the list
		// the adapter draws.
		menuItems = menuAdapter.getMenuList();
		if (menuItems != null) {
			for (int i = 0; i < menuItems.size(); i++) {
				MainMenuData data = menuItems.get(i);
				// Names must match exactly. Only the first match is flagged, because the method
				// returns right after it.
				if (data.getName().equals(title)) {
					data.setHasNews(true);
					menuItems.set(i, data);
					menuAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	public void showMedalPointImg() {
		// Valid only after onCreateView has run, since medalPointImage is set in initViews.
		medalPointImage.setVisibility(View.VISIBLE);
	}
}
