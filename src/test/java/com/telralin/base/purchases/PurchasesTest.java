package com.telralin.base.purchases;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.github.fenvedex.pay.me.IabHelper;
import com.telralin.crossme.GameTest;
import com.telralin.crossme.host.NativeGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PurchasesTest extends GameTest {

    private static List<Object> purchase(String productId) {
        PurchasesNativeBridge.purchase(productId);
        idle();
        List<List<Object>> answers = calls("purchaseComplete");
        return answers.get(answers.size() - 1);
    }

    private static List<Object> answer(int code, String productId) {
        return Arrays.asList(code, productId, "");
    }

    @Test
    public void playStoreGetsPricesSellsAndRestores() throws Exception {
        IabHelper.listProduct("level2", "$0.99");
        IabHelper.listProduct("crossme_small_hints_pack", "$1.99");
        IabHelper.listProduct("other_game_pack", "$5.00");
        PurchasesNativeBridge.getPrices();
        idle();
        assertEquals(0, calls("getPricesComplete").get(0).get(0));
        JSONObject prices = new JSONObject((String) calls("getPricesComplete").get(0).get(1));
        assertEquals(2, prices.length());
        assertEquals("$0.99", prices.getJSONObject("level2").getString("price"));
        assertEquals("$1.99", prices.getJSONObject("crossme_small_hints_pack").getString("price"));

        IabHelper.payNextPurchase();
        assertEquals(answer(0, "level2"), purchase("level2"));
        IabHelper.payNextPurchase();
        assertEquals(answer(0, "crossme_small_hints_pack"), purchase("crossme_small_hints_pack"));

        // The pack just bought was consumed; one bought earlier but never consumed is consumed
        // and reported on restore.
        IabHelper.own("crossme_large_hints_pack");
        NativeGame.calls.clear();
        PurchasesNativeBridge.restore();
        idle();
        assertEquals(0, calls("restoreComplete").get(0).get(0));
        assertArrayEquals(new String[] {"level2"}, (String[]) calls("restoreComplete").get(0).get(1));
        assertEquals(Collections.singletonList(answer(0, "crossme_large_hints_pack")), calls("purchaseComplete"));
        PurchasesNativeBridge.restore();
        idle();
        assertEquals(1, calls("purchaseComplete").size());
    }

    @Test
    public void playAnswersMapToResponseCodes() {
        assertEquals(answer(Purchases.PurchaseResponse.CANCELLED.getValue(), "level2"), purchase("level2"));
        IabHelper.own("level3");
        assertEquals(answer(Purchases.PurchaseResponse.SUCCESS.getValue(), "level3"), purchase("level3"));
        IabHelper.payNextPurchase();
        assertEquals(answer(Purchases.PurchaseResponse.ITEM_UNAVAILABLE.getValue(), "level4"), purchase("level4"));

        IabHelper.setBillingAvailable(false);
        int unavailable = Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue();
        assertEquals(answer(unavailable, "level5"), purchase("level5"));
        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.restore();
        idle();
        assertEquals(Arrays.asList(unavailable, "{}"), calls("getPricesComplete").get(0));
        assertEquals(unavailable, calls("restoreComplete").get(0).get(0));
    }

    @Test
    public void queueRunsOneActionOfATypeAtATime() {
        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.purchase("level2");
        PurchasesNativeBridge.purchase("level3");
        PurchasesNativeBridge.restore();
        idle();
        List<Object> order = new ArrayList<>();
        for (List<Object> call : NativeGame.calls) {
            order.add(call.get(0));
        }
        assertEquals(Arrays.asList("setParameters", "setPurchases", "getPricesComplete", "purchaseComplete", "restoreComplete"), order);
        assertEquals("level2", calls("purchaseComplete").get(0).get(1));

        // Once done, the same type runs again.
        PurchasesNativeBridge.getPrices();
        idle();
        assertEquals(2, calls("getPricesComplete").size());
    }

    @Test
    public void amazonStoreAnswersMapToResponseCodes() throws Exception {
        Purchases amazon = Purchases.makePurchases(activity, "amazon");
        // Payments wait for the user data that onResume asks for.
        assertFalse(amazon.canMakePayments());
        amazon.onResume();
        idle();

        PurchasingService.listProduct("crossme_level_2", "$0.99", ProductType.ENTITLED);
        PurchasingService.listProduct("crossme_premium_small_hints_pack", "$1.99", ProductType.CONSUMABLE);
        PurchasesNativeBridge.getPrices();
        idle();
        JSONObject prices = new JSONObject((String) calls("getPricesComplete").get(0).get(1));
        assertEquals("$1.99", prices.getJSONObject("crossme_premium_small_hints_pack").getString("price"));
        assertEquals(2, prices.length());

        assertEquals(answer(Purchases.PurchaseResponse.FAILED.getValue(), ""), purchase("crossme_level_2"));
        PurchasingService.payNextPurchase();
        assertEquals(answer(0, "crossme_level_2"), purchase("crossme_level_2"));
        assertEquals(Collections.singletonMap("receipt-0", FulfillmentResult.FULFILLED), PurchasingService.getFulfillments());
        assertEquals(answer(0, ""), purchase("crossme_level_2"));
        PurchasingService.payNextPurchase();
        assertEquals(answer(Purchases.PurchaseResponse.ITEM_UNAVAILABLE.getValue(), ""), purchase("crossme_level_9"));

        // Only entitlements are restored, not consumed packs.
        PurchasingService.hold("crossme_premium_small_hints_pack", ProductType.CONSUMABLE);
        PurchasesNativeBridge.restore();
        idle();
        assertArrayEquals(new String[] {"crossme_level_2"}, (String[]) calls("restoreComplete").get(0).get(1));
    }

    @Test
    public void productIdsDependOnStoreAndLevel() throws Exception {
        Purchases play = Purchases.getInstance();
        assertEquals("", play.getLevelKeyId(1));
        assertEquals("level8", play.getLevelKeyId(8));
        assertEquals("", play.getLevelKeyId(9));

        // The premium flavor sells Amazon's premium hint packs; levels and key stay the same.
        Purchases.makePurchases(activity, "amazon_premium");
        PurchasesNativeBridge.setPurchases();
        JSONObject ids = new JSONObject((String) calls("setPurchases").get(1).get(0));
        assertEquals("crossme_premium_key", ids.getString("premium"));
        assertEquals("crossme_level_2", ids.getString("level_2"));
        assertEquals("crossme_premium_small_hints_pack", ids.getString("small_hints"));
        assertEquals("crossme_premium_unlimited_hints", ids.getString("unlimited_hints"));
    }

    @Test
    public void storedFlagsDecideFreePremiumAndRestoreOnInit() {
        assertFalse(PurchasesNativeBridge.hasFreePremium());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IsFirstLaunch", false).apply();
        assertTrue(PurchasesNativeBridge.hasFreePremium());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IsFirstLaunch", true).putBoolean("premium", true).apply();
        assertTrue(PurchasesNativeBridge.hasFreePremium());

        // A failed restore leaves the flag unset; the first completed one sets it.
        IabHelper.setBillingAvailable(false);
        PurchasesNativeBridge.restoreOnInit();
        idle();
        IabHelper.setBillingAvailable(true);
        PurchasesNativeBridge.restoreOnInit();
        idle();
        PurchasesNativeBridge.restoreOnInit();
        idle();
        assertEquals(2, calls("restoreComplete").size());
    }

    @Test
    public void anyOtherStoreCannotTakePayments() {
        Purchases.makePurchases(activity, "web");
        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.restore();
        int unavailable = Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue();
        assertEquals(answer(unavailable, "level2"), purchase("level2"));
        assertEquals(Arrays.asList(unavailable, ""), calls("getPricesComplete").get(0));
        assertEquals(unavailable, calls("restoreComplete").get(0).get(0));
    }
}
