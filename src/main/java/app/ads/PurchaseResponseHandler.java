/*
 * Callback for purchase requests that parses the server reply into a PurchaseResponse. For
 * "inhouse" requests with status 1, it posts the returned skus to the listener through the
 * manager's handler. Failures are ignored.
 */
package app.ads;

final class PurchaseResponseHandler
        implements AdRequestCallback
{
    private PurchaseManager owner;
    private final String type;

    PurchaseResponseHandler(PurchaseManager manager, String type)
    {
        this.owner = manager;
        this.type = type;
    }

    @Override
    public final void onFailure()
    {
    }

    @Override
    public final void onSuccess(byte[] serverString)
    {
        String s = new String(serverString);
        PurchaseResponse server = new PurchaseResponse(type, s);
        if (type.equals("inhouse"))
            if (server.status == 1){
                PurchaseManager manager = owner;
                String skus = server.skus;
                if ((manager.listener != null) && (skus != null))
                    manager.handler.post(new PurchaseMessageTask(manager, skus, false));
            }

        // A user id that is null, empty or the text "null" in any case is passed on as null; any
        // other value is passed unchanged.
        if ((server.userId != null) && (!server.userId.equals("")) && (!server.userId.equalsIgnoreCase("null")))
            AdManager.addUserId(server.userId);
        else
            AdManager.addUserId(null);
    }
}
