/*
 * Dialog that shows either the user service agreement or the privacy agreement in a WebLayout that
 * fills the screen over a transparent background. onCreate builds the layout and wires its close
 * button. showme calls show first, which runs onCreate on the first showing, so the layout exists
 * before the title and address are set. The page address comes from a stored preference when one
 * is set, and otherwise from a fallback chosen by game id and, for privacy, by login SDK id.
 */
package com.mellerel.framework.userAgreement.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.constant.PreferenceTools;

/**
 * 用来显示用户协议的弹出框
 *
 */
public class WebDialog extends AlertDialog {
	
	 private WebLayout          mLayout;
	 private Activity           mActivity;
	
	 /**
	  * showme compares only against services, so any other value, privacy included, selects the
	  * privacy agreement.
	  */
	 private int services = 1;
	 private int privacy = 2;
	
	public WebDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		setOwnerActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		mLayout = new WebLayout(mActivity);
		setContentView(mLayout);

		// Tapping outside closes the dialog through the normal cancel path, not through myDismiss.
		setCanceledOnTouchOutside(true);

		// Dialog的背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		mLayout.setOnCloseClickListener( mCloseListener );
	}
	
	public void showme( int whichWeb ) {
		show();
		if ( mLayout == null || mActivity == null ) {
			return;
		}
		
		String url = "";
		if ( whichWeb == services ) {
			mLayout.setTitle("用户服务协议");
			url = PreferenceTools.getString(mActivity, "services");
			// An empty or missing stored address falls back to a built-in one, with a separate
			// address for game 376.
			if(TextUtils.isEmpty(url)){
				String game_id = (String) PlatformData.getInstance().getStatsData().get("game_id");
				if("376".equals(game_id)){
					url = "https://m.publisher.example/about/services.html?noheader=100&cid=m_bs_service";
				}else{
					url = "https://m.publisher.example/about/services.html?noheader=1";
				}
				
			}
		} else {
			mLayout.setTitle("隐私协议");
			url = PreferenceTools.getString(mActivity, "privacy");
			// The SDK id is read even when a stored address exists, but it is used only in the
			// fallback branch.
			String sdkId = PlatformHandler.getInstance().getLoginSdkId();
			if(TextUtils.isEmpty(url)){
				
				String game_id = (String) PlatformData.getInstance().getStatsData().get("game_id");
				if("376".equals(game_id)){
					url = "https://m.publisher.example/about/privacy.html?noheader=100&cid=m_bs_privacy";
				}else if(("0010015".equals(sdkId))||("0010238".equals(sdkId))){
					 url = "https://m.publisher.example/about/privacy.html?noheader=1";
				}else{
					 url = "https://m.publisher.example/about/privacy.html?noheader=100&cid=m_cp_privacy";
				}
			}
		}
		mLayout.setUrl(url);
	}
	
	private View.OnClickListener mCloseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			myDismiss();
		}
	};
	
	/**
	 * Dismisses only while the dialog is showing and the owner activity exists and is not
	 * finishing, so a close tap during activity teardown does nothing.
	 */
	private void myDismiss() {
		if ( isShowing() ) {
			Activity owner = getOwnerActivity();
			if ( ( null != owner ) && ( !owner.isFinishing() ) ) {
				dismiss();
			}
		}
	}
}
