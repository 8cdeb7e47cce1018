/*
 * Runnable that splits a comma-separated sku string and passes the resulting array to the
 * listener's onPurchasesRestored; for example, "a,b" gives {"a", "b"}.
 */
package app.ads;

public final class PurchaseMessageTask implements Runnable
{
	private PurchaseManager owner = null;
    private final String message;
    private final boolean notify;

    public PurchaseMessageTask(PurchaseManager manager, String message, boolean notify){
        this.owner = manager;
        this.message = message;
        this.notify = notify;
    }

    @Override
    public final void run(){
        String[] skus = this.message.split(",");
        owner.listener.onPurchasesRestored(skus);
    }
}
