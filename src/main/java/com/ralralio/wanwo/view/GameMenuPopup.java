/*
 * A popup menu shown over a game, whose buttons share the game, add it to the user's collection,
 * open game feedback, close the menu or finish the host activity. The constructor inflates one of
 * two layouts, chosen by menuType, and routes every button to onClick. onClick always dismisses
 * the popup once the chosen action has run. Share and collect results go to the host context, cast
 * to the listener types, rather than to this popup's own callbacks.
 */
package com.ralralio.wanwo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.ShareHelper;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.net.HttpEngine;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

@NBSInstrumented
public class GameMenuPopup extends PopupWindow implements View.OnClickListener,
		HttpEngine.HttpCallback, UMShareListener {
	/**
	 * Must be an Activity for every button except menu_close. For share and collect it must also
	 * implement UMShareListener and HttpEngine.HttpCallback, or the casts in onClick throw.
	 */
	private Context context;
	private GameData gameData;
	/**
	 * Only the value 1 selects the left-hand layout; any other value selects the default layout.
	 */
	private int menuType;

	public GameMenuPopup(Context context, GameData gameData, int menuType){
		this.context = context;
		this.gameData = gameData;
		this.menuType = menuType;
		initView();
	}

	private void initView(){
		View view;
		if(menuType == 1){
			view = LayoutInflater.from(context).inflate(R.layout.popup_game_menu_left, null);
		}else {
			view = LayoutInflater.from(context).inflate(R.layout.popup_game_menu, null);
		}
		view.findViewById(R.id.menu_share).setOnClickListener(this);
		view.findViewById(R.id.menu_collect).setOnClickListener(this);
		view.findViewById(R.id.menu_faq).setOnClickListener(this);
		view.findViewById(R.id.menu_close).setOnClickListener(this);
		view.findViewById(R.id.game_close).setOnClickListener(this);
		this.setContentView(view);
		// Fixed size of 240 by 215 dp, converted to pixels for the current screen density.
		this.setWidth(CommonUtils.dip2px(context, 240));
		this.setHeight(CommonUtils.dip2px(context, 215));
		this.setFocusable(true);
		this.update();
		// Fully transparent (alpha 0), so only the inflated layout's own background is visible.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()){
			// The share link embeds the user ID held by the HttpEngine singleton, and its result
			// goes to the host context's listener.
			case R.id.menu_share:
				//分享
				ShareHelper.share((Activity) context, "我在［药丸］里玩"+gameData.getTitle()+"，大家快来陪我玩",
						gameData.getDescrip(), gameData.getIcon(),
						"http://h5.portal.example/frontend/ShareGame.html?userID="+
								HttpEngine.getInstance().getUserData().getUserID()+
								"&url=http://a.app.qq.com/o/simple.jsp?pkgname=com.ralralio.wanwo#opened", (UMShareListener)context);
				break;
			case R.id.menu_collect:
				//收藏
				HttpEngine.getInstance().addGame(context, null, null, null, gameData, (HttpEngine.HttpCallback)context);
				break;
			case R.id.menu_faq:
				//问题反馈
				CommonUtils.openGameFeedback((Activity)context, gameData);
				break;
			// The popup is dismissed before finishing, so it is no longer showing when the host
			// activity closes.
			case R.id.game_close:
				dismiss();
				((Activity)context).finish();
				break;
			case R.id.menu_close:
				dismiss();
				break;
			default:
				break;
		}
		// Runs for every id, including unmatched ones, so any click closes the menu.
		dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onReceivedData(int apiType, Object data, int errorID, int flag) {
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

	@Override
	public void onResult(SHARE_MEDIA share_media) {
		CommonUtils.showToast(context,
				R.string.share_succ);
	}

	/**
	 * Share errors and cancellations are ignored, so neither shows a toast.
	 */
	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {

	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {

	}
}
