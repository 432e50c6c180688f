/*
 * Tests InAppPurchaseManager. It creates a purchase client by class name through reflection,
 * passing the Context to the constructor, forwards each of its calls to that client, and reports
 * updates to native code as "type code pointer message" strings in the engine's message list. The
 * pointer is shared: every new manager replaces it, so updates from any manager carry the latest
 * pointer.
 */
package com.cysavia.payments.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseManagerTest {
    private static final String STORE = "com.cysavia.payments.iap.StoreInAppPurchaseClient";

    private final Context context = RuntimeEnvironment.getApplication();

    /** A client that records each call it gets. */
    public static class RecordingClient implements InAppPurchaseClient {
        static final List<String> calls = new ArrayList<>();
        static Context createdWith;

        public RecordingClient(Context context) {
            createdWith = context;
        }

        public void init() { calls.add("init"); }
        public void init(boolean inGame) { calls.add("init " + inGame); }
        public void setUserIdentifier(String id) { calls.add("user " + id); }
        public void purchase(String productId, String language) { calls.add("purchase " + productId + " " + language); }
        public void consume(String token) { calls.add("consume " + token); }
        public void requestProducts(List<String> ids) { calls.add("products " + ids); }
        public void destroy() { calls.add("destroy"); }
    }

    @Before
    public void clear() {
        // the engine, with the game's native code, is loaded before the game creates the manager
        UnityPlayer.sentMessages.clear();
        RecordingClient.calls.clear();
    }

    /** The updates that reached the native side, as "type code pointer message". */
    private static List<String> updates() {
        List<String> updates = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            // Only index 2, the argument string, is kept; the target and method are not checked.
            updates.add(message[2]);
        }
        return updates;
    }

    @Test
    public void storeClientIsCreatedAndReportsWithPointer() {
        InAppPurchaseManager manager = new InAppPurchaseManager(STORE, context, 7);
        manager.init();
        manager.purchase("gems", "en");
        // The store client answers init with type 101 and code 1, and a purchase of an unknown
        // product with type 102 and code 7, both tagged with pointer 7.
        assertEquals(Arrays.asList("101 1 7 store client initialized", "102 7 7 gems is not available"), updates());
    }

    @Test
    public void emptyNameCreatesNoClient() {
        // An empty name creates and reports nothing, yet still sets the shared pointer, as the
        // static update with 8 below shows.
        new InAppPurchaseManager("", context, 8);
        assertEquals(Arrays.asList(), updates());
        InAppPurchaseManager.updateNative(105, new InAppPurchaseResponse(0, null));
        // A null message is written out as "null".
        assertEquals(Arrays.asList("105 0 8 null"), updates());
    }

    @Test
    public void clientThatCannotBeCreatedIsReported() {
        new InAppPurchaseManager("com.example.Missing", context, 9);
        new InAppPurchaseManager("android.view.View", context, 10);
        // A missing class gives code 2 with the exception message, which is the class name. A
        // class that exists but is not a client gives code 2 with the cast failure.
        assertEquals("101 2 9 com.example.Missing", updates().get(0));
        assertTrue(updates().get(1).startsWith("101 2 10 class android.view.View cannot be cast"));
        assertEquals(2, updates().size());
    }

    @Test
    public void callsAreForwardedToClient() {
        InAppPurchaseManager manager = new InAppPurchaseManager(RecordingClient.class.getName(), context, 11);
        manager.init();
        manager.init(true);
        manager.updateUserIdentifier("puuid");
        manager.purchase("gems", "fr");
        manager.consumeTransaction("token");
        manager.requestProducts(new String[] {"gems", "skin"});
        manager.destroy();
        assertEquals(Arrays.asList("init", "init true", "user puuid", "purchase gems fr", "consume token",
                "products [gems, skin]", "destroy"), RecordingClient.calls);
        assertSame(context, RecordingClient.createdWith);
        // getPackageName must match the Context's package.
        assertEquals(context.getPackageName(), manager.getPackageName());
    }

    @Test
    public void updatesGoWithLatestPointer() {
        InAppPurchaseManager manager = new InAppPurchaseManager(STORE, context, 12);
        new InAppPurchaseManager("", context, 13);
        manager.consumeTransaction("token");
        manager.requestProducts(new String[] {"gems"});
        // manager was created with 12, but the later manager with 13 replaced the shared pointer,
        // so both of its updates carry 13.
        assertEquals(Arrays.asList("104 8 13 nothing to consume", "103 10 13 no products for [gems]"), updates());
    }
}
