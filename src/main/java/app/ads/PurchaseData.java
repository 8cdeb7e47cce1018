/*
 * Mutable holder for one product's store listing and one purchase's details, with enums mapping
 * product type and purchase state to integer codes.
 */
package app.ads;

public final class PurchaseData {

    public enum ProductType {
        /**
         * INVALID uses -1 so it cannot clash with the positive codes.
         */
        INVALID(-1), INAPP(1), SUBSCRIPTION(2);

        ProductType(int code) {
            this.code = code;
        }

        public final int code;
    }

    public enum PurchaseState {
        INVALID(-1), PURCHASED(1), FAILED(2), RESTORED(3), REFUNDED(4);

        PurchaseState(int code) {
            this.code = code;
        }

        public final int code;
    }

    public String packageName;
    public String sku;
    public String title;
    public String description;
    /**
     * The numeric price, kept alongside the display string in price.
     */
    public double priceValue;
    public String price;
    public String currency;
    public String subscriptionPeriod;
    public String introPrice;
    public String introCycles;
    public String introPeriod;
    public String rawData;
    public int quantity;
    public String signature;
    public ProductType type;
    public PurchaseState purchaseState;
    public long purchaseTime;
    public long refundTime;
    public long expiryTime;
    public long acknowledgedTime;
    public String orderId;
    public String token;
    public String developerPayload;
    public String originalJson;
    public String productId;

    /**
     * Only the sku is set; every other field stays null or zero until filled, including type and
     * purchaseState.
     */
    public PurchaseData(String sku) {
        this.sku = sku;
    }
}
