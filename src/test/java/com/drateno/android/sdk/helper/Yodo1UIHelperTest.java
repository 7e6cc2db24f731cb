/*
 * Drives the UI helper's exit dialog, its age and agreement consent dialogs, the online consent
 * request and the term and privacy links under Robolectric. Each consent answer is flattened into
 * one string in results. awaitOutcome runs the main looper until a dialog appears or results
 * grows, because the consent request answers asynchronously. Before each request, store writes the
 * stored age and agreed versions to shared preferences. Whether a dialog shows or the callback
 * fires at once depends on how those values compare with the versions in the response. One test
 * points user_license_url at a local OpsServer and restores it afterwards.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1LicenseCallback;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.games.R;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.standin.OpsServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shipped consent server address cannot be reached here, so unless a test points
 * user_license_url at the ops stand-in, the failure branch runs: switch on, limit age 16, the
 * bundled links and version "1.0".
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1UIHelperTest {
    /**
     * Links the failure branch hands back; the tests compare them with the callback strings and
     * the stored link preferences.
     */
    private static final String TERMS = "https://www.drateno.example/terms";
    private static final String PRIVACY = "https://www.drateno.example/privacy";

    private Activity activity;
    private final Yodo1UIHelper helper = Yodo1UIHelper.getInstance();
    /**
     * Each consent answer appends one space-joined line such as "true 50 16 <terms> 1.0 <privacy>
     * 1.0"; the list's size is how awaitOutcome notices a new answer.
     */
    private final List<String> results = new ArrayList<String>();
    private final Yodo1UserContentCallback consent = new Yodo1UserContentCallback() {
        @Override
        public void onResult(boolean open, int age, int limitAge, String term, String termVersion,
                             String privacy, String privacyVersion) {
            results.add(open + " " + age + " " + limitAge + " " + term + " " + termVersion + " "
                    + privacy + " " + privacyVersion);
        }
    };

    @Before
    public void setUp() {
        // Each test gets a fresh activity and builder init, but the helper is a singleton shared
        // by all tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Builder.getInstance().init(activity, "app_key");
    }

    /**
     * Writes the stored age, the agreed terms and privacy versions and the legacy agreement flag;
     * tests pass empty strings where nothing should count as stored.
     */
    private void store(String age, String termsVersion, String privacyVersion, String legacy) {
        Yodo1SharedPreferences.put(activity, Yodo1UIHelper.USERCONTENT_AGE, age);
        Yodo1SharedPreferences.put(activity, Yodo1UIHelper.TERMSAGREEMENT, termsVersion);
        Yodo1SharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT, privacyVersion);
        Yodo1SharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT2, legacy);
    }

    private static String pref(Activity activity, String key) {
        return Yodo1SharedPreferences.getString(activity, key);
    }

    /** Runs the main looper until the request has failed and led to a dialog or a new callback. */
    private void awaitOutcome(int before) throws InterruptedException {
        // Twenty-second deadline; each round sleeps 20 ms and then idles the main looper so that
        // callbacks posted by the request run.
        long end = SystemClock.uptimeMillis() + 20000;
        // The loop ends as soon as any dialog has ever been shown, so a test that expects a later
        // dialog calls ShadowAlertDialog.reset first.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && results.size() == before) {
            assertTrue("no dialog or callback", SystemClock.uptimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void consent2() throws InterruptedException {
        // The count is taken before the request so that a callback delivered during the call still
        // ends the wait.
        int before = results.size();
        helper.dialogShowUserConsent2("app_key", activity, consent);
        awaitOutcome(before);
    }

    private static void click(AlertDialog dialog, int id) {
        // Idling after the click runs whatever the click handler posted to the main thread before
        // the assertions read state.
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(RangeSeekBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the bar's vertical middle; x is in the bar's own coordinates.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void exitThroughOwnChannel() {
        final List<Integer> exits = new ArrayList<Integer>();
        ChannelSDKCallback callback = new ChannelSDKCallback() {
            @Override
            public void onResult(int status, int errorCode, String message) {
                exits.add(status);
            }
        };
        // Three exits: the positive button answers 1, the negative button 2, and the back key 2.
        helper.exit(activity, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        helper.exit(activity, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // a tap outside leaves the dialog open; back answers 2 and closes it
        helper.exit(activity, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(1, 2, 2), exits);

        // The own channel has no more games and no community.
        assertFalse(helper.hasMoreGame());
        assertFalse(helper.hasCommunity());
        // moreGame starts no activity, and openCommunity answers the callback with 0, which
        // becomes the fourth entry in exits.
        helper.moreGame(activity);
        helper.openCommunity(activity, callback);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList(1, 2, 2, 0), exits);
    }

    @Test
    public void ageDialogRefusesZeroThenReportsMovedAgeAndStoresKeys() throws Exception {
        // With nothing stored, the age dialog opens and its year label reads 0.
        store("", "", "", "");
        consent2();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView year = (TextView) dialog.findViewById(R.id.drateno_dialog_uc_year);
        assertEquals("0", year.getText().toString());

        // Confirming at age 0 only shows the select-age toast: the dialog stays open and nothing
        // is reported.
        click(dialog, R.id.drateno_dialog_uc_confrim);
        assertEquals(activity.getString(R.string.drateno_string_uc_selectage), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        // Drag the thumb to the middle of the bar: age 50.
        RangeSeekBar bar = (RangeSeekBar) dialog.findViewById(R.id.drateno_dialog_uc_seekbar);
        // A non-zero width shows the dialog was laid out; the touch coordinates below depend on
        // it.
        assertTrue(bar.getWidth() > 0);
        // Down at x 0, then move and up at half the width: the thumb lands mid-bar, and the label
        // reads 50.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        assertEquals("50", year.getText().toString());

        // Confirming now closes the dialog, reports age 50 against limit 16, and stores the age,
        // both versions and both links.
        click(dialog, R.id.drateno_dialog_uc_confrim);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("true 50 16 " + TERMS + " 1.0 " + PRIVACY + " 1.0"), results);
        assertEquals("50", pref(activity, Yodo1UIHelper.USERCONTENT_AGE));
        assertEquals("1.0", pref(activity, Yodo1UIHelper.TERMSAGREEMENT));
        assertEquals(TERMS, pref(activity, Yodo1UIHelper.TERMSAGREEMENT_LINK));
        assertEquals("1.0", pref(activity, Yodo1UIHelper.PLOICYAGREEMENT));
        assertEquals(PRIVACY, pref(activity, Yodo1UIHelper.PLOICYAGREEMENT_LINK));
    }

    @Test
    public void storedAgeWithSameOrMissingVersionsAnswersWithoutDialog() throws Exception {
        // Age 20 with matching versions, then age 21 with no stored terms version: both answer
        // from preferences, and neither shows a dialog.
        store("20", "1.0", "1.0", "");
        consent2();
        store("21", "", "1.0", "");
        consent2();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("true 20 16 " + TERMS + " 1.0 " + PRIVACY + " 1.0",
                "true 21 16 " + TERMS + " 1.0 " + PRIVACY + " 1.0"), results);
    }

    @Test
    public void changedVersionShowsAgreementAndConfirmStoresNewVersions() throws Exception {
        // Stored privacy version 0.9 differs from the 1.0 in the response, so the agreement dialog
        // opens instead of an answer.
        store("20", "1.0", "0.9", "");
        consent2();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView prompt = (TextView) dialog.findViewById(R.id.drateno_dialog_agree_prompt);
        assertEquals(activity.getString(R.string.drateno_string_uc_msg), prompt.getText().toString());
        assertTrue(results.isEmpty());

        // Confirming stores the new privacy version and link, keeps the stored age, and reports
        // age 20.
        click(dialog, R.id.drateno_dialog_agree_confrim);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("true 20 16 " + TERMS + " 1.0 " + PRIVACY + " 1.0"), results);
        assertEquals("1.0", pref(activity, Yodo1UIHelper.PLOICYAGREEMENT));
        assertEquals(PRIVACY, pref(activity, Yodo1UIHelper.PLOICYAGREEMENT_LINK));
        assertEquals("20", pref(activity, Yodo1UIHelper.USERCONTENT_AGE));
    }

    @Test
    public void consentTakesTheServersSwitchLimitAgeAndLinksForTheLocale() throws Exception {
        OpsServer server = OpsServer.start();
        String shipped = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("user_license_url");
        // Every consent request in this test goes to the local server until the finally block puts
        // the shipped address back.
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("user_license_url", server.getBaseUrl() + OpsServer.USER_LICENSE_PATH);
        // Two license entries, each with a version and links per locale key; an en device takes
        // the privacy "en" link but the terms "default" link, since terms has no "en" key.
        String links = "{\"license_name\":\"default\",\"license_version\":\"2.1\",\"links\":{\"default\":\"https://t.example/\","
                + "\"zh-hant\":\"https://t.example/tw\"}},{\"license_name\":\"privacy\",\"license_version\":\"3.0\","
                + "\"links\":{\"default\":\"https://p.example/\",\"en\":\"https://p.example/en\",\"zh-hant\":\"https://p.example/tw\"}}";
        try {
            server.setUserLicense("app_key", new JSONObject("{\"open_switch\":true,\"child_age_limit\":13,\"license_info\":[" + links + "]}"));
            // en-US: the stored versions differ from the server's, so the user agrees again
            store("20", "1.0", "1.0", "");
            consent2();
            // Confirming the agreement stores the server's versions, so privacy becomes 3.0.
            click(ShadowAlertDialog.getLatestAlertDialog(), R.id.drateno_dialog_agree_confrim);
            assertEquals("3.0", pref(activity, Yodo1UIHelper.PLOICYAGREEMENT));
            // zh-TW takes the zh-hant links; the versions are agreed now, so no dialog
            ShadowAlertDialog.reset();
            RuntimeEnvironment.setQualifiers("zh-rTW");
            // The activity is rebuilt after setting the qualifiers so the new one runs with the
            // zh-TW locale.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            consent2();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // With open_switch false, the answer is false, age 100, limit 0 and empty links and
            // versions, which prints as "false 100 0    ".
            server.setUserLicense("app_key", new JSONObject("{\"open_switch\":false,\"child_age_limit\":13,\"license_info\":[]}"));
            consent2();
            assertEquals(Arrays.asList("true 20 13 https://t.example/ 2.1 https://p.example/en 3.0",
                    "true 20 13 https://t.example/tw 2.1 https://p.example/tw 3.0", "false 100 0    "), results);
            // an answer without its license list is taken as a failed request
            server.setUserLicense("app_key", new JSONObject("{}"));
            // Called directly; awaitOutcome(3) waits for a fourth result, whose age 0 and limit 16
            // come from the failure branch.
            helper.getOnlineUserConsent("app_key", activity, consent);
            awaitOutcome(3);
            assertTrue(results.get(3), results.get(3).startsWith("true 0 16 "));
        } finally {
            // Restored in finally so that later tests reach the shipped address again even when an
            // assertion above fails.
            Yodo1PropertiesUtils.getInstance().putBasicConfigValue("user_license_url", shipped);
            server.stop();
        }
    }

    @Test
    public void legacyAgreementFlagAlwaysShowsAgreement() throws Exception {
        // The legacy flag "true" forces the agreement dialog even though the age and both versions
        // match.
        store("20", "1.0", "1.0", "true");
        consent2();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(results.isEmpty());
        // with no age stored, confirming reports the age as 100
        ShadowAlertDialog.reset();
        // With no age stored, confirming the agreement reports age 100.
        store("", "1.0", "1.0", "true");
        consent2();
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.drateno_dialog_agree_confrim);
        assertEquals(Arrays.asList("true 100 16 " + TERMS + " 1.0 " + PRIVACY + " 1.0"), results);
    }

    @Test
    public void userConsentMapsAgeAgainstLimit() throws Exception {
        final List<String> mapped = new ArrayList<String>();
        // The license callback also appends to results only so that awaitOutcome can detect its
        // answer.
        Yodo1LicenseCallback license = new Yodo1LicenseCallback() {
            @Override
            public void onResult(int age, boolean underLimit, boolean done) {
                mapped.add(age + " " + underLimit + " " + done);
                results.add("");
            }
        };
        // Age 16 against limit 16 counts as under the limit and age 17 does not, so the boundary
        // is inclusive.
        store("16", "1.0", "1.0", "");
        helper.dialogShowUserConsent("app_key", activity, license);
        awaitOutcome(0);
        store("17", "1.0", "1.0", "");
        helper.dialogShowUserConsent("app_key", activity, license);
        awaitOutcome(1);
        assertEquals(Arrays.asList("16 true true", "17 false true"), mapped);
    }

    @Test
    public void termAndPrivacyLinksOpenViewIntents() throws Exception {
        // The age dialog's message carries two clickable spans, terms first and then privacy.
        store("", "", "", "");
        consent2();
        TextView msg = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.drateno_dialog_uc_msg);
        assertEquals(activity.getString(R.string.drateno_string_uc_msg), msg.getText().toString());
        ClickableSpan[] spans = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        // With no browser nothing is started.
        spans[0].onClick(msg);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a resolvable activity for both URLs makes each span start a VIEW intent
        // carrying its link.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser.example";
        browser.activityInfo.name = "Browser";
        for (String url : new String[]{TERMS, PRIVACY}) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        Spanned text = (Spanned) msg.getText();
        // The first span covers exactly the terms label text.
        assertEquals(activity.getString(R.string.drateno_string_protocol_term),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(msg);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(i == 0 ? TERMS : PRIVACY, started.getDataString());
        }
    }
}
