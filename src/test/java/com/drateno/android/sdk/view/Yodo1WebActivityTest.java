/*
 * Launches Yodo1WebActivity with an intent that carries a url extra and optional flags set to the
 * string "true". It then checks the WebView's load, the back and finish buttons, the dialog sizing
 * and how the WebViewClient routes links. Views are looked up by resource name through RR, and
 * ShadowWebView records loads and goBack calls.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.RR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Yodo1WebActivityTest {
    private static final String URL = "https://example.com/terms";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Yodo1Builder.getInstance().init(app, "test-app-key");
    }

    private Yodo1WebActivity launch(String... flags) {
        Intent intent = new Intent(app, Yodo1WebActivity.class).putExtra("url", URL);
        for (String flag : flags) {
            // Flags are passed as the string "true", not as booleans.
            intent.putExtra(flag, "true");
        }
        return Robolectric.buildActivity(Yodo1WebActivity.class, intent).setup().get();
    }

    private static View view(Yodo1WebActivity activity, String id) {
        return activity.findViewById(RR.id(activity, id));
    }

    @Test
    public void loadsUrlAndBackAndFinishButtonsWork() {
        Yodo1WebActivity activity = launch();
        WebView web = (WebView) view(activity, "drateno_webpage_web");
        ShadowWebView shadowWeb = shadowOf(web);
        // The url extra is loaded when the activity is created.
        assertEquals(URL, shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(activity, "drateno_webpage_actionbar").getVisibility());

        view(activity, "drateno_webpage_back").performClick();
        // With no history, the back button does not call goBack, and the activity stays open.
        assertEquals(0, shadowWeb.getGoBackInvocations());
        shadowWeb.setCanGoBack(true);
        view(activity, "drateno_webpage_back").performClick();
        // Once the WebView can go back, one click calls goBack once.
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        view(activity, "drateno_webpage_finish").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogTakesSizeFromDisplayAndActionBarCanBeHidden() {
        // isDialog sizes the web view from the display, and hideActionBar hides the bar with GONE.
        Yodo1WebActivity activity = launch("isDialog", "hideActionBar");
        assertEquals(View.GONE, view(activity, "drateno_webpage_actionbar").getVisibility());
        Display display = activity.getWindowManager().getDefaultDisplay();
        View web = view(activity, "drateno_webpage_web");
        // The width gives up a seventh and the height a third, using integer division. For
        // example, a 700 px width becomes 700 - 100 = 600, and a 600 px height becomes 600 - 200 =
        // 400.
        assertEquals(display.getWidth() - display.getWidth() / 7, web.getLayoutParams().width);
        assertEquals(display.getHeight() - display.getHeight() / 3, web.getLayoutParams().height);
    }

    @Test
    public void nonHttpLinkOpensReviewPageInsteadOfLoading() {
        Yodo1WebActivity activity = launch();
        WebView web = (WebView) view(activity, "drateno_webpage_web");
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning false lets the WebView load an https link itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
        assertNull(shadowOf(app).getNextStartedActivity());

        String market = "market://details?id=com.example.game";
        // A link that is not http is consumed and handed to an ACTION_VIEW intent started from the
        // application.
        assertTrue(client.shouldOverrideUrlLoading(web, market));
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(Uri.parse(market), review.getData());
        // The page stays on the first URL, because the market link was never loaded.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }
}
