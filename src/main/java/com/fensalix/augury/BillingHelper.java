/*
 * Wraps the Play Billing client for the app's single in-app product and records ownership in
 * MyLab. The instance, a process-wide singleton, connects on creation. Once setup succeeds, it
 * fetches the product's details (flow parameters and price) and checks purchases already made. New
 * purchases and existing ones both go through handlePurchase, which acknowledges unacknowledged
 * ones and sets the full-version flag. startBuy launches the purchase flow with the parameters
 * saved by connectDone.
 */
package com.fensalix.augury;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    private final  BillingClient billingClient;
    /**
     * Created on the first get call; the Context captured by its listeners is the one passed at
     * that time.
     */
    private static BillingHelper mBillingHelper;
    BillingFlowParams billingFlowParams;

    public static BillingHelper get(Context context){
        if(mBillingHelper==null){
            mBillingHelper = new BillingHelper(context);
        }
        return mBillingHelper;
    }

    private BillingHelper(Context ctx){

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                if(list==null){
                    return;
                }

                // Only the first purchase in the update is handled, and only when the result code
                // is OK.
                if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                    handlePurchase(list.get(0), ctx);
                }
            }
        };
        billingClient = BillingClient.newBuilder(ctx)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // After a successful connection, product details are requested asynchronously
                // while existing purchases are read straight away and handled one by one.
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    connectDone(ctx);
                    List<Purchase> purchases = queryPurchases();
                    for (int i = 0; i< purchases.size(); i++){
                        handlePurchase(purchases.get(i), ctx);
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Returns the in-app purchases the client reports for this account.
     */
    private List<Purchase> queryPurchases(){
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> activePurchases = purchasesResult.getPurchasesList();
        return activePurchases;
    }

    /**
     * A purchased item turns on the full version at once; if not yet acknowledged, it is also
     * acknowledged, and the callback sets the flag again when that succeeds.
     */
    private void handlePurchase(@NonNull Purchase purchase, Context ctx){
        AcknowledgePurchaseResponseListener acknowledge = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                        MyLab.get(ctx).setFullVersion(ctx, true);
                    }
                }
            }
        };
        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledge);
            }
            MyLab.get(ctx).setFullVersion(ctx, true);
        }
    }

    /**
     * Asks for details of the one product id from resources and keeps both the flow parameters and
     * the formatted price from the first result.
     */
    private void connectDone(Context ctx){
        List<String> skuList = new ArrayList<>();
        skuList.add(ctx.getString(R.string.fullId));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                SkuDetails skuDetails = list.get(0);
                billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                MyLab.get(ctx).setPrice(list.get(0).getPrice());
            }
        });
    }

    /**
     * Uses billingFlowParams, which is set only after connectDone's details response arrives, so
     * it must be called after that.
     */
    public void startBuy(Activity activity){

        billingClient.launchBillingFlow(activity, billingFlowParams);

    }
}
