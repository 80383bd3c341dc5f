package app.popup;

import java.util.ArrayList;

public final class PurchaseListHandler implements billing.PurchaseHistoryListener {

    public final PurchaseSink purchaseManager;
    public final int id;

    /**
     * Only a PurchaseHandler is accepted, so the casts in onPurchasesList always succeed.
     */
    public PurchaseListHandler(PurchaseHandler h, int id) {
        this.id = id;
        purchaseManager = h;
    }

    @Override
    public final void onPurchasesList(ArrayList list) {
        switch (id) {
            case 0:
                {
                    for (billing.PurchaseRecord record : (ArrayList<billing.PurchaseRecord>) list) {
                        ((PurchaseHandler) purchaseManager).handlePurchase(record);
                    }
                    break;
                }
            default:
                {
                    if (list.size() > 0) {
                        billing.PurchaseRecord record = (billing.PurchaseRecord) list.get(0);
                        ((PurchaseHandler) purchaseManager).handlePurchase(record);
                    }
                    break;
                }
        }
    }
}
