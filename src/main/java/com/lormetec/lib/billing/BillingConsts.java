package com.lormetec.lib.billing;

public class BillingConsts {

    /**
     * The purchaseState codes of the signed purchase data.
     */
    public enum PurchaseState {
        PURCHASED(0);

        private final int index;

        private PurchaseState(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
