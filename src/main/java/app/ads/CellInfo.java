package app.ads;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

/** GSM cells as "lac-cid" ids: the serving cell and the others the phone sees. */
final class CellInfo {
	/** The serving cell's id; null when the phone reports no GSM cell. */
	String cellId;

	static CellInfo getCellInfo(Context context) {
		CellInfo info = new CellInfo();
		CellLocation location = telephony(context).getCellLocation();
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) location;
			info.cellId = gsm.getLac() + "-" + gsm.getCid();
		}
		return info;
	}

	static ArrayList getCellIds(Context context) {
		ArrayList<String> ids = new ArrayList<String>();
		List<android.telephony.CellInfo> cells = telephony(context).getAllCellInfo();
		if (cells != null) {
			for (android.telephony.CellInfo cell : cells) {
				if (!cell.isRegistered() && cell instanceof CellInfoGsm) {
					CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
					ids.add(id.getLac() + "-" + id.getCid());
				}
			}
		}
		return ids;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
