package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing helper: no store can be reached here. Setup succeeds; every
 * purchase answers unpaid unless a test's own call has set {@link #setPaying}; a paid purchase is
 * held in the inventory until it is consumed.
 */
public class BillingHelper {
    private static boolean paying = false;
    private final Inventory inventory = new Inventory();

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: whether purchases are paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(0, "Setup successful"));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String developerPayload) {
        if (!paying) {
            listener.onPurchaseFinished(new BillingResult(1, "Not paid"), null);
            return;
        }
        Purchase purchase = new Purchase(sku);
        inventory.purchases.put(sku, purchase);
        listener.onPurchaseFinished(new BillingResult(0, "Paid"), purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventory(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(0, "Inventory read"), inventory);
    }

    public void consume(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean held = purchase != null && inventory.purchases.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, held ? new BillingResult(0, "Consumed")
                : new BillingResult(8, "Item not owned"));
    }

    public void dispose() {
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }
}
