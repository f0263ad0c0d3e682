/*
 * A popup for the game page with collect, share, problem-report and quit actions, each handled by
 * onClick, which then always dismisses the popup. Collect and share pass this popup as their
 * callback, so its onReceivedData and onResult show the toasts for those actions. The user ID for
 * the share and report links is read from the cached "userData" object, with a fresh UserData as
 * the fallback. The gift and screen buttons reach only the default case, so tapping them just
 * closes the popup.
 */
package com.ralralio.wanwo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.CacheUtil;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.ShareHelper;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.net.HttpEngine;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

@NBSInstrumented
public class GamePagePopup extends PopupWindow implements View.OnClickListener,
		HttpEngine.HttpCallback, UMShareListener {
	/**
	 * Cast to Activity for share and quit, so it must be an Activity for those buttons.
	 */
	private Context context;
	private GameData gameData;
	/**
	 * Kept only to register the click listener; its id is handled by the quit case.
	 */
	private TextView quitText;
	public GamePagePopup(Context context, GameData gameData){
		this.context = context;
		this.gameData = gameData;
		initView();
	}
	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.popup_game_page, null);
		quitText = (TextView) view.findViewById(R.id.popup_quit_tv);
		view.findViewById(R.id.popup_collect_tv).setOnClickListener(this);
		view.findViewById(R.id.popup_share_tv).setOnClickListener(this);
		view.findViewById(R.id.popup_faq_tv).setOnClickListener(this);
		view.findViewById(R.id.popup_gift_tv).setOnClickListener(this);
		view.findViewById(R.id.popup_screen_tv).setOnClickListener(this);
		quitText.setOnClickListener(this);
		this.setContentView(view);
		// Wrap-content size lets the layout decide the popup's dimensions, unlike a fixed dp size.
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()){
			case R.id.popup_collect_tv:
				// This popup is the callback, so the result appears in onReceivedData below.
				HttpEngine.getInstance().addGame(context, null, null, null, gameData, this);
				break;
			case R.id.popup_share_tv:
				// The game's URL is passed through Uri.encode so that its own query characters
				// stay inside the single url parameter of the share link.
				ShareHelper.share((Activity) context,
						"我在［药丸］里玩"+gameData.getTitle()+"，大家快来陪我玩",
						gameData.getDescrip(), gameData.getIcon(),
						"http://h5.portal.example/frontend/ShareGame.html?userID="+
								((UserData)CacheUtil.getObject(context, "userData", new UserData()) ).getUserID()+
								"&url="+Uri.encode(gameData.getUrl()), this);
				break;
			// Opens the in-app web view on the error-report page, tagged with the cached user ID
			// and this game's ID.
			case R.id.popup_faq_tv:
				// 遇到问题
				context.startActivity(new Intent(context,
						WebviewActivity.class)
						.putExtra("title",
								context.getString(R.string.game_faq))
						.putExtra(
								"url",
								"http://h5.portal.example/frontend/GameErrorReport.html?userID="
										+ ((UserData)CacheUtil.getObject(context, "userData", new UserData()) ).getUserID()
										+ "&gameID="
										+ gameData
										.getGameID()));
				break;
			// Finishes the host activity; the popup itself is dismissed by the shared call after
			// the switch.
			case R.id.popup_quit_tv:
				((Activity) context).finish();
				break;
			default:
				break;
		}
		// Reached after every case, including default, so each click closes the popup.
		dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onReceivedData(int apiType, Object data, int errorID, int flag) {
		// Network failure (errorID 1) is checked first. For add-game responses, code 0 means
		// added, code 7 means already collected, and otherwise the server message is shown, or a
		// generic failure text if the data is null.
		if (errorID == 1) {
			CommonUtils.showToast(context,
					R.string.tip_network_error);
		} else if (apiType == HttpEngine.API_ID_ADD_GAME) {
			BaseData baseData = (BaseData) data;
			if (baseData != null && baseData.getCode() == 0) {
				CommonUtils.showToast(context, R.string.add_succ);
			} else if (baseData != null && baseData.getCode() == 7) {
				CommonUtils.showToast(context, R.string.already_add);
			}else {
				CommonUtils.showToast(context,
						baseData == null ? context.getString(R.string.tip_get_data_failed) :
								baseData.getMsg());
			}
		}
	}

	@Override
	public void onRequestStart(int apiType) {

	}

	@Override
	public void onRequestEnd(int apiType) {

	}

	/**
	 * Reached because the share action passes this popup as its listener.
	 */
	@Override
	public void onResult(SHARE_MEDIA share_media) {
		CommonUtils.showToast(context,
				R.string.share_succ);
	}

	/**
	 * Failed and cancelled shares show nothing.
	 */
	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {

	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {

	}
}
