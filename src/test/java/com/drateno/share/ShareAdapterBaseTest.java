/*
 * Drives ShareAdapterBase.shareTo for each social route under Robolectric and checks where each
 * share ends up, reading the outcome from a callback that records the last code, message and type.
 * The factory singleton's adapters map is shared, so its contents are copied when each test
 * instance is built and put back after each test, which lets tests clear it or insert fake
 * adapters. Each test shares a title, text, URL and a three-byte image file in the activity's
 * files directory.
 */
package com.drateno.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drateno.share.adapter.ShareImageProvider;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.drateno.share.constants.Yodo1SNSType.*;

@RunWith(RobolectricTestRunner.class)
public class ShareAdapterBaseTest {
    /**
     * These seven routes are run in every loop below; a null type is tested on its own as the
     * unsupported case.
     */
    private static final Yodo1SNSType[] ROUTES = {Yodo1SNSTypeWeixinContacts, Yodo1SNSTypeWeixinMoments,
            Yodo1SNSTypeTencentQQ, Yodo1SNSTypeSinaWeibo, Yodo1SNSTypeFacebook, Yodo1SNSTypeTwitter,
            Yodo1SNSTypeInstagram};

    private final Map<String, ShareAdapterBase> adapters = Yodo1ShareAdapterFactory.getInstance().adapters;
    /**
     * JUnit builds a new instance for every test method, so this copy always holds the map as it
     * was before that test changed it.
     */
    private final Map<String, ShareAdapterBase> registered = new HashMap<String, ShareAdapterBase>(adapters);
    private Activity activity;
    private ChannelShareInfo info;

    static class Result implements Yodo1ShareCallback {
        /**
         * The value -1 stays if onResult is never called, so a missing callback shows up as a
         * failed code assertion.
         */
        int code = -1;
        String message;
        Yodo1SNSType type;

        @Override
        public void onResult(int code, String message, Yodo1SNSType type) {
            this.code = code;
            this.message = message;
            this.type = type;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(activity.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{1, 2, 3});
        out.close();
        info = new ChannelShareInfo();
        info.setTitle("Title");
        info.setText("Play with me");
        info.setUrl("https://g.example/s");
        info.setImagePath(image.getPath());
    }

    @After
    public void restore() {
        adapters.clear();
        adapters.putAll(registered);
    }

    private Result share(Yodo1SNSType type) {
        Result result = new Result();
        // A plain base adapter does the routing, and it finds plugins through the shared factory
        // map that the tests edit.
        new ShareAdapterBase().shareTo(activity, type, info, result);
        return result;
    }

    @Test
    public void everyRouteReachesSystemShareWhenOnlyItIsPresent() throws Exception {
        // Only the system share adapter is expected to be registered, so every route has to fall
        // back to it.
        assertEquals(Arrays.asList("AndroidSystem"), new ArrayList<String>(adapters.keySet()));
        for (Yodo1SNSType type : ROUTES) {
            Result result = share(type);
            assertEquals(Yodo1ShareCallback.CODE_SUCCESS, result.code);
            assertEquals(type, result.type);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
            // Text and URL are joined by a newline into EXTRA_TEXT, while the title goes to
            // EXTRA_SUBJECT.
            assertEquals("Play with me\nhttps://g.example/s", send.getStringExtra(Intent.EXTRA_TEXT));

            // the picture goes out as a content Uri that the provider serves
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // The provider is set up under the Uri's own authority so that the resolver can send
            // openInputStream to it and return the bytes written in setUp.
            Robolectric.setupContentProvider(ShareImageProvider.class, uri.getAuthority());
            InputStream in = activity.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            in.close();
            assertArrayEquals(new byte[]{1, 2, 3}, bytes.toByteArray());
        }
    }

    @Test
    public void failuresGetCode2() {
        // A null type has no route, so it gets code 2 with the first message.
        Result result = share(null);
        assertEquals(2, result.code);
        assertEquals("不支持该渠道分享", result.message);

        info.setImagePath(new File(activity.getFilesDir(), "none.png").getPath());
        // A missing image file also fails with code 2, and no chooser may be started for it.
        assertEquals(2, share(Yodo1SNSTypeFacebook).code);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no adapters registered, every route fails with the second message and still reports
        // its own type back.
        adapters.clear();
        for (Yodo1SNSType type : ROUTES) {
            result = share(type);
            assertEquals(2, result.code);
            assertEquals("分享插件没有引入", result.message);
            assertEquals(type, result.type);
        }
    }

    @Test
    public void routesPreferTheirOwnPlugins() {
        final List<String> calls = new ArrayList<String>();
        // Each fake adapter only records its key, so the calls list shows which plugin each route
        // picked.
        for (final String code : new String[]{"TXWX", "WECHAT", "SINA", "AndroidSystem"}) {
            adapters.put(code, new ShareAdapterBase() {
                @Override
                public void shareTo(Activity a, Yodo1SNSType type, ChannelShareInfo i, Yodo1ShareCallback c) {
                    calls.add(code);
                }
            });
        }
        for (Yodo1SNSType type : ROUTES) {
            share(type);
        }
        adapters.remove("TXWX");
        share(Yodo1SNSTypeWeixinContacts);
        share(Yodo1SNSTypeTencentQQ);
        // Traced in ROUTES order: the two Weixin routes and QQ pick TXWX, Sina picks SINA, and
        // Facebook, Twitter and Instagram fall back to AndroidSystem. Once TXWX is removed, Weixin
        // contacts moves to WECHAT and QQ falls back to AndroidSystem, so TXWX is preferred over
        // WECHAT.
        assertEquals(Arrays.asList("TXWX", "TXWX", "TXWX", "SINA", "AndroidSystem", "AndroidSystem",
                "AndroidSystem", "WECHAT", "AndroidSystem"), calls);
    }
}
