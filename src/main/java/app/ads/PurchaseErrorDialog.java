/*
 * Runnable that shows a purchase-failure alert over the main activity, with the app name as title,
 * the app icon, a centered message and a single OK button. Showing it also resets the manager's
 * purchase start time to -1.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrezo.knockout.MainActivity;

public final class PurchaseErrorDialog implements Runnable
{
	final PurchaseManager owner;
	private final MainActivity activity;
	private final String sku;

	public PurchaseErrorDialog(PurchaseManager manager, MainActivity activity, String sku)
	{
		this.owner = manager;
		this.activity = activity;
		this.sku = sku;
	}

	@Override
	public final void run()
	{
		final AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(AppContext.appInfo.getAppName(activity));
		builder.setIcon(activity.getApplicationInfo().icon);
		builder.setMessage("Purchase could not be completed at this time. Please try again later.");

	  
		// Set up the buttons
		builder.setPositiveButton("OK", null);
		dialog = builder.create();

		// AlertDialog fills in its views only when shown, so the message lookup and getButton
		// below must come after show(); called earlier, they return null.
		dialog.show();
		// Writing -1 puts the field back to the value it starts with in PurchaseManager.
		owner.purchaseStartTime = -1L;
	    
	    ((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);	
	
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// a long press on OK retries the request as an in-house purchase
		button.setOnLongClickListener(new View.OnLongClickListener() {
	    @Override
	    public final boolean onLongClick(View v) {
	    	PurchaseManager.sendPurchaseRequest(owner, (Activity)activity, sku, "inhouse");
	      dialog.dismiss();
	      return true;
	    }
	  });
	}
}
