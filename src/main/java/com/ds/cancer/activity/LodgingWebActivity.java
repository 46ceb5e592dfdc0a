/*
 * Shows a lodging booking web page in a ProgressWebView and passes the user's and hospital's
 * details as query parameters. initView turns on JavaScript and single-column layout. initData
 * takes the saved name and ID card from preferences and the hospital, price and date from the
 * Intent, then builds and loads the URL. Links inside the page open in the same view, and the page
 * reloads whenever the activity stops.
 */
package com.ds.cancer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ds.cancer.R;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

public class LodgingWebActivity extends BaseActivity {

	private ProgressWebView lodging_webview;

	@Override
	protected void initView() {
			setContentView(R.layout.activity_lodging_web);
			
			lodging_webview = (ProgressWebView)findViewById(R.id.lodging_webview);
			lodging_webview.getSettings().setJavaScriptEnabled(true);
			lodging_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			lodging_webview.getSettings().setLoadWithOverviewMode(true);		
		
	}

	@Override
	protected void initData() {
		// A missing preference value becomes an empty string in the URL.
		SharedPreferences sp = getSharedPreferences("com.ds.Cancer", MODE_PRIVATE);
		String userName=sp.getString("userName", "");
		String idcard=sp.getString("idcard", "");
	    
	    Intent intent = getIntent();
	    // A missing extra is null, and string concatenation turns it into the text null in the
	    // URL.
	    String hospitalName = intent.getStringExtra("hospitalName");
	    String hospitalId = intent.getStringExtra("hospitalId");
	    String stayPrice = intent.getStringExtra("stayPrice");
	    String date = intent.getStringExtra("date");
	    String url = "http://api.vendor.example/moon/stay.html";
		// A number from 0 to 99 is added as a bare query item, which makes successive URLs differ,
		// as in ...&orderType=1&42.
		int randomNum = (int)(Math.random()*100);
		initToolBar(getString(R.string.app_name1));	
		lodging_webview.loadUrl(url+"?userId="+ServerApi.USER_ID+"&hospitalName="+hospitalName+"&hospitalId="+hospitalId+"&stayPrice="+stayPrice+"&appointDate="+date+"&userName="+userName+"&idcard="+idcard+"&mobile="+ServerApi.USER_PHONE+"&orderType=1&"+randomNum);
        lodging_webview.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);		
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);	
					// Shows the view each time a page finishes loading.
					lodging_webview.setVisibility(View.VISIBLE);
				}								
			});
	    
		
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Reloads the page each time the activity is no longer visible.
		lodging_webview.reload();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LodgingWebActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LodgingWebActivity");
		MobclickAgent.onResume(this);
	}
}
