/*
 * Tests SamsungIapMgr's buy, restore and consume calls against IapHelper. setPaymentAnswer sets
 * the code and message with which the store answers a payment. Each purchase reaches the game
 * either as the SUCCEED call, carrying a first-purchase flag, purchase id, pass-through and item,
 * or as the fixed FAILED call. The tests take the purchase id out of a success so they can restore
 * or consume that same order later.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.evraria.samsun.SamsungIapMgr;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTestBase {
    /**
     * Group 1 is the first-purchase flag, group 2 the purchase id (non-empty and free of quotes),
     * group 3 the pass-through and group 4 the item.
     */
    private static final Pattern SUCCEED = Pattern.compile("SXJSupport_OnPurchaseSucceed\\((true|false),\"([^\"]+)\",\"(.*)\",\"(.*)\"\\)");
    private static final String FAILED = "SXJSupport_OnPurchaseFailed(null, null)";

    private IapHelper store;

    @Before
    public void startApp() {
        start();
        evaluated();
        // IapHelper's static instance is cleared before each test, so the store is fetched again
        // after every start.
        store = IapHelper.getInstance(activity);
    }

    private static SamsungIapMgr iap() {
        return SamsungIapMgr.getInstance();
    }

    /** Checks a success call's first-purchase flag, pass-through and item, and returns its purchase id. */
    private static String purchaseId(String script, boolean first, String passThrough, String item) {
        Matcher call = SUCCEED.matcher(script);
        // The script is passed as the failure message, so a call that does not match shows up in
        // full.
        assertTrue(script, call.matches());
        // The three groups are compared as one list, so a single assert reports every mismatch
        // together.
        assertEquals(asList(String.valueOf(first), passThrough, item), asList(call.group(1), call.group(3), call.group(4)));
        return call.group(2);
    }

    private String approvedBuy(String item, String passThrough) {
        // Code 0 with an empty message is the answer under which a buy succeeds in these tests.
        store.setPaymentAnswer(0, "");
        iap().buy(item, passThrough);
        List<String> scripts = evaluated();
        // A successful buy sends exactly one script, and it is a success call.
        assertEquals(1, scripts.size());
        return purchaseId(scripts.get(0), true, passThrough, item);
    }

    @Test
    public void buyApprovedDeliversTheProduct() {
        approvedBuy("gem_pack", "order-7");
    }

    @Test
    public void buyUnpaidMismatchedOr1008Fails() {
        // With no payment answer set, the buy fails and no toast is shown.
        iap().buy("gem_pack", "order-1");
        assertEquals(singletonList(FAILED), evaluated());
        assertNull(ShadowToast.getLatestToast());

        store.setPaymentAnswer(0, "");
        iap().buy("gem_pack", "order-2");
        iap().buy("gem_pack", "order-3");
        List<String> scripts = evaluated();
        // With an answer set, the first of two back-to-back buys reports failure and only the
        // second succeeds.
        assertEquals(FAILED, scripts.get(0));
        purchaseId(scripts.get(1), true, "order-3", "gem_pack");

        // The -1008 answer fails the buy and shows its message as a toast.
        store.setPaymentAnswer(-1008, "Update the store first");
        iap().buy("gem_pack", "order-4");
        assertEquals(singletonList(FAILED), evaluated());
        assertEquals("Update the store first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreDeliversOwnedProductsAndTurnsDialogsOn() {
        // Error dialogs start off; getOwnedList turns them on even when nothing is owned and no
        // script is sent.
        assertFalse(store.getShowErrorDialog());
        iap().getOwnedList();
        assertEquals(emptyList(), evaluated());
        assertTrue(store.getShowErrorDialog());

        String purchaseId = approvedBuy("gem_pack", "order-5");
        iap().getOwnedList();
        List<String> scripts = evaluated();
        assertEquals(1, scripts.size());
        // A restored purchase keeps its id and pass-through but reports that it is not a first
        // purchase.
        assertEquals(purchaseId, purchaseId(scripts.get(0), false, "order-5", "gem_pack"));
    }

    @Test
    public void consumeRemovesTheProductFromTheOwnedList() {
        String purchaseId = approvedBuy("gem_pack", "order-6");
        // Consuming sends no script, and afterwards the item is no longer in the owned list.
        iap().onOrderFullfilled(purchaseId);
        assertEquals(emptyList(), evaluated());
        iap().getOwnedList();
        assertEquals(emptyList(), evaluated());
    }
}
