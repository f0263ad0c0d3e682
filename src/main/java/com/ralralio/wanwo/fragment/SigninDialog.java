/*
 * Shows a seven-day sign-in strip in a dialog. The constructor inflates the layout, binds four
 * per-day view arrays by index, and paints them from SigninData through renderSignin, which reads
 * comma-separated award types and parameters, a zero-based today index and a status string of '0'
 * and '1' characters. Tapping a day asks HttpEngine either to make up a missed past day or to
 * claim today's award, and results go to the callback the caller supplied. The weekly button
 * requests the weekly award only when no day is still '0'. refresh repaints the same views from
 * new data.
 */
package com.ralralio.wanwo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.ralralio.wanwo.DecorationRes;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.data.SigninData;
import com.ralralio.wanwo.net.HttpEngine;

public class SigninDialog extends Dialog {

	/**
	 * The four id arrays are parallel: index i in each refers to day i, and bindViews indexes all
	 * of them with the same i, so they must keep the same length of seven.
	 */
	int[] rewardIds = { R.id.signin_reward_1, R.id.signin_reward_2, R.id.signin_reward_3, R.id.signin_reward_4, R.id.signin_reward_5, R.id.signin_reward_6, R.id.signin_reward_7 };

	private Context context;
	private HttpEngine.HttpCallback listener;
	private View contentView;

	final int[] statusIds = { R.id.signin_status_1, R.id.signin_status_2, R.id.signin_status_3, R.id.signin_status_4, R.id.signin_status_5, R.id.signin_status_6, R.id.signin_status_7 };
	int[] weekdayIds = { R.id.signin_weekday_1, R.id.signin_weekday_2, R.id.signin_weekday_3, R.id.signin_weekday_4, R.id.signin_weekday_5, R.id.signin_weekday_6, R.id.signin_weekday_7 };
	int[] dayIds = { R.id.monday, R.id.tuesday, R.id.wensday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday };
	/**
	 * Sized from the id arrays, so each holds exactly one view per day.
	 */
	ImageView[] statusImages = new ImageView[statusIds.length];
	ImageView[] rewardImages = new ImageView[rewardIds.length];
	TextView[] weekdayTexts = new TextView[statusIds.length];
	RelativeLayout[] dayLayouts = new RelativeLayout[statusIds.length];

	/**
	 * defStyle is passed to Dialog as its theme. Views are bound and painted inside the
	 * constructor, so data must be complete when the dialog is created.
	 */
	public SigninDialog(Context context, int defStyle, SigninData data, HttpEngine.HttpCallback listener) {
		super(context, defStyle);
		this.context = context;
		this.listener = listener;

		bindViews();
		renderSignin(data);
	}

	private void bindViews() {

		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_signin_2, null);

		for (int i = 0; i < statusIds.length; i++) {
			statusImages[i] = (ImageView) contentView.findViewById(statusIds[i]);
			rewardImages[i] = (ImageView) contentView.findViewById(rewardIds[i]);
			weekdayTexts[i] = (TextView) contentView.findViewById(weekdayIds[i]);
			dayLayouts[i] = (RelativeLayout) contentView.findViewById(dayIds[i]);
		}

