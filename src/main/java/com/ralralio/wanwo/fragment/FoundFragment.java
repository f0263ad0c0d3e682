/*
 * Shows a static page of one image and five text entries, each of which opens WebviewActivity with
 * a title and a page address. All six views share one click listener, the fragment itself, and
 * onClick picks the destination by view id. Most addresses carry the stored userId and the app
 * version as query parameters, read from PrefUtils and CommonUtils at the moment of the tap. Each
 * click is bracketed by NBSEventTraceEngine enter and exit calls.
 */
package com.ralralio.wanwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.PrefUtils;

@NBSInstrumented
public class FoundFragment extends Fragment implements OnClickListener {

	/**
	 * Adds nothing to the base class; the fragment keeps no fields, so every value a tap needs is
	 * read fresh when the tap happens.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself;
		// attaching it here as well would add it to the container twice.
		View view = inflater.inflate(R.layout.fragment_found, container, false);

		bindClickListeners(view);

		return view;
	}

	/**
	 * Every view wired here uses this fragment as its listener, so a view added to the layout
	 * needs both a line here and a matching case in onClick, or its taps do nothing.
	 */
	private void bindClickListeners(View view) {

		view.findViewById(R.id.found_ad_image).setOnClickListener(this);
		view.findViewById(R.id.found_huodongfanxian_tv).setOnClickListener(this);
		view.findViewById(R.id.found_renwujishi_tv).setOnClickListener(this);
		view.findViewById(R.id.found_huodongzhuanqu_tv).setOnClickListener(this);
		view.findViewById(R.id.found_changjianwenti_tv).setOnClickListener(this);
		view.findViewById(R.id.found_wentifankui_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The enter call is paired with the exit call after the switch; every case ends with break
		// rather than return, so the exit call runs on every path.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			// The ad image and the text entry below build identical intents, so both open the same
			// page with the same title.
			case R.id.found_ad_image:
				// The userId is read from preferences on each tap rather than cached, so a change
				// of login since the view was built is reflected in the address.
				getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class).
						putExtra("title", "活动返现").
						putExtra("url", "http://h5.gamehub.example/frontend/activity-ret.html?" +
								"userID=" + PrefUtils.getValue(getActivity().getApplicationContext(), "userId")
								+"&version="+ CommonUtils.getVersion(getActivity())));
				break;
			case R.id.found_huodongfanxian_tv:
				getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class).
						putExtra("title", "活动返现").
						putExtra("url", "http://h5.gamehub.example/frontend/activity-ret.html?" +
								"userID=" + PrefUtils.getValue(getActivity().getApplicationContext(), "userId")
								+"&version="+ CommonUtils.getVersion(getActivity())));
				break;
			case R.id.found_renwujishi_tv:
				getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class).
						putExtra("title", "任务集市").
						putExtra("url", "http://h5.gamehub.example/frontend/TaskList.html?" +
								"userID=" + PrefUtils.getValue(getActivity().getApplicationContext(), "userId")
								+"&version="+ CommonUtils.getVersion(getActivity())));
				break;
			case R.id.found_huodongzhuanqu_tv:
				getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class).
						putExtra("title", "活动专区").
						putExtra("url", "http://h5.gamehub.example/frontend/Activity.html?" +
								"userID=" + PrefUtils.getValue(getActivity().getApplicationContext(), "userId")
								+"&version="+ CommonUtils.getVersion(getActivity())));
				break;
			// The only entry that sends no userID: the query carries just the version, and the
			// page sits on a different host from the others.
			case R.id.found_changjianwenti_tv:
				getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class).
						putExtra("title", "常见问题").
						putExtra("url", "http://app.gamehub.example/frontend/FrequentQA.html?" + "version=" + CommonUtils.getVersion(getActivity())));
				break;
			case R.id.found_wentifankui_tv:
				// The only title taken from a string resource; the other titles are literals.
				getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class).
						putExtra("title", getString(R.string.faq)).
						putExtra("url", "http://h5.gamehub.example/frontend/AppErrorReport.html?" +
								"userID=" + PrefUtils.getValue(getActivity().getApplicationContext(), "userId")
								+"&version="+ CommonUtils.getVersion(getActivity())));
				break;
			// Reached only by views that were not registered in bindClickListeners, and does
			// nothing.
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
