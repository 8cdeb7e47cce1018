package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The package lists sent with the ad request: the user apps installed now ("ilist") and those
 * removed since the library saw them ("ulist"), kept in preferences.
 */
final class AdListUtil {
	private static final String KEY_INSTALLED = "com.libxyz.KEY_INSTALLED_LIST";
	private static final String KEY_UNINSTALLED = "com.libxyz.KEY_UNINSTALLED_LIST";

	private static Set<String> installed(Context context) {
		Set<String> set = new LinkedHashSet<String>();
		for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
			if (p.applicationInfo == null || (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				set.add(p.packageName);
			}
		}
		return set;
	}

	private static Set<String> split(String list) {
		Set<String> set = new LinkedHashSet<String>();
		if (list != null) {
			for (String s : list.split(",")) {
				if (s.length() > 0) {
					set.add(s);
				}
			}
		}
		return set;
	}

	/** Adds the packages gone since the last refresh to the removed list and stores the installed ones. */
	static void refresh(Context context) {
		AssetJsonHelper h = AppContext.assetJsonHelper;
		Set<String> now = installed(context);
		Set<String> removed = split(h.getString(context, KEY_UNINSTALLED));
		for (String pkg : split(h.getString(context, KEY_INSTALLED))) {
			if (!now.contains(pkg)) {
				removed.add(pkg);
			}
		}
		removed.removeAll(now);
		h.putString(context, KEY_UNINSTALLED, TextUtils.join(",", removed));
		h.putString(context, KEY_INSTALLED, TextUtils.join(",", now));
	}

	/** Comma-separated: the installed user apps, or the removed ones. */
	static String listPackages(Context context, boolean installed) {
		if (installed) {
			return TextUtils.join(",", installed(context));
		}
		return TextUtils.join(",", split(AppContext.assetJsonHelper.getString(context, KEY_UNINSTALLED)));
	}
}
