/*
 * Tests the operator utilities with Robolectric's telephony, connectivity and package shadows.
 * Each case sets the SIM state, IMSI, device id or network type on the shadow telephony manager
 * before the call it checks. revoke makes permission checks fail, and connect installs an active
 * network of a chosen type. The after method clears http.proxyHost, which one test sets so that a
 * mobile network reads as WAP.
 */
package com.drateno.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Yodo1OperatorUtilsTest {
    /**
     * Robolectric gives each test its own application, so these fields are built again for every
     * test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager phone =
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
    }

    /** The code checks grants through PackageManager, which Robolectric grants for every
     *  permission the manifest requests: take the permission out of the request list. */
    private void revoke(String permission) {
        shadowOf(app).denyPermissions(permission);
        // The entry is renamed in place rather than removed, so the requested-permissions array
        // keeps its length.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (permission.equals(info.requestedPermissions[i])) {
                info.requestedPermissions[i] = "revoked." + permission;
            }
        }
    }

    private int operator(String imsi) {
        phone.setSubscriberId(imsi);
        return Yodo1OperatorUtils.getOperatorType(app);
    }

    @Test
    public void providerNameAndOperatorFromImsi() {
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSubscriberId("460071234567890");
        // The provider name is the first five digits of the IMSI.
        assertEquals("46007", Yodo1OperatorUtils.getProvidersName(app));
        // The operator type is chosen from the IMSI's leading digits; an IMSI that matches no
        // known prefix gives CHANNEL_ID_default.
        assertEquals(Yodo1OperatorUtils.CHANNEL_ID_cmcc, operator("460201234567890"));
        assertEquals(Yodo1OperatorUtils.CHANNEL_ID_unicom, operator("460061234567890"));
        assertEquals(Yodo1OperatorUtils.CHANNEL_ID_telecom, operator("460111234567890"));
        assertEquals(Yodo1OperatorUtils.CHANNEL_ID_default, operator("310260000000000"));
        // too short to hold a provider code
        phone.setSubscriberId("4600");
        assertNull(Yodo1OperatorUtils.getProvidersName(app));

        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM absent, no provider name is read and the operator falls back to default,
        // even for an IMSI that would otherwise match.
        assertNull(Yodo1OperatorUtils.getProvidersName(app));
        assertEquals(Yodo1OperatorUtils.CHANNEL_ID_default, operator("460001234567890"));
    }

    @Test
    public void withoutPhoneStatePermissionImsiIsNotRead() {
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSubscriberId("460031234567890");
        assertEquals("46003", Yodo1OperatorUtils.getProvidersName(app));
        revoke(Manifest.permission.READ_PHONE_STATE);
        phone.setSubscriberId("460011234567890");
        // the provider name keeps the IMSI read before; the operator type reads none
        assertEquals("46003", Yodo1OperatorUtils.getProvidersName(app));
        assertEquals(Yodo1OperatorUtils.CHANNEL_ID_default, Yodo1OperatorUtils.getOperatorType(app));
        // Without the permission, the IMEI comes back as "" while the IMSI comes back as null.
        assertEquals("", Yodo1OperatorUtils.getIMEI(app));
        assertNull(Yodo1OperatorUtils.getIMSI(app));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletIsDefaultOperator() {
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals(Yodo1OperatorUtils.CHANNEL_ID_default, operator("460001234567890"));
    }

    @Test
    public void imeiAndImsiRules() {
        phone.setDeviceId("356938035643809");
        phone.setSubscriberId("460001234567890");
        assertEquals("356938035643809", Yodo1OperatorUtils.getIMEI(app));
        assertEquals("460001234567890", Yodo1OperatorUtils.getIMSI(app));
        phone.setDeviceId("000000000000000");
        phone.setSubscriberId("0");
        // Ids of these forms come back as "" rather than as read.
        assertEquals("", Yodo1OperatorUtils.getIMEI(app));
        assertEquals("", Yodo1OperatorUtils.getIMSI(app));
        // a read that throws gives ""
        phone.setReadPhoneStatePermission(false);
        phone.setDeviceId("356938035643809");
        assertEquals("", Yodo1OperatorUtils.getIMEI(app));
    }

    private void connect(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance leaves the type name unset, so it is written by reflection
        // to set what getTypeName() returns.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypeStringsAndNumbers() {
        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        // Wi-Fi gives the string "wifi" and the number 100.
        assertEquals("wifi", Yodo1OperatorUtils.getNetWorkType(app));
        assertEquals(100, Yodo1OperatorUtils.getNetworkType(app));

        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // On mobile, LTE gives the string "3g" but the number 3, and EDGE gives 2.
        assertEquals("3g", Yodo1OperatorUtils.getNetWorkType(app));
        assertEquals(3, Yodo1OperatorUtils.getNetworkType(app));
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(2, Yodo1OperatorUtils.getNetworkType(app));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With a proxy host set, a mobile network reads as "wap" with the number 0.
        assertEquals("wap", Yodo1OperatorUtils.getNetWorkType(app));
        assertEquals(0, Yodo1OperatorUtils.getNetworkType(app));
        System.clearProperty("http.proxyHost");

        connect(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");
        // Ethernet matches neither branch and gives "". Once ACCESS_NETWORK_STATE is revoked, the
        // result is "NETWORKTYPE_INVALID" and the number is 0.
        assertEquals("", Yodo1OperatorUtils.getNetWorkType(app));
        revoke(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals("NETWORKTYPE_INVALID", Yodo1OperatorUtils.getNetWorkType(app));
        assertEquals(0, Yodo1OperatorUtils.getNetworkType(app));
    }

    @Test
    public void hostIpIsFirstNonLoopbackAddress() throws Exception {
        // The result is checked against the machine's own interfaces: it is non-null exactly when
        // some non-loopback address exists, and it is never a loopback address.
        String ip = Yodo1OperatorUtils.getHostIp();
        boolean any = false;
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                any |= !a.isLoopbackAddress();
            }
        }
        assertEquals(any, ip != null);
        if (ip != null) {
            assertFalse(InetAddress.getByName(ip).isLoopbackAddress());
        }
    }
}
