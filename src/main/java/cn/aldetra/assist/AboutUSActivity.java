/*
 * Shows a title-less screen whose body is a WebView loading an HTML page. onCreate sets the layout
 * first because the top bar and the web view are both looked up in it.
 */
package cn.aldetra.assist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.aldetra.context.AppContext;
import cn.aldetra.topbar.controller.TopBarManager;

/**
 * @describe 
 * 关于我们
 */
public class AboutUSActivity extends Activity implements View.OnClickListener{

	private WebView webView;
	private TopBarManager topBarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		
		initTopbar();
		initWebView();
	}

	private void initTopbar() {
		View topbarView = findViewById(R.id.moreTopbar);
		topBarManager = new TopBarManager(topbarView,this, true);
		topBarManager.setChannelText(R.string.about);
		topBarManager.setLeftBtnVisibile(View.GONE);
		
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.wvAboutus);
		WebSettings wSet = webView.getSettings();
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wSet.setJavaScriptEnabled(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setSupportZoom(true);
		wSet.setDefaultTextEncodingName("UTF-8");
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// With a fid of 12, the page is the ABOUTUS_URL string followed by aboutus/12.html.
		// Nothing is inserted between the two, so any separator must already end the resource
		// string.
		webView.loadUrl(getString(R.string.ABOUTUS_URL) + "aboutus/"
				+ AppContext.getFid(getApplicationContext()) + ".html");

	}

	@Override
	public void onClick(View v) {
		v.getId();
		
	}

}
