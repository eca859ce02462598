/*
 * Hosts one full-screen WebView that loads a fixed start page with JavaScript and DOM storage
 * enabled, and keeps every link inside that view. While a page loads, a separately inflated layout
 * holding an ad and a progress text is attached inside the WebView in onPageStarted. The chrome
 * client's progress callback updates that text, and onPageFinished removes the layout again. The
 * Back key walks the WebView history first. With no history left, two presses within 2000 ms send
 * the user to the home screen and end the process.
 */
package com.calbevik.spbet3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity
{

	/**
	 * Static, so getWeb and setWeb reach the same view from any instance; onCreate sets it, and
	 * every later call relies on that.
	 */
	private static WebView web = null;
	private ProgressDialog progressBar = null;

	private AdView adView;

	public static WebView getWeb()
	{
		return web;
	}

	public static void setWeb(WebView web)
	{
		MainActivity.web = web;
	}

	/** Called when activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// clear title bar show full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		// Must run after setContentView, or the lookup finds no view to use for all the getWeb
		// calls below.
		setWeb(findViewById(R.id.webView1));
		getWeb().getSettings().setJavaScriptEnabled(true);
		getWeb().requestFocus();
		getWeb().requestFocusFromTouch();

		// For cache
		getWeb().getSettings().setAppCacheEnabled(true);
		getWeb().getSettings().setAppCacheMaxSize(1024 * 10);
		getWeb().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// for multiple windows context
		getWeb().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Create an ad.
		AdSize adSize = new AdSize(300, 250);

		// Create an ad.
		adView = new AdView(this, AdSize.createAdSize(adSize, this),
				"YOUR_AD_UNIT_ID");

		LayoutInflater inflater = LayoutInflater.from(this);
		// The overlay is inflated without a parent, so it only appears once onPageStarted attaches
		// it.
		View _loadingPage = inflater.inflate(R.layout.popads, null);

		// Loading text
		txt_loading_text = _loadingPage.findViewById(R.id.txt_loading_text);
		loadingLayout = _loadingPage.findViewById(R.id.layout1);
		// Add the adView to it
		loadingLayout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		// Keep focus on the WebView when it is touched
		getWeb().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				getWeb().requestFocus();
				// Returning false lets the WebView still handle the touch itself.
				return false;
			}
		});
		// These calls run after the earlier cache setup, so they decide the final state: a cache
		// limit of 1024 * 1024 * 8 = 8388608 bytes and LOAD_NO_CACHE, since the second
		// setCacheMode replaces LOAD_DEFAULT.
		getWeb().getSettings().setAppCacheEnabled(true);
		getWeb().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getWeb().getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		getWeb().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		getWeb().getSettings().setUseWideViewPort(true);
		getWeb().getSettings().setLoadWithOverviewMode(true);
		getWeb().getSettings().setDomStorageEnabled(true);
		getWeb().getSettings().setBuiltInZoomControls(true);
		getWeb().getSettings().setSupportZoom(true);
		getWeb().zoomIn();
		getWeb().zoomOut();
		// To handle webview links in the webview instead of opening a browser
		getWeb().setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the URL here and returning true keeps the navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl)
			{
				return;
			}

			// Show the loading overlay with the ad while a page loads
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);

				ViewGroup layout = findViewById(R.id.webView1);
				// A view can have only one parent, so this check stops the overlay from being
				// added a second time when another page start fires before the first page
				// finishes.
				if (loadingLayout.getParent() == null)
					layout.addView(loadingLayout, param);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				ViewGroup vG = findViewById(R.id.webView1);
				// Clears every child view of the WebView, which takes the loading overlay off
				// again.
				vG.removeAllViews();
			}
		});

		getWeb().setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// For example, a newProgress of 40 shows "Page is loading, please wait...40%".
				txt_loading_text.setText("Page is loading, please wait..."
						+ String.valueOf(newProgress) + "%");
				super.onProgressChanged(view, newProgress);
			}
		});
		getWeb().loadUrl("https://www.bet365.com/home/?affiliate=YOUR_AFFILIATE_ID");
	}

	private PopupWindow popwindow;
	private View viewuserhelp;
	private LinearLayout loadingLayout;
	private TextView txt_loading_text;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the Back key is consumed; returning false for any other key leaves it to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && getWeb().canGoBack())
			getWeb().goBack();
		else if (keyCode == KeyEvent.KEYCODE_BACK)
			exit();
		else
			return false;
		return true;
	}

	public void exit()
	{
		// isExit marks a first press that is still pending; the handler clears it when the delayed
		// message arrives.
		if (!isExit)
		{
			isExit = true;
			Toast.makeText(getApplicationContext(), "Click Again to Exit", Toast.LENGTH_SHORT)
					.show();
			// Reset isExit after 2000ms so a second press must come quickly
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		else
		{
			// Set the HOME screen
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			System.exit(0);
		}
	}

	boolean isExit;
	/**
	 * Created on the activity's thread when the activity is constructed, so handleMessage resets
	 * the flag on that same thread.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			isExit = false;
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the ad before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}
}
