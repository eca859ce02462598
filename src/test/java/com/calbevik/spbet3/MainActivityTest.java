/*
 * Robolectric tests that launch MainActivity through the manifest's launcher intent and check its
 * full-screen window, WebView settings, loading overlay, link handling, back-key exit and touch
 * focus. The @Before method builds a fresh activity for each test and reads the WebView through
 * MainActivity's static accessor. Tests then pull the WebView's clients and listeners from its
 * shadow and call them directly to stand in for page and input events.
 */
package com.calbevik.spbet3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.ads.AdView;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity activity;
	/**
	 * Holds the WebView captured after setup, so a later setWeb call does not change it.
	 */
	private WebView web;

	@Before
	public void start()
	{
		// Start what the manifest's launcher entry names, as Android does.
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails here, before any activity is built, if the launcher entry names another class.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup drives create, start and resume, so the WebView and its clients exist before any
		// test runs.
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		web = MainActivity.getWeb();
	}

	private boolean press(int keyCode)
	{
		// Returns onKeyDown's result, where true means the activity consumed the key.
		return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void opensFullScreenWebViewOnHomePage()
	{
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// FLAG_FULLSCREEN is one bit of flags, so masking gives nonzero only when it is set.
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertSame(activity.findViewById(R.id.webView1), web);
		WebSettings settings = web.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getJavaScriptCanOpenWindowsAutomatically()
				&& settings.getDomStorageEnabled() && settings.getUseWideViewPort()
				&& settings.getLoadWithOverviewMode() && settings.getBuiltInZoomControls());
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
		// The pattern requires https, a path ending in /home/ and an affiliate query parameter,
		// but any host.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://.*/home/\\?affiliate=.*"));
	}

	@Test
	public void overlayShowsProgressWhileLoadingAndHoldsAd()
	{
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://127.0.0.1/a", null);
		// After two starts in a row, the single child proves a second start adds no second
		// overlay.
		client.onPageStarted(web, "http://127.0.0.1/b", null);
		assertEquals(1, web.getChildCount());
		ViewGroup overlay = (ViewGroup) web.getChildAt(0);
		assertEquals(R.id.layout1, overlay.getId());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 42);
		TextView text = (TextView) overlay.getChildAt(0);
		assertEquals(R.id.txt_loading_text, text.getId());
		assertEquals("Page is loading, please wait...42%", text.getText().toString());
		AdView ad = (AdView) overlay.getChildAt(1);
		float density = activity.getResources().getDisplayMetrics().density;
		// The AdView stub scales dp by density, so this is 300 by 250 pixels at density 1.0 and
		// 600 by 500 at 2.0.
		assertEquals((int) (300 * density), ad.getLayoutParams().width);
		assertEquals((int) (250 * density), ad.getLayoutParams().height);
		// The stub's loadAd sets a gray background, so a non-null background shows loadAd was
		// called.
		assertNotNull("the ad was asked to load", ad.getBackground());
		client.onPageFinished(web, "http://127.0.0.1/b");
		assertEquals(0, web.getChildCount());
	}

	@Test
	public void linksLoadInTheSameWebViewAndErrorsAreSwallowed()
	{
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/link"));
		assertEquals("http://127.0.0.1/link", shadowOf(web).getLastLoadedUrl());
		// There is no assertion: this passes as long as onReceivedError throws nothing.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup failed", "http://127.0.0.1/link");
	}

	@Test
	public void backGoesBackThroughHistory()
	{
		// With two history entries the WebView can go back, so back navigates instead of starting
		// the exit countdown.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void secondBackWithinTwoSecondsExitsToHome()
	{
		assertFalse(press(KeyEvent.KEYCODE_MENU));
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertEquals("Click Again to Exit", ShadowToast.getTextOfLatestToast());
		// Idling the full 2000 ms expires the first press, so the next press shows the toast
		// again; the toast count of 2 shows it did not exit.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertEquals("the first press is forgotten after 2 s", 2, ShadowToast.shownToastCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// At 1999 ms the next press is still inside the window, so it counts as the second press
		// and exits.
		ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
		// Turns System.exit into a SecurityException so the test JVM keeps running; the empty
		// checkPermission lets this manager be installed and later removed.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			press(KeyEvent.KEYCODE_BACK);
			fail("no exit");
		}
		catch (SecurityException expected)
		{
		}
		finally
		{
			// Removed in finally so later tests can exit normally.
			System.setSecurityManager(null);
		}
		// The exit call threw, so the home intent recorded here must have been started before it.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void touchAsksFocusAndGoesOnToTheWebView()
	{
		View.OnTouchListener listener = shadowOf(web).getOnTouchListener();
		// Robolectric's WebView drops focus requests: a WebView set in its place records them.
		boolean[] asked = { false };
		MainActivity.setWeb(new WebView(activity)
		{
			@Override
			public boolean requestFocus(int direction, Rect previouslyFocusedRect)
			{
				// The assignment's value is true, so this records the request and also reports
				// focus as granted.
				return asked[0] = true;
			}
		});
		// Returning false leaves the touch unconsumed, so the event goes on to the WebView.
		assertFalse(listener.onTouch(web, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertTrue(asked[0]);
	}
}
