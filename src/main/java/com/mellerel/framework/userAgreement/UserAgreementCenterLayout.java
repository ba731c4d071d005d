/*
 * Builds a fixed-size white panel that shows a privacy agreement page in a WebView. The
 * constructor calls init, which first builds the inner panel and then the horizontal row that
 * holds it, adds the panel to the row and adds the row to this view. The page chosen depends on
 * the game id from the platform stats data and the login SDK id from the platform handler, both
 * read once when the view is built.
 */
package com.mellerel.framework.userAgreement;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;
import com.elvano.android.framework.util.OtherUtils;

public class UserAgreementCenterLayout extends RelativeLayout {
	
	/**
	 * Set in createLinearLayout to the white panel that holds the WebView.
	 */
	public RelativeLayout relativeLayoutOne;
	/**
	 * Assigned twice during construction, both times to the same row: once inside
	 * createLinearLayout and again from its return value in init.
	 */
	public LinearLayout parentLayout;
	public UserAgreementCenterLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		parentLayout = createLinearLayout(context);
		this.addView(parentLayout);
	}
	private LinearLayout createLinearLayout(Context context){
		relativeLayoutOne = createOneRelativeLayout(context);
		parentLayout = createParentLayout(context);
		parentLayout.addView(relativeLayoutOne);
		return parentLayout;
	}
	
	private LinearLayout createParentLayout(Context context){
		LinearLayout backLayout = new LinearLayout(context);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row fills the parent's width, is 211dp tall to match the panel height, and is
		// shifted 30dp in from the left edge.
		RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 211));
		bparams.leftMargin = LayoutUtils.dip2px(context, 30);
		backLayout.setLayoutParams(bparams);
		return backLayout;
	}
	
	private WebView createOneWebView(Context context){
		WebView webView = new WebView(context);
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webParams.addRule(RelativeLayout.BELOW, 1);
		webView.setLayoutParams(webParams);
		
		WebSettings webSettings = webView.getSettings();
		String userAgentString = OtherUtils.getUserAgent(context);
		// Every occurrence of Linux in the device user agent is replaced by Android before the
		// agent is set; replaceAll takes a regular expression, and this one matches the literal
		// word.
		userAgentString = userAgentString.replaceAll("Linux", "Android");
		webSettings.setUserAgentString(userAgentString);
		// JavaScript is enabled, and the wide viewport setting honours the page's viewport meta
		// tag so the page scales to the panel.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		return webView;
	}
	
	private RelativeLayout createOneRelativeLayout(Context context){
		RelativeLayout oneRelativeLayout = new RelativeLayout(context);
		oneRelativeLayout.setBackgroundColor(Color.WHITE);
		// The panel is 270 by 211 dp, converted to pixels, with 16dp padding on every side, so the
		// WebView gets a content area of 238 by 179 dp.
		int layoutWidth = LayoutUtils.dip2px(context, 270);
		int layoutHeight = LayoutUtils.dip2px(context, 211);
		LayoutParams params = new LayoutParams(layoutWidth,layoutHeight);
		oneRelativeLayout.setLayoutParams(params);
		int padding = LayoutUtils.dip2px(context, 16);
		oneRelativeLayout.setPadding(padding, padding, padding, padding);
		WebView oneWebView = createOneWebView(context);
		// The stats map value is cast to String, so a value of any other type throws
		// ClassCastException here.
		String game_id = (String) PlatformData.getInstance().getStatsData().get("game_id");
		String sdkId = PlatformHandler.getInstance().getLoginSdkId();
		// The game id is checked before the SDK ids, so game 376 gets its own page even under
		// those SDKs; every other case falls to the default page.
		if("376".equals(game_id)){
			oneWebView.loadUrl("https://m.publisher.example/about/privacy.html?noheader=100&cid=m_bs_privacy");
		}else if(("0010015".equals(sdkId))||("0010238".equals(sdkId))){
			oneWebView.loadUrl("https://m.publisher.example/about/privacy.html?noheader=1");
		}else{
			oneWebView.loadUrl("https://m.publisher.example/about/privacy.html?noheader=100&cid=m_cp_privacy");
		}
		
		oneWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links tapped in the page are loaded into this same WebView.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		oneRelativeLayout.addView(oneWebView);
		
		return oneRelativeLayout;
	}
	
}