		// The dialog's content is the inflated view, and all later lookups go through contentView.
		setContentView(contentView);
	}

	private void renderSignin(SigninData data) {

		// status.length drives the loop, so awards and param need at least that many
		// comma-separated items, and status can have at most seven characters to fit the view
		// arrays.
		final String[] awards = data.getAward().split(",");
		final String[] param = data.getParam().split(",");
		// today is zero-based, compared against i: days below it are past, the day equal to it is
		// today, and days above it are future.
		final int today = data.getToday();
		final char[] status = data.getStatus().toCharArray();
		for (int i = 0; i < status.length; i++) {

			// Past days always get the jiao2 background. Status '0' shows buqian and '1' shows
			// lingq. Reward types "0" and "3" map to fixed drawables, while type "1" sets no
			// reward image here.
			if (i < today) {
				weekdayTexts[i].setBackgroundResource(R.drawable.jiao2);
				if (status[i] == '0') {
					statusImages[i].setImageResource(R.drawable.buqian);
				} else if (status[i] == '1') {
					statusImages[i].setImageResource(R.drawable.lingq);
				}
				if (awards[i].equals("0")) {
					rewardImages[i].setImageResource(R.drawable.shuijing2);
				} else if (awards[i].equals("3")) {
					rewardImages[i].setImageResource(R.drawable.jingbi_grey);
				} else if (awards[i].equals("2")) {
					// Type "2" picks from DecorationRes at param minus 10; for example, param "12"
					// selects index 2. A param below 10 gives a negative index and throws.
					rewardImages[i].setImageResource(DecorationRes.rewardDrawablesDone[Integer
							.parseInt(param[i]) - 10]);
				}
			} else {

				// Today is painted with the done images when already signed, and with the pending
				// images when not.
				if (i == today) {
					if (status[i] == '1') {
						statusImages[i].setImageResource(R.drawable.lingq);
						weekdayTexts[i].setBackgroundResource(R.drawable.jiao2);
						if (awards[i].equals("0")) {
							rewardImages[i].setImageResource(R.drawable.shuijing2);
						} else if (awards[i].equals("3")) {
							rewardImages[i].setImageResource(R.drawable.jingbi_grey);
						} else if (awards[i].equals("2")) {
							rewardImages[i].setImageResource(DecorationRes.rewardDrawablesDone[Integer
									.parseInt(param[i]) - 10]);
						}
					} else {
						weekdayTexts[i].setBackgroundResource(R.drawable.jiao1);
						statusImages[i].setImageResource(R.drawable.qiand);
						if (awards[i].equals("0")) {
							rewardImages[i].setImageResource(R.drawable.shuijing);
						} else if (awards[i].equals("3")) {
							rewardImages[i].setImageResource(R.drawable.jingbi_yellow);
						} else if (awards[i].equals("2")) {
							rewardImages[i].setImageResource(DecorationRes.rewardDrawablesPending[Integer
									.parseInt(param[i]) - 10]);
						}
					}
				} else {
					weekdayTexts[i].setBackgroundResource(R.drawable.jiao1);
					statusImages[i].setImageResource(R.drawable.qiand);
					((RelativeLayout) statusImages[i].getParent()).setAlpha(0.5f);
					if (awards[i].equals("0")) {
						rewardImages[i].setImageResource(R.drawable.shuijing);
					} else if (awards[i].equals("3")) {
						rewardImages[i].setImageResource(R.drawable.jingbi_yellow);
					} else if (awards[i].equals("2")) {
						rewardImages[i].setImageResource(DecorationRes.rewardDrawablesPending[Integer
								.parseInt(param[i]) - 10]);
					}
				}
			}

			// Set anew on every render, so refresh replaces the previous listener, and the new
			// closure captures the new awards, params, status and today.
			dayLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// day layouts carry a 1-based tag
					int tag = Integer.parseInt(v.getTag().toString()) - 1;
					Log.e("SigninDialog", "weekly is onClick , tag = " + tag);
					// flag encodes the reward and travels with the request. Type "0" prefixes "4"
					// to param, so "20" becomes 420; "3" prefixes "5", giving 520; "2" uses param
					// itself; "1" gives 2; any other type leaves 0.
					int flag = 0;
					if (awards[tag].equals("0")) {
						flag = Integer.parseInt("4" + param[tag]);
					} else if (awards[tag].equals("1")) {
						flag = 2;
					} else if (awards[tag].equals("2")) {
						flag = Integer.parseInt(param[tag]);
					} else if (awards[tag].equals("3")) {
						flag = Integer.parseInt("5" + param[tag]);
					}
					// Only unsigned days send anything: a past day calls makeUpSignin with its
					// zero-based index, and today calls getSigninAward. Signed days and future
					// days do nothing.
					if ((tag < today) && status[tag] == '0') {
						Log.e("SigninDialog", "tag = " + tag);
						HttpEngine.getInstance().makeUpSignin(context, String.valueOf(tag), listener, flag);
					} else if ((tag == today) && status[tag] == '0') {
						HttpEngine.getInstance().getSigninAward(context, awards[tag], param[tag],
								String.valueOf(today), listener, flag);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

		contentView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		contentView.findViewById(R.id.weekly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				boolean isAllSignin = false;
				// The result is true only when every character is something other than '0'; an
				// empty status string leaves it false, so no request is sent.
				for (int i = 0; i < status.length; i++) {
					if (status[i] == '0') {
						isAllSignin = false;
						break;
					} else {
						isAllSignin = true;
					}
				}
				if (isAllSignin) {
					HttpEngine.getInstance().getWeeklyAward(context, listener);
				}
				NBSEventTraceEngine.onClickEventExit();

			}
		});

		contentView.findViewById(R.id.invite_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Launched from the dialog's context while the dialog stays open.
				context.startActivity(new Intent(context, WebviewActivity.class)
						.putExtra("title", "邀请好友")
						.putExtra(
								"url",
								"http://h5.gamehub.example/frontend/InviteFriend.html?"
										+ "userID="
										+ PrefUtils.getValue(context.getApplicationContext(),
												"userId")));
				NBSEventTraceEngine.onClickEventExit();

			}
		});

	}

	public void refresh(SigninData data) {
		Log.e("SigninDialog", "refreshDialog");
		// Repaints into the views bound at construction; nothing is inflated again.
		renderSignin(data);
	}
}
