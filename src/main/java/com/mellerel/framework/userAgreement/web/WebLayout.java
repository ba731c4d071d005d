/*
 * Builds a dialog view in code: a title bar with a centred title and a right-aligned close button,
 * and below it a web view with JavaScript enabled that fills the rest. The public fields let
 * callers set the text, listen for close and load pages. setTitle, setUrl and
 * setOnCloseClickListener only pass their arguments on to those views.
 */
package com.mellerel.framework.userAgreement.web;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

/**
 * WebDialog 的内容：标题栏（标题和关闭按钮）和下面的网页
 */
public class WebLayout extends RelativeLayout {

	public TextView titleView;
	public Button closeButton;
	public WebView webView;

	public WebLayout(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);

		RelativeLayout titleBar = new RelativeLayout(context);
		// The web view is placed below the view whose id is 1.
		titleBar.setId(1);
		titleBar.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 44)));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		titleBar.addView(titleView, titleParams);

		closeButton = new Button(context);
		closeButton.setText("关闭");
		// The close button spans the bar's full height and sits at its right edge, while the title
		// stays centred on its own.
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		titleBar.addView(closeButton, closeParams);

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this web view instead of handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This must match the id given to titleBar. If one is changed without the other, the web
		// view loses its anchor and overlaps the bar from the top.
		webParams.addRule(BELOW, 1);
		addView(webView, webParams);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setUrl(String url) {
		webView.loadUrl(url);
	}

	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}
}
