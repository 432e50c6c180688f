/*
 * Tests lgameCustom's network handling: the Wi-Fi and cellular listeners and their JSON status
 * messages, and binding native socket descriptors to whatever network a transport has at that
 * moment. It also covers the auxiliary Wi-Fi request chosen by manufacturer string. Callbacks are
 * invoked directly, either through the activity's fields or as registered with the shadow
 * ConnectivityManager. Results are checked through the sent messages and through each
 * ShadowNetwork's count of bound sockets.
 */
package com.tencent.lolm;

import static com.tencent.lolm.lgameCustomTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.os.ParcelFileDescriptor;


import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

/** Transport listening, socket binding and the auxiliary Wi-Fi network. */
@RunWith(RobolectricTestRunner.class)
public class lgameCustomNetworkTest extends StartedActivityFixture {
    private static final String NO_NETWORK = "Failed :no available network";

    /**
     * Lists the callbacks currently registered with the ConnectivityManager, so tests can count
     * requests made and released.
     */
    private Set<ConnectivityManager.NetworkCallback> callbacks() {
        return shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks();
    }

    /** A descriptor the native side would hand over. */
    private static int socketFd() throws Exception {
        File file = File.createTempFile("socket", null);
        file.deleteOnExit();
        // detachFd goes through the ShadowRawFdIoUtils shim and yields a raw int descriptor, the
        // form the binding methods take.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE).detachFd();
    }

    @Test
    public void listenerReportsEachTransportUntilStopped() {
        assertTrue(activity.StartNetworkListener());
        // One callback for Wi-Fi and one for cellular.
        assertEquals(2, callbacks().size());

        activity.m_wifiCallback.onAvailable(ShadowNetwork.newInstance(1));
        activity.m_cellularCallback.onLost(ShadowNetwork.newInstance(2));
        activity.StopNetworkListener();

        assertEquals(Arrays.asList("{\"isWifi\":\"true\",\"message\":\"onAvailable\"}",
                "{\"isWifi\":\"false\",\"message\":\"onLost\"}"), sent("OnNetworkStatusMessage"));
        assertTrue(callbacks().isEmpty());
    }

    @Test
    public void listenerFailureIsReported() throws Exception {
        // A device that gives no connectivity service; any failure of the requests goes this way.
        ShadowContextImpl base = Shadow.extract(activity.getBaseContext());
        // With the connectivity service gone, the start throws a NullPointerException; it is
        // caught, sent with isWifi false, and the method returns false.
        base.removeSystemService(Context.CONNECTIVITY_SERVICE);

        assertFalse(activity.StartNetworkListener());

        JSONObject status = new JSONObject(sent("OnNetworkStatusMessage").get(0));
        assertEquals("false", status.getString("isWifi"));
        assertTrue(status.getString("message").startsWith("StartNetworkListener Failed:java.lang.NullPointerException"));
    }

    @Test
    public void socketsBindToTheAvailableTransport() throws Exception {
        activity.StartNetworkListener();
        Network wifi = ShadowNetwork.newInstance(1);
        Network cellular = ShadowNetwork.newInstance(2);

        // The second argument picks the transport: 1 is Wi-Fi, 2 is cellular and 3 is the
        // auxiliary Wi-Fi. With nothing available yet, this call fails and reports NO_NETWORK.
        assertFalse(activity.BindSocketToNetwork(socketFd(), 2));
        activity.m_cellularCallback.onAvailable(cellular);
        assertFalse(activity.BindSocketToNetwork(socketFd(), 1)); // Wi-Fi asked, only cellular up
        activity.m_wifiCallback.onAvailable(wifi);
        assertTrue(activity.BindSocketToNetwork(socketFd(), 1));
        assertTrue(activity.BindSocketToNetwork(socketFd(), 2));
        activity.StopNetworkListener();
        // Once the listener is stopped, binding fails again, so no network is kept past the stop.
        assertFalse(activity.BindSocketToNetwork(socketFd(), 1));

        // Five attempts give five results in call order, and each network got exactly one socket:
        // the one from the successful call for its transport.
        assertEquals(Arrays.asList(NO_NETWORK, NO_NETWORK, "Success", "Success", NO_NETWORK), sent("OnBindNetworkResult"));
        assertEquals(1, shadowOf(wifi).boundSocketCount());
        assertEquals(1, shadowOf(cellular).boundSocketCount());
    }

