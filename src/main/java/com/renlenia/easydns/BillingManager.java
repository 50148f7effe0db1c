/*
 * Connects to the Play Billing client, checks the user's in-app purchase, and starts the purchase
 * flow for one product key. connectBilling builds the client with a purchase-update listener and
 * starts the connection. Once setup succeeds, it queries existing in-app purchases.
 * handlePurchases is shared by that query and by the purchase-update path: it verifies the first
 * purchase, stores or clears the order id, signature and token in Settings2, and reports whether
 * all three are filled. The result drives App.Status free/paid and the options menu.
 * launchPurchase relies on the client that connectBilling stored, so connectBilling must run
 * first.
 */
package com.renlenia.easydns;

import androidx.appcompat.app.AppCompatActivity;


import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.licensing.SignatureVerifier;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
class BillingManager {

    private final AppCompatActivity activity;
    private final MessageDialog notifier;
    private final Settings2 settings;
    private final ConfigCodec crypto;
    private final SystemHelper intents;
    private BillingClient billingClient;
    /**
     * Holds one element, the product key from SystemHelper.getPreferenceKey. It is built once in
     * the constructor and sent as the SKU list in launchPurchase.
     */
    private final List skus;


    BillingManager(final AppCompatActivity context, final Settings2 initSettings, final MessageDialog dialog) {
        activity = context;
        settings = initSettings;
        intents = settings.getSystemHelper();
        crypto = settings.getCrypto();
        notifier = dialog;
        skus = buildSkuList();
    }


    private String getString(final int resId) {

        return activity.getString(resId);
    }


    private List buildSkuList() {

        final List list = new ArrayList();
        list.add(intents.getPreferenceKey(crypto));

        return list;
    }


    /**
     * True only for a non-null string that does not start with a space and whose trimmed value is
     * neither empty nor the literal "null". For example, "ab " gives true, while " ab" and "null"
     * give false.
     */
    private boolean isFilled(final String string) {
        boolean result = false;

        if (string != null && !string.startsWith(" ")) {
            final String trimmed = string.trim();

            if (!trimmed.isEmpty() && !trimmed.equals("null")) {
                result = true;
            }
        }

        return result;
    }


    /**
     * Only the first element of the list is examined. On an empty or null list, a null first
     * element or a failed signature check, all three stored purchase values are cleared and false
     * is returned.
     */
    private boolean handlePurchases(final List result) {

        if (result == null || result.isEmpty()) {

            settings.setOrderId(null);
            settings.setOrderSign(null);
            settings.setPurchaseToken(null);
        }
        else {
            Purchase purchase = (Purchase) result.get(0);

            // The purchase JSON and signature are checked against the stored public token before
            // anything from the purchase is saved.
            if (purchase != null && SignatureVerifier.verify(settings.getPublicToken(), purchase.getOriginalJson(), purchase.getSignature())) {
                settings.setOrderId(purchase.getOrderId());
                settings.setOrderSign(purchase.getSignature());
                settings.setPurchaseToken(purchase.getPurchaseToken());

                // The values are read back from settings after they are stored, so the result
                // reflects what settings actually holds. A purchase whose order id is empty still
                // returns false.
                return isFilled(settings.getPurchaseToken()) && isFilled(settings.getOrderId()) && isFilled(settings.getOrderSignature());
            }
            else {
                settings.setOrderId(null);
                settings.setOrderSign(null);
                settings.setPurchaseToken(null);
            }
        }

        return false;
    }


    BillingClient connectBilling() {

        try {
            billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {

                @Override
                public void onPurchasesUpdated(final BillingResult result, final List list) {

                    // Response code 0 is the billing OK code. An OK result whose purchases fail
                    // verification falls through to the else branch and shows only its debug
                    // message, if there is one.
                    if (result.getResponseCode() == 0 && handlePurchases(list)) {

                        if (list != null && !list.isEmpty()) {

                            final Purchase purchase = (Purchase) list.get(0);
                            // Acknowledgement is sent only when getPurchaseState() returns 1 and isAcknowledged() is false.
                            if (purchase != null && purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {

                                    @Override
                                    public void onAcknowledgePurchaseResponse(final BillingResult result) {

                                        // The app is marked as not free only when the
                                        // acknowledgement returns OK with an empty debug message.
                                        // Any other response leaves the status unchanged.
                                        if (result.getResponseCode() == 0 && !isFilled(result.getDebugMessage())) {
                                            App.Status.setFree(false);
                                            activity.invalidateOptionsMenu();
                                            notifier.showMessage(R.string.istPrchd, getString(R.string.okl), false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    else {
                        final String message = result.getDebugMessage();

                        if (isFilled(message)) {
                            notifier.showMessage(R.string.err, message, false);
                        }
                    }
                }
            }).build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                    // The disconnect notice is shown only while the app is not marked free.
                    if (!App.Status.isFree()) {
                        notifier.showMessage(R.string.istPrchd, getString(R.string.ntCnctd), false);
                    }
                }

                @Override
                public void onBillingSetupFinished(final BillingResult result) {

                    // Existing purchases are queried only when setup returns OK and the debug
                    // message is empty. Any other result takes the else branch.
                    if (result.getResponseCode() == 0 && !isFilled(result.getDebugMessage())) {
                        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {

                            @Override
                            public void onQueryPurchasesResponse(final BillingResult result, final List list) {

                                // A failed query, or purchases that do not verify, mark the app
                                // free. A verified purchase leaves App.Status unchanged here.
                                if (result.getResponseCode() != 0 || !handlePurchases(list)) {
                                    App.Status.setFree(true);
                                    activity.invalidateOptionsMenu();
                                }
                            }
                        });
                    }
                    else {
                        // The notice is shown only when logging is on and the running flag is off,
                        // but the stored purchase is cleared in every case of this branch.
                        if (settings.isShowLog() && !settings.isRunning()) {
                            notifier.showMessage(R.string.istPrchd, getString(R.string.ntPrchd), false);
                        }

                        settings.clearPurchase();
                    }
                }
            });
        }
        catch (Exception exception) {
            // A null client makes launchPurchase show its message instead of querying.
            billingClient = null;
        }

        return billingClient;
    }


    /**
     * Requests details for the key in skus and opens the billing flow for the returned product. It
     * needs a client from connectBilling; otherwise it only shows a message.
     */
    void launchPurchase() {

        if (billingClient != null) {

            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skus).setType("inapp");
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {

                @Override
                public void onSkuDetailsResponse(final BillingResult result, final List list) {

                    // The client is checked again because this callback runs later. An OK result
                    // with a non-empty debug message, or an empty list, launches nothing.
                    if (billingClient != null && result.getResponseCode() == 0 && !isFilled(result.getDebugMessage()) && list != null && !list.isEmpty()) {
                        SkuDetails details = (SkuDetails) list.get(0);

                        // Only the first detail is used, and its getSku() must equal the product key,
                        // ignoring case.
                        if (details != null && details.getSku().equalsIgnoreCase(intents.getPreferenceKey(crypto))) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();

                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                }
            });
        }
        else {
            notifier.showMessage(R.string.misSmthng, getString(R.string.rstrtThsWndw), false);
        }
    }
}
