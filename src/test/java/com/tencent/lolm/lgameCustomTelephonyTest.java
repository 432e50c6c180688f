/*
 * Tests lgameCustom's cellular and Wi-Fi diagnostics: the link-layer JSON, per-subscription signal
 * details, the MCC,MNC string, SIM and operator queries, and data and VPN state. Helpers set
 * shadow state on TelephonyManager, WifiManager and SubscriptionManager. A second subscription is
 * built by reflection so that the data SIM can be moved to it. The asynchronous Get forms run on
 * singleThreadExecutor and deliver their results through the main looper.
 */
package com.tencent.lolm;

import static com.tencent.lolm.lgameCustomTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;


import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Link-layer and signal diagnostics; SIM, operator and data state. */
@RunWith(RobolectricTestRunner.class)
public class lgameCustomTelephonyTest extends StartedActivityFixture {
    private TelephonyManager tm;

    @Before
    public void telephony() {
        tm = activity.getSystemService(TelephonyManager.class);
    }

    /**
     * Cell details are reported only once fine location is granted.
     */
    private void grantLocation() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Connects Wi-Fi with the given RSSI at 5180 MHz, which read back as wifiRssi and
     * wifiFrequencyMHz.
     */
    private void connectWifi(int rssi) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(rssi);
        shadowOf(wifi).setFrequency(5180);
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    /**
     * An LTE cell whose registered flag decides whether the link-layer info treats it as the
     * serving cell.
     */
    private static CellInfo lteCell(boolean registered) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setPci(12).build())
                .setCellSignalStrength(lteStrength()).build();
    }

    /**
     * Fixed LTE readings: the tests find -65 as cellSSRssi, -95 as cellSSRsrp and -11 as
     * cellSSRsrq.
     */
    private static CellSignalStrengthLte lteStrength() {
        return CellSignalStrengthLteBuilder.newBuilder().setRssi(-65).setRsrp(-95).setRsrq(-11).setRssnr(12).build();
    }

    /** The TelephonyManager of subscription 2, active in SIM slot 1. */
    private TelephonyManager secondSim() {
        // TelephonyManager's (Context, int) constructor is hidden, so reflection builds one bound
        // to subscription 2. Registering it under that id, and listing subscription 2 in slot 1,
        // lets lookups by id or by slot reach it.
        TelephonyManager sub = ReflectionHelpers.callConstructor(TelephonyManager.class,
                ClassParameter.from(Context.class, activity), ClassParameter.from(int.class, 2));
        shadowOf(tm).setTelephonyManagerForSubscriptionId(2, sub);
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        return sub;
    }

    @Test
    public void linkLayerInfoDescribesWifiAndTheRegisteredCell() throws Exception {
        grantLocation();
        connectWifi(-55);
        CellSignalStrengthWcdma strength = CellSignalStrengthWcdmaBuilder.newBuilder().setRssi(-80).setRscp(-90).build();
        // Only the WCDMA cell is registered, so it alone supplies cellType, cellID and the MCC,MNC
        // pair 460,01; the unregistered LTE cell is ignored.
        shadowOf(tm).setAllCellInfo(Arrays.asList(lteCell(false), CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("460").setMnc("01").setCid(77).build())
                .setCellSignalStrength(strength).build()));

        JSONObject info = new JSONObject(activity.CollectNetworkLinkLayerInfo());

        assertEquals("-55", info.getString("wifiRssi"));
        assertEquals("5180", info.getString("wifiFrequencyMHz"));
        assertEquals("Wcdma", info.getString("cellType"));
        assertEquals("77", info.getString("cellID"));
        // The expected level comes from the same strength object, so the test does not depend on
        // how that level is computed.
        assertEquals("" + strength.getLevel(), info.getString("cellSSLevel"));
        assertEquals("460,01", activity.calcMccMncString());
    }

    @Test
    public void cellDetailsNeedLocationAndASingleRegisteredCell() throws Exception {
        shadowOf(tm).setAllCellInfo(Arrays.asList(lteCell(true)));
        // Without location permission, cellInfo is None and the MCC,MNC string is blank on both
        // sides of the comma.
        assertEquals("None", new JSONObject(activity.CollectNetworkLinkLayerInfo()).getString("cellInfo"));
        assertEquals(" , ", activity.calcMccMncString());

        grantLocation();
        assertEquals("Lte", new JSONObject(activity.CollectNetworkLinkLayerInfo()).getString("cellType"));
        // Two registered cells are ambiguous, so cellInfo falls back to None and no cellType is
        // written.
        shadowOf(tm).setAllCellInfo(Arrays.asList(lteCell(true), lteCell(true)));
        JSONObject twoSims = new JSONObject(activity.CollectNetworkLinkLayerInfo());
        assertEquals("None", twoSims.getString("cellInfo"));
        assertFalse(twoSims.has("cellType"));
        assertEquals(" , ", activity.calcMccMncString());
    }

    @Test
    public void signalInfoFollowsTheDefaultDataSubscription() throws Exception {
        // With no signal strength set, the collector returns an empty JSON object.
        assertEquals("{}", activity.CollectSignalInfoForTcloudMna());
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Arrays.asList(lteStrength())).build());
        JSONObject lte = new JSONObject(activity.CollectSignalInfoForTcloudMna());
        assertEquals("Lte", lte.getString("cellType"));
        assertEquals("-95", lte.getString("cellSSRsrp"));
        assertEquals("-65", lte.getString("cellSSRssi"));

        // Making subscription 2 the default data subscription and registering that SIM makes the
        // collector read its NR strength instead of the default manager's LTE one, so SINR 20
        // appears as cellSSRssnr.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        TelephonyManager second = secondSim(); // the subscriptions change: the data SIM is now this one
        shadowOf(second).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.asList(
                CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-100).setSsRsrq(-12).setSsSinr(20).build())).build());

        JSONObject nr = new JSONObject(activity.CollectSignalInfoForTcloudMna());
        assertEquals("Nr", nr.getString("cellType"));
        assertEquals("20", nr.getString("cellSSRssnr"));
    }

    @Test
    public void asyncFormsAnswerOnTheMainThread() throws Exception {
        grantLocation();
        connectWifi(-55);
        shadowOf(tm).setAllCellInfo(Arrays.asList(lteCell(true)));
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Arrays.asList(lteStrength())).build());

        activity.GetNetworkLinkLayerInfo();
        activity.GetNetworkSignalStrength();
        activity.GetMccMncString();
        activity.GetSignalInfoForTcloudMna();
        // Each async call queues work on singleThreadExecutor. Shutting it down and awaiting
        // termination ensures all four tasks have finished before results are checked.
        activity.singleThreadExecutor.shutdown();
        assertTrue(activity.singleThreadExecutor.awaitTermination(10, TimeUnit.SECONDS));
        // Results are not sent from the worker thread: nothing arrives until the main looper runs
        // the posted deliveries.
        assertTrue(sent("OnGetMccMncString").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lte", new JSONObject(sent("OnGetNetworkLinkLayerInfo").get(0)).getString("cellType"));
        // The signal-strength message joins Wi-Fi RSSI -55 and LTE RSRP -95 with a comma.
        assertEquals(Arrays.asList("-55,-95"), sent("OnGetNetworkSignalStrength"));
        assertEquals(Arrays.asList("460,00"), sent("OnGetMccMncString"));
        assertEquals("-11", new JSONObject(sent("OnCollectSignalInfoForTcloudMna").get(0)).getString("cellSSRsrq"));
    }

    @Test
    public void simAndOperatorState() {
        ShadowTelephonyManager shadowTm = shadowOf(tm);
        shadowTm.setSubscriberId("460001234567890");
        assertEquals("460001234567890", activity.getIMSI());
        // Without READ_PHONE_STATE permission the IMSI comes back as an empty string.
        shadowTm.setReadPhoneStatePermission(false);
        assertEquals("", activity.getIMSI());

        // With two modems, one SIM ready and one absent, two slots are counted and a card is
        // present, but the phone is not dual. Once both are ready isDualCard turns true, and with
        // zero modems no card is found.
        shadowTm.setActiveModemCount(2);
        shadowTm.setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowTm.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(2, activity.getSimCount());
        assertTrue(activity.hasSimCard());
        assertFalse(activity.isDualCard());
        shadowTm.setSimState(1, TelephonyManager.SIM_STATE_READY);
        assertTrue(activity.isDualCard());
        shadowTm.setActiveModemCount(0);
        assertFalse(activity.hasSimCard());

        shadowTm.setNetworkOperator("46000");
        TelephonyManager second = secondSim();
        shadowOf(second).setNetworkOperator("46001");
        shadowOf(second).setSimOperator("46001");
        // getDefaultOperator reads the default manager's 46000, while getOperatorBySlot(1) reaches
        // subscription 2 through its slot index and reads 46001.
        assertEquals("46000", activity.getDefaultOperator());
        assertEquals("46001", activity.getOperatorBySlot(1));
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        // The provider code follows the data SIM's operator: 46001 gives 2 and 310260 gives 0.
        assertEquals(2, activity.GetNetworkProviderCode());
        shadowOf(second).setSimOperator("310260");
        assertEquals(0, activity.GetNetworkProviderCode());
    }

    @Test
    public void dataAndVpnState() {
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        TelephonyManager dataSim = secondSim();
        shadowOf(dataSim).setDataEnabled(true);
        assertFalse(activity.GetDataEnabled()); // no mobile traffic yet
        // Data counts as enabled only when the data SIM's setting is on and mobile bytes have been
        // received; 4096 bytes meet the second condition.
        ShadowTrafficStats.setMobileRxBytes(4096);
        assertTrue(activity.GetDataEnabled());
        shadowOf(dataSim).setDataEnabled(false);
        assertFalse(activity.GetDataEnabled());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // No VPN network info gives 0, a connected VPN gives 1 and a disconnected one gives 2.
        assertEquals(0, activity.getVPNDetectNetworkType());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, activity.getVPNDetectNetworkType());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(2, activity.getVPNDetectNetworkType());
    }
}