    @Test
    public void auxWifiIsReportedAndBindsSockets() throws Exception {
        // Before any auxiliary request, transport 3 has no network.
        assertFalse(activity.BindSocketToNetwork(socketFd(), 3));
        ShadowBuild.setManufacturer("Xiaomi");
        // The request needs a manufacturer string the binder recognizes. Registering twice checks
        // that the first callback is released before the second is added.
        activity.RegisterAuxWifiNetworkListener();
        activity.RegisterAuxWifiNetworkListener();
        assertEquals(1, callbacks().size()); // the earlier request is released
        ConnectivityManager.NetworkCallback aux = callbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(3);

        aux.onAvailable(network);
        assertTrue(activity.BindSocketToNetwork(socketFd(), 3));
        aux.onLost(network);
        assertFalse(activity.BindSocketToNetwork(socketFd(), 3));

        assertEquals(Arrays.asList("{\"isAuxWifi\":\"true\",\"message\":\"canConnect\"}",
                "{\"isAuxWifi\":\"true\",\"message\":\"onLost\"}"), sent("OnAuxNetworkMessage"));
        assertEquals(Arrays.asList(NO_NETWORK, "AuxWifiNetworkBinder Success", NO_NETWORK), sent("OnBindNetworkResult"));
        assertEquals(1, shadowOf(network).boundSocketCount());
        // Destroying the activity also unregisters the auxiliary callback.
        controller.pause().stop().destroy();
        assertTrue(callbacks().isEmpty());
    }

    @Test
    public void brandsPickTheirAuxWifiRequest() {
        AuxWifiNetworkBinder binder = new AuxWifiNetworkBinder(activity);
        ShadowBuild.setManufacturer("OPPO");
        // Each manufacturer string maps to a capability and a transport type, and -1 marks a value
        // the binder has none for.
        assertEquals(NetworkCapabilities.NET_CAPABILITY_OEM_PAID, binder.getExtWlanCapability(activity));
        assertEquals(NetworkCapabilities.TRANSPORT_WIFI, binder.getExtWlanType(activity));
        ShadowBuild.setManufacturer("vivo");
        assertEquals(NetworkCapabilities.NET_CAPABILITY_INTERNET, binder.getExtWlanCapability(activity));
        assertEquals(-1, binder.getExtWlanType(activity)); // no TRANSPORT_EXTWIFI on this platform
        ShadowBuild.setManufacturer("Redmi");
        assertEquals(NetworkCapabilities.TRANSPORT_WIFI, binder.getExtWlanType(activity));
        ShadowBuild.setManufacturer("Google");
        assertEquals(-1, binder.getExtWlanCapability(activity));
        assertEquals(-1, binder.getExtWlanType(activity));
    }

    @Test
    public void oemPaidAuxReportsOnlyAnotherAddressThanTheMainWifi() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        activity.RegisterAuxWifiNetworkListener();
        ConnectivityManager.NetworkCallback aux = callbacks().iterator().next();

        aux.onCapabilitiesChanged(ShadowNetwork.newInstance(3), wifiWithAddress("0.0.0.0"));
        assertTrue(sent("OnAuxNetworkMessage").isEmpty());
        aux.onCapabilitiesChanged(ShadowNetwork.newInstance(3), wifiWithAddress("192.168.43.2"));
        assertEquals(1, sent("OnAuxNetworkMessage").size());
    }

    /**
     * Builds capabilities for a Wi-Fi transport whose WifiInfo carries the given address, as
     * handed to onCapabilitiesChanged.
     */
    private static NetworkCapabilities wifiWithAddress(String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        return new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setTransportInfo(info).build();
    }
}
