/*
 * Runs a static ad and reward controller that keeps its state in shared static lists, shared
 * preferences and JSON files in a numbered folder on external storage. start, or a lazy
 * initialize, loads that state; fetchIncentive and fetchAds then post requests whose responses
 * refresh the incentive texts and the ad list and queue image downloads. showNextAd and
 * showReminder walk adList round-robin, skipping finished ads and limiting views to adMaxPerDay,
 * and open an OfferDialog or a notification; the chosen ad is kept in currentAd. When a package is
 * added or the activity resumes, a matching reward record leads to a RewardDialog or a
 * notification, and markInstalled records the install and clears currentAd. Most entry points
 * return early unless KEY_ENABLED_BACKGROUND is set, and re-run initialize whenever appContext,
 * incentive or adStats is null.
 */
package app.ads;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.pelrezo.knockout.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one set of lists, flags and one current ad; there
 * is no per-instance state.
 */
public final class AdManager
{
	/**
	 * Names the data subfolder ("v" plus this number) and is sent as lib_ver. A stored KEY_LIB_VER
	 * below it makes initialize drop the cached incentive JSON, and cleanOldDirs only walks
	 * v-folders numbered below it.
	 */
	private static final int MY_VERSION = 6;
	/**
	 * fetchAds multiplies this by 60 to get the one-hour wait after an attempt that is still
	 * marked pending.
	 */
	private static final long MINUTE_MS = 60 * 1000L;

	/**
	 * Only KEY_LIB_VER is read and written through this preference file directly; every other key
	 * goes through AppContext.assetJsonHelper.
	 */
	private static final String PREF_FILE = "com.libxyz.SHARED_PREF";
	private static final String KEY_LIB_VER = "com.libxyz.KEY_LIB_VER";
	private static final String KEY_ENABLED_AD_LIB = "com.libxyz.KEY_ENABLED_AD_LIB";
	private static final String KEY_ENABLED_BACKGROUND = "com.libxyz.KEY_ENABLED_BACKGROUND";
	private static final String KEY_INCENTIVIZE_JSON = "com.libxyz.KEY_INCENTIVIZE_JSON";
	private static final String KEY_INCENTIVE_FIRST_DOWNLOAD = "com.libxyz.KEY_INCENTIVE_FIRST_DOWNLOAD";
	private static final String KEY_LAST_TIME_INCENTIVE = "com.libxyz.KEY_LAST_TIME_INCENTIVE";
	private static final String KEY_LAST_INSTALL_APP = "com.libxyz.KEY_LAST_INSTALL_APP";
	private static final String KEY_LAST_APP_INSTALL_TIME = "KEY_LAST_APP_INSTALL_TIME";
	private static final String KEY_ALARM_AD = "com.libxyz.KEY_ALARM_AD";
	private static final String KEY_ALARM_INCENTIVE = "com.libxyz.KEY_ALARM_INCENTIVE";
	private static final String KEY_ALARM_AD_TIME = "KEY_ALARM_AD_TIME";
	private static final String KEY_6_AM_IAP_DISCOUNT_ALARM_TIME = "6_am_iap_discount_alarm_time";
	private static final String KEY_7_PM_IAP_DISCOUNT_ALARM_TIME = "7_pm_iap_discount_alarm_time";
	private static final String KEY_FIRST_CALL_SHOW_AD = "com.libxyz.KEY_FIRST_CALL_SHOW_AD";
	private static final String SHOW_ACTION_REWARD = "isShowActionReward";
	private static final String CAN_SHOW_LEVEL_1_AD = "CAN_SHOW_LEVEL_1_AD";
	private static final String CAN_SHOW_LEVEL_2_AD = "CAN_SHOW_LEVEL_2_AD";
	private static final String CAN_SHOW_LEVEL_3_AD = "CAN_SHOW_LEVEL_3_AD";
	private static final String KEY_SHOW_AD_NOTIFICATION = "show_lib_add";
	private static final String KEY_NOTIFICATION_ACTIVITY = "com.libxyz.notification_activity";
	/**
	 * These are values of the KEY_SHOW_AD_NOTIFICATION extra that createPendingIntent puts into
	 * notification intents, not the ids passed to showNotification; onResume compares the extra
	 * against them to tell an ad tap from an offer tap.
	 */
	private static final int AD_NOTIFICATION_ID = 7945;
	private static final int OFFER_NOTIFICATION_ID = 7946;

	/**
	 * FILE_DOWNLOAD_INFO is only matched by cleanOldDirs, which reads it with the legacy reader,
	 * while the current code reads and writes FILE_DOWNLOAD_INFO_NEW.
	 */
	private static final String FILE_ADS_JSON = "com.libxyz.FILE_ADS_JSON";
	private static final String FILE_INSTALL_JSON = "com.libxyz.FILE_INSTALL_JSON";
	private static final String FILE_DOWNLOAD_INFO = "com.libxyz.FILE_DOWNLOAD_INFO";
	private static final String FILE_DOWNLOAD_INFO_NEW = "com.libxyz.FILE_DOWNLOAD_INFO_NEW";
	private static final String FILE_REWARD_INFO = "reward_info";

	private static final String DOWNLOAD_LEVEL_URL = "https://adserver.example/fetchlevel.php";
	private static final String DOWNLOAD_ADS_URL = "https://adserver.example/fetch.php";

	/**
	 * Top-level and per-ad response keys. KEY_ADS_PER_DAY and KEY_ADS_VIEW_COUNT are the same
	 * string: at the top level it holds the daily cap, and inside each ad entry it holds that ad's
	 * view count.
	 */
	private static final String KEY_ADS_INTERVAL = "nu";
	private static final String KEY_ADS_PER_DAY = "nv";
	private static final String KEY_ADS_IMAGE_BASE = "imgbase";
	private static final String KEY_ADS_INDEX = "index";
	private static final String KEY_ADS_USID = "usid";
	private static final String KEY_ADS_JSID = "jsid";
	private static final String KEY_ADS_DATA = "data";
	private static final String KEY_ADS_OFFER_ALERT = "offer";
	private static final String KEY_ADS_ITEM_ID = "adid";
	private static final String KEY_ADS_APP_NAME = "name";
	private static final String KEY_ADS_PACKAGE = "pkg";
	private static final String KEY_ADS_IMAGE_NAME = "img";
	private static final String KEY_ADS_LEVEL = "lv";
	private static final String KEY_ADS_TITLE = "lv4_title";
	private static final String KEY_ADS_DESC = "lv4_txt";
	private static final String KEY_ADS_CODE = "vc";
	private static final String KEY_ADS_LINK = "link";
	private static final String KEY_ADS_PROMO_TEXT = "promotxt";
	private static final String KEY_ADS_BUTTON_TEXT = "btntxt";
	private static final String KEY_ADS_SKIP_TEXT = "skiptxt";
	private static final String KEY_ADS_VIEW_COUNT = "nv";
	private static final String KEY_ADS_RESET = "reset";
	private static final String KEY_ADS_NOTIFICATION_TEXT = "ntext";
	private static final String KEY_ADS_ACTION = "action";
	private static final String KEY_ADS_ACTION_TEXT = "act_text";
	private static final String KEY_ADS_REPLACEMENT_IMAGES = "rimg";
	private static final String KEY_ADS_REPLACEMENT_PACKAGES = "rpkg";

	/**
	 * Static initializers run when the class is first used, so this path is fixed from then on;
	 * dataDir lies one level below it and must be created after rootDir.
	 */
	private static final String rootDirPath = Environment.getExternalStorageDirectory() + "/.emergency";
	private static final File rootDir = new File(rootDirPath);
	public static final File dataDir = new File(rootDir, "v" + MY_VERSION);

	private static final File adJsonFile = new File(dataDir, FILE_ADS_JSON);
	private static final File installJsonFile = new File(dataDir, FILE_INSTALL_JSON);
	private static final File downloadInfoFile = new File(dataDir, FILE_DOWNLOAD_INFO_NEW);
	private static final File rewardInfoFile = new File(dataDir, FILE_REWARD_INFO);

	/**
	 * Used only to pick offer notification ids between 2000 and 3999.
	 */
	private static final Random random = new Random();

	/**
	 * Filled lazily by initialize. A null appContext, incentive or adStats is what most entry
	 * points treat as the sign to initialize again.
	 */
	static Context appContext;
	/**
	 * Each initialize call replaces these with new empty vectors and refills them from files, so a
	 * reference taken before that call points at the old list.
	 */
	private static Vector<AdInfo> adList;
	private static Vector<InstalledRecord> installedList;
	private static Vector<RewardRecord> rewardRecords;
	private static Vector<OfferItem> offerList;
	static AdStats adStats;
	static IncentiveInfo incentive;
	static Handler mainHandler;

	/**
	 * These flags stop overlapping requests. They are set before posting, cleared in the
	 * callbacks, and initialize also resets both to false.
	 */
	static boolean levelFetching;
	private static boolean adFetching;

	private static MainActivity currentActivity;
	/**
	 * Holds the ad being offered or waiting for install. showNextAd, onResume and onPackageAdded
	 * set it; markInstalled clears it, and so does showNextAd when an ad has reached its cap.
	 */
	private static AdInfo currentAd;
	private static RewardDialog rewardDialog;

	/**
	 * These defaults apply until parseConfig reads nu and nv: one day between fetches and alarms,
	 * and three views per ad before it is reset.
	 */
	private static int adDays = 1;
	private static int adMaxPerDay = 3;
	/**
	 * Round-robin position in adList. fetchAds sets it to 0 before parsing, and a response that
	 * carries index overrides that.
	 */
	private static int adIndex;
	/**
	 * Holds a comma-joined list built by addUserId; it is sent with both requests and saved in the
	 * ad file.
	 */
	private static String userSessionId = "";
	private static int jsId;
	public static String imageBase;

	public static int dialogTheme = android.R.style.Theme_Translucent_NoTitleBar;
	public static boolean adEnabled = true;
	/**
	 * Lets the reward alarm in scheduleDailyAlarms be cancelled and re-armed only once until start
	 * clears this flag again.
	 */
	private static boolean alarmSet = false;

	/**
	 * The enabled-ad-lib preference (default true) is copied into KEY_ENABLED_BACKGROUND, which
	 * the later background entry points check. The second parameter becomes currentActivity; the
	 * first is the context used for setup.
	 */
	public static void start(MainActivity activity, MainActivity app)
	{
		boolean backgroundEnabled = AppContext.assetJsonHelper.getBoolean(activity, KEY_ENABLED_AD_LIB, true);
		AppContext.assetJsonHelper.putBoolean(activity, KEY_ENABLED_BACKGROUND, backgroundEnabled);
		if (!backgroundEnabled)
		{
			return;
		}

		currentActivity = app;
		// Clearing incentive makes initialize rebuild it from the stored JSON or the defaults,
		// instead of writing the old in-memory object back to preferences.
		incentive = null;
		dialogTheme = android.R.style.Theme_Translucent_NoTitleBar;
		adEnabled = true;

		// initialize must run before the fetches, because they read incentive, adStats and
		// userSessionId; each fetch then decides on its own whether it is due.
		initialize(activity);
		fetchIncentive(activity, 0);
		fetchAds(activity, 0);
		RewardRecord.hasPending(rewardRecords);
		// Prunes data folders left by lower library numbers, as long as their download info shows
		// no success for 15 days.
		cleanOldDirs(rootDir);
		alarmSet = false;
	}

	/**
	 * Synchronized so only one thread rebuilds the shared state at a time. The lists and adStats
	 * are created before AdStatsStore.loadStats and loadRewardRecords run, and the folders are
	 * created before installJsonFile and adJsonFile are read.
	 */
	static synchronized void initialize(Context context)
	{
		appContext = context;
		mainHandler = new Handler(context.getMainLooper());
		adList  = new Vector<AdInfo>();
		installedList = new Vector<InstalledRecord>();
		rewardRecords = new Vector<RewardRecord>();
		offerList = new Vector<OfferItem>();
		adStats = new AdStats();

		AdStatsStore.loadStats();

		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		// A missing value reads as 1, so a first run takes this branch: the cached incentive JSON
		// is cleared and the first-download flag is set, which lets fetchIncentive ignore its
		// interval.
		int ver = settings.getInt(KEY_LIB_VER, 1);
		if (ver < MY_VERSION)
		{
			AppContext.assetJsonHelper.putString(context, KEY_INCENTIVIZE_JSON, null);
			settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt(KEY_LIB_VER, MY_VERSION);
			edit.commit();
			AppContext.assetJsonHelper.putBoolean(context, KEY_INCENTIVE_FIRST_DOWNLOAD, true);
		}

		loadRewardRecords();
		AdListUtil.refresh(context);

		String jsonString = AppContext.assetJsonHelper.getString(context, KEY_INCENTIVIZE_JSON);
		// When no incentive JSON is stored but an IncentiveInfo is still in memory from an earlier
		// initialize, its fields are written back under the short keys, so the parse further down
		// restores the same values.
		if (jsonString == null && incentive != null)
		{
			try
			{
				if (incentive.json == null)
				{
					incentive.json = new JSONObject();
				}

				incentive.json.put("jid", incentive.jid);
				incentive.json.put("nu", incentive.intervalDays);
				incentive.json.put("st", incentive.startDays);
				incentive.json.put("nn", incentive.rewardDays);
				incentive.json.put("lv1", incentive.level1);
				incentive.json.put("lv2", incentive.level2);
				incentive.json.put("lv3", incentive.level3);

				if (incentive.bonusText != null)
				{
					incentive.json.put("b", incentive.bonusText);
				}

				if (incentive.featuredText != null)
				{
					incentive.json.put("f", incentive.featuredText);
				}

				if (incentive.versionText != null)
				{
					incentive.json.put("v", incentive.versionText);
				}

				jsonString = incentive.json.toString();
				AppContext.assetJsonHelper.putString(context, KEY_INCENTIVIZE_JSON, jsonString);
			}
			catch (JSONException e)
			{
			}
		}

		// mkdir creates a single level, so rootDir has to exist before dataDir can be made.
		if (!rootDir.exists())
		{
			rootDir.mkdir();
		}

		if (!dataDir.exists())
		{
			dataDir.mkdir();
		}

		try
		{
			String jsonText = AppContext.assetJsonHelper.readFile(installJsonFile);
			if (jsonText != null)
			{
				parseInstalledList(jsonText, installedList);
			}
		}
		catch (IOException e)
		{
		}

		levelFetching = false;
		adFetching = false;

		// A stored -1 means the value was never set. Seeding it with the current time makes the
		// incentive interval count from the first start, while the first-download flag still
		// forces the first fetch.
		if (AppContext.assetJsonHelper.getLong(context, KEY_LAST_TIME_INCENTIVE) == -1L)
		{
			AppContext.assetJsonHelper.putLong(context, KEY_LAST_TIME_INCENTIVE, System.currentTimeMillis());
		}

		try
		{
			jsonString = AppContext.assetJsonHelper.getString(context, KEY_INCENTIVIZE_JSON);
			if (jsonString != null)
			{
				JSONObject jsonObj = new JSONObject(jsonString);
				// An existing object is updated in place, so references already handed to dialogs
				// see the new texts.
				if (incentive != null)
				{
					incentive.update(jsonObj);
				}
				else
				{
					incentive = new IncentiveInfo(jsonObj);
				}
			}
			else
			{
				// With no stored incentive JSON, the next fetchIncentive runs regardless of its
				// interval.
				AppContext.assetJsonHelper.putBoolean(context, KEY_INCENTIVE_FIRST_DOWNLOAD, true);
			}
		}
		catch (JSONException e)
		{
		}

		// Read and parse failures are both swallowed, which leaves the defaults and the lists
		// empty instead of stopping initialization.
		String jsonConfig = null;
		try
		{
			jsonConfig = AppContext.assetJsonHelper.readFile(adJsonFile);
		}
		catch (IOException e)
		{
		}

		try
		{
			if (jsonConfig != null)
			{
				parseConfig(context, jsonConfig);
			}
		}
		catch (JSONException e)
		{
		}

		// This fallback applies when nothing stored could be parsed: the three levels get
		// identical pipe-separated texts that contain the token APP_NAME.
		if (incentive == null)
		{
			String level1Texts = "No|No|Get Free App|Get Free App|Download this app.|.|Thank You for Downloading <BR>APP_NAME.|Thank You for Downloading <BR>APP_NAME.";
			String level2Texts = "No|No|Get Free App|Get Free App|Download this app.|.|Thank You for Downloading <BR>APP_NAME.|Thank You for Downloading <BR>APP_NAME.";
			String level3Texts = "No|No|Get Free App|Get Free App|Download this app.|.|Thank You for Downloading <BR>APP_NAME.|Thank You for Downloading <BR>APP_NAME.";
			incentive = new IncentiveInfo(level1Texts, level2Texts, level3Texts, (byte)0);
		}
	}

	/**
	 * Replaces rewardRecords with the array stored in rewardInfoFile. An IO error, or a null,
	 * empty or "null" text, leaves the list as it was; a parse error partway through keeps the
	 * records read before it, because the list was already cleared.
	 */
	private static void loadRewardRecords()
	{
		String json = null;
		try
		{
			json = AppContext.assetJsonHelper.readFile(rewardInfoFile);
		}
		catch (IOException e)
		{
			return;
		}

		if (json != null)
		{
			Vector<RewardRecord> list = rewardRecords;
			if (!json.equals("") && !json.equalsIgnoreCase("null") && list != null)
			{
				list.clear();
				try
				{
					JSONArray array = new JSONArray(json);
					int len = array.length();
					for (int i = 0; i < len; ++i)
					{
						JSONObject obj = array.getJSONObject(i);
						list.add(new RewardRecord(obj));
					}
				}
				catch (JSONException e)
				{
				}
			}
		}
	}

	/**
	 * Each top-level key is applied only when present, so a partial response keeps the earlier
	 * values for everything it leaves out. An empty or "null" text changes nothing.
	 */
	private static void parseConfig(Context context, String jsonConfig) throws JSONException
	{
		if (jsonConfig == null || jsonConfig.equals("") || jsonConfig.equalsIgnoreCase("null"))
		{
			return;
		}

		JSONObject json = new JSONObject(jsonConfig);
		if (json.has(KEY_ADS_INTERVAL))
		{
			adDays = json.getInt(KEY_ADS_INTERVAL);
		}

		if (json.has(KEY_ADS_PER_DAY))
		{
			adMaxPerDay = json.getInt(KEY_ADS_PER_DAY);
		}

		if (json.has(KEY_ADS_IMAGE_BASE))
		{
			imageBase = json.getString(KEY_ADS_IMAGE_BASE);
		}

		if (json.has(KEY_ADS_INDEX))
		{
			adIndex = json.getInt(KEY_ADS_INDEX);
		}

		if (json.has(KEY_ADS_USID))
		{
			userSessionId = json.getString(KEY_ADS_USID);
		}

		if (json.has(KEY_ADS_JSID))
		{
			jsId = json.getInt(KEY_ADS_JSID);
		}

		// New items are appended after the existing ones and the old prefix is removed afterwards,
		// so findAdByPackage can still match against the old entries while they are being read.
		// For example, 3 old ads and 4 new ones briefly give 7 entries; removing subList(0, 3)
		// leaves the 4 new ones. A re-listed package keeps its view count and has reset cleared.
		if (json.has(KEY_ADS_DATA))
		{
			int oldCount = adList.size();
			JSONArray array = json.getJSONArray(KEY_ADS_DATA);
			int len = array.length();
			for (int i = 0; i < len; ++i)
			{
				JSONObject obj = (JSONObject)array.get(i);
				AdInfo item = new AdInfo(obj);

				AdInfo oldItem = findAdByPackage(item.packageName);
				if (oldItem != null)
				{
					item.viewCount = oldItem.viewCount;
					item.reset = false;
				}

				adList.add(item);
			}
			adList.subList(0, oldCount).clear();
		}

		// Offers are replaced as a whole whenever the key is present; an absent key keeps the
		// current list.
		if (json.has(KEY_ADS_OFFER_ALERT))
		{
			offerList.clear();
			JSONArray array = json.getJSONArray(KEY_ADS_OFFER_ALERT);
			int len = array.length();
			for (int i = 0; i < len; ++i)
			{
				JSONObject obj = (JSONObject)array.get(i);
				OfferItem item = new OfferItem(obj.toString());
				offerList.add(item);
			}
		}

		// This runs over the whole list after any replacement. An ad counts as done when its
		// package is installed now, or when installedList holds it at a version code at least as
		// high as the ad's.
		for (AdInfo ad : adList)
		{
			if (AppContext.appInfo.isPackageInstalled(context, ad.packageName) || isAdInstalled(ad))
			{
				ad.done = true;
			}
		}
	}

	/**
	 * Returns the first ad with that package name; ads with a null package name are skipped, and
	 * null is returned when there is no match.
	 */
	private static AdInfo findAdByPackage(String pkg)
	{
		for (AdInfo ad : adList)
		{
			final String pkgName = ad.packageName;
			if (pkgName != null && pkgName.equals(pkg))
			{
				return ad;
			}
		}

		return null;
	}

	/**
	 * True when any install record for the same package has versionCode greater than or equal to
	 * the ad's. For an ad with vc 12, a record at 12 counts and a record at 11 does not, so a
	 * newer ad version is offered again.
	 */
	private static boolean isAdInstalled(AdInfo ad)
	{
		boolean result = false;
		for (InstalledRecord rec : installedList)
		{
			final String pkgName = ad.packageName;
			if (pkgName != null && pkgName.equals(rec.packageName))
			{
				if (ad.versionCode <= rec.versionCode)
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Expects the data URI text to begin with "package:" and cuts that prefix off to get the added
	 * package name.
	 */
	public static void onPackageAdded(final Context context, Uri data)
	{
		if (data == null)
		{
			return;
		}

		boolean backgroundEnabled = AppContext.assetJsonHelper.getBoolean(context, KEY_ENABLED_BACKGROUND, false);
		if (!backgroundEnabled)
		{
			return;
		}

		if (appContext == null || incentive == null || adStats == null)
		{
			initialize(context);
		}

		String dataString = data.toString();
		final String pkg = dataString.substring("package:".length());
		// Without a current ad, records are reloaded from disk so that ones written since the last
		// load are seen; findAdForRecord only accepts records owned by this app.
		if (currentAd == null)
		{
			loadRewardRecords();
			RewardRecord record = RewardRecord.findRecord(rewardRecords, pkg);
			currentAd = findAdForRecord(context, record);
		}

		if (currentAd == null)
		{
			return;
		}

		// The rest runs on the main looper and reads currentAd again there, so the package
		// comparison uses whichever ad is current when the runnable runs.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {

				if (currentAd.packageName != null && currentAd.packageName.equals(pkg))
				{
					String action = currentAd.getAction();
					if (action != null)
					{
						PackageUtil.trackInstall(pkg, context.getPackageName(), action);
					}

					// While the app is resumed, a dialog is shown; otherwise the reward is
					// announced through a notification.
					if (AdAlarmController.resumed)
					{
						showRewardDialog(pkg, false);
					}
					else
					{
						AdInfo ad = currentAd;
						RewardRecord rec = RewardRecord.findRecord(rewardRecords, ad.packageName);
						// Only an unrewarded record owned by this app leads to a notification. The
						// record is then marked shown and saved, which lets onResume pick it as
						// its target later.
						if (rec != null && rec.packageName.equals(appContext.getPackageName()) && !rec.rewarded)
						{
							String text = incentive.getText(ad.level, 0);
							if (text != null)
							{
								Intent myIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
								myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								PendingIntent pIntent = PendingIntent.getActivity(appContext, 0, myIntent, 0);
								String ticker = "Your Reward";
								String message = "Thank You for downloading " + ad.appName;
								String title = ad.appName;
								Object obj = AppContext.appInfo.getCustomTitle(appContext);
								if (obj != null)
								{
									title = obj.toString();
								}
								int notificationId = 12345 + 100;
								int iconResourceId = appContext.getApplicationInfo().icon;
								AppContext.appInfo.showNotification(appContext, pIntent, title, message, iconResourceId, ticker, notificationId);
								rec.shown = true;
								String json = RewardRecord.toJsonString(rewardRecords);
								AppContext.assetJsonHelper.writeFile(rewardInfoFile, json);
							}
						}
					}

					// The install is recorded whenever the package matches, whichever of the two
					// branches ran.
					markInstalled(context);
				}
			}
		});
	}

	/**
	 * Needs non-null currentAd and incentive. It sets the last-install flag that stops showNextAd
	 * and showReminder, and arms an alarm startDays days ahead: startDays 3 gives now plus
	 * 259,200,000 ms. It then appends and saves an install record, marks the ad done, deletes its
	 * cached images and clears currentAd.
	 */
	private static void markInstalled(Context context)
	{
		AppContext.assetJsonHelper.putBoolean(context, KEY_LAST_INSTALL_APP, true);
		long now = System.currentTimeMillis();
		AppContext.assetJsonHelper.putLong(context, KEY_LAST_APP_INSTALL_TIME, now);
		int requestCode = 65477;
		AppContext.appInfo.setAlarm(context, requestCode, now + incentive.startDays * 24L * 60 * 60 * 1000);

		installedList.add(new InstalledRecord(currentAd.packageName, currentAd.versionCode));
		String installJson = installedToJson(installedList);
		AppContext.assetJsonHelper.writeFile(installJsonFile, installJson);

		currentAd.done = true;
		deleteCachedFiles(currentAd.imageNames);
		deleteCachedFiles(currentAd.replacementImages);
		currentAd = null;
	}

	/**
	 * Does nothing unless an ad is current and initialize has run.
	 */
	public static void completeInstall()
	{
		if (currentAd == null || appContext == null)
		{
			return;
		}

		markInstalled(appContext);
	}

	/**
	 * Any open reward dialog is dismissed first, so only one is tracked. With showActionReward
	 * false, it needs a reward record for pkg owned by this app; it removes and saves that record,
	 * collects text 0 for the ad's level, records the ad state, and switches to the action path
	 * when the ad's action package is installed. The action path adds text 1.
	 */
	private static synchronized void showRewardDialog(String pkg, boolean showActionReward)
	{
		if (rewardDialog != null && rewardDialog.isShowing())
		{
			rewardDialog.dismiss();
		}

		rewardDialog = null;
		boolean rewarded = false;
		int level = currentAd.level;
		String action = currentAd.getAction();
		// Worked out before the null check on action, because the install branch below also uses
		// it to decide whether to remove the installed entry.
		boolean showReward = PackageUtil.isInstalled(appContext, action);

		Vector<String> messages = new Vector<String>();
		if (showActionReward)
		{
			if (action == null)
			{
				return;
			}
		}
		else
		{
			RewardRecord rec = RewardRecord.findRecord(rewardRecords, pkg);
			if (rec == null)
			{
				return;
			}

			if (!rec.packageName.equals(appContext.getPackageName()))
			{
				return;
			}

			rewarded = rec.rewarded;
			rewardRecords.remove(rec);
			AppContext.assetJsonHelper.writeFile(rewardInfoFile, RewardRecord.toJsonString(rewardRecords));

			String text = incentive.getText(level, 0);
			if (text != null && !text.equals("") && !text.equalsIgnoreCase("null"))
			{
				messages.add(text);
			}

			// Set true so a later onResume can offer the action reward for the last installed app;
			// the action branch below sets it back to false when it runs now.
			AppContext.assetJsonHelper.putBoolean(appContext, SHOW_ACTION_REWARD, true);
			if (showReward)
			{
				showActionReward = true;
			}

			AdStatsStore.setAdState(appContext, currentAd.adId, pkg, rewarded);
		}

		if (showActionReward)
		{
			String text = incentive.getText(level, 1);
			if (text != null && !text.equals("") && !text.equalsIgnoreCase("null"))
			{
				messages.add(text);
			}

			AppContext.assetJsonHelper.putBoolean(appContext, SHOW_ACTION_REWARD, false);
		}

		// A dialog opens when any text was collected or the record was not yet rewarded;
		// RewardDialog.setParams builds it from currentAd, incentive and the action flag.
		if (messages.size() > 0 || !rewarded)
		{
			if (showReward)
			{
				PackageUtil.removeInstalled(appContext, action);
			}

			if (currentActivity != null)
			{
				String[] msgArray = new String[messages.size()];
				messages.toArray(msgArray);
			}

			rewardDialog = new RewardDialog(appContext);
			RewardDialog.setParams(rewardDialog, currentActivity, currentAd, incentive, showActionReward);
			rewardDialog.show();
		}
	}

	public static void fetchAll(Context context, int delayMs)
	{
		fetchIncentive(context, delayMs);
		fetchAds(context, delayMs);
	}

	/**
	 * Posts only when no incentive request is in flight and either the first-download flag
	 * (default true) is set or isFetchDue(false) passes. The request identifies the stored jid,
	 * the library number, the user ids, the package and the country code.
	 */
	public static void fetchIncentive(final Context context, final int delayMs)
	{
		if (!AppContext.assetJsonHelper.getBoolean(context, KEY_ENABLED_BACKGROUND, false))
		{
			return;
		}

		if (appContext == null || incentive == null || adStats == null)
		{
			initialize(context);
		}

		boolean firstDownload = AppContext.assetJsonHelper.getBoolean(context, KEY_INCENTIVE_FIRST_DOWNLOAD, true);
		if ((!levelFetching) && (firstDownload || isFetchDue(false)))
		{
			levelFetching = true;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("jid", String.valueOf(incentive == null ? 0 : incentive.jid)));
			params.add(new BasicNameValuePair("lib_ver", String.valueOf(MY_VERSION)));
			params.add(new BasicNameValuePair("usid", userSessionId));
			params.add(new BasicNameValuePair("pkg", context.getPackageName()));
			String cc = AppContext.appInfo.getCountryCode(context);
			params.add(new BasicNameValuePair("cc", cc));

			final boolean first = firstDownload;
			AppContext.assetJsonHelper.postRequest(new AdRequestCallback() {

				@Override
				public void onFailure() {
					levelFetching = false;
				}

				@Override
				public void onSuccess(byte[] result)
				{
					if (appContext == null || incentive == null || adStats == null)
					{
						initialize(context);
					}

					if (appContext == null)
					{
						return;
					}

					String response = new String(result);
					try {
						long now = System.currentTimeMillis();
						// The time is saved before parsing, so even an unparsable response pushes
						// the next fetch back by a full interval; the raw text is skipped when
						// parsing throws.
						AppContext.assetJsonHelper.putLong(context, KEY_LAST_TIME_INCENTIVE, now);
						if (incentive != null)
						{
							JSONObject json = new JSONObject(response);
							incentive.update(json);
						}
						AppContext.assetJsonHelper.putString(context, KEY_INCENTIVIZE_JSON, response);
						if (first)
						{
							AppContext.assetJsonHelper.putBoolean(context, KEY_INCENTIVE_FIRST_DOWNLOAD, false);
						}
					} catch (JSONException je) {
					}
					levelFetching = false;
					// When the app is resumed and the caller's context is an Activity,
					// AdStateUtil.handleActivity runs again on the main thread with the new texts.
					if (AdAlarmController.resumed)
					{
						if (context instanceof Activity && mainHandler != null)
						{
							final Activity act = (Activity)context;
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									AdStateUtil.handleActivity(act);
								}
							});
						}
					}
				}
			}, DOWNLOAD_LEVEL_URL, delayMs, params);
		}
	}

	/**
	 * Fetches when no ad request is in flight and either the ad file is missing or
	 * isFetchDue(true) passes. Before posting it reloads adStats from disk and backs off while an
	 * earlier attempt is still pending: an attempt at 10:00 blocks retries until 11:00.
	 */
	public static void fetchAds(final Context context, final int delayMs)
	{
		if (!AppContext.assetJsonHelper.getBoolean(context, KEY_ENABLED_BACKGROUND, false))
		{
			return;
		}

		if (appContext == null || incentive == null || adStats == null)
		{
			initialize(context);
		}

		if ((!adFetching) && (!adJsonFile.exists() || isFetchDue(true)))
		{
			adFetching = true;

			try
			{
				String json = AppContext.assetJsonHelper.readFile(downloadInfoFile);
				if (json != null)
				{
					JSONObject statsJson = new JSONObject(json);
					adStats.fromJson(statsJson);
					long now = System.currentTimeMillis();
					if (adStats.pending && now < (adStats.lastAttempt + MINUTE_MS * 60))
					{
						adFetching = false;
						return;
					}
				}
			}
			catch (IOException ioe)
			{
			}
			catch (JSONException je)
			{
			}

			// Pending and the attempt time are written before the request, so if the process ends
			// before a callback the one-hour backoff still applies on the next try.
			adStats.pending = true;
			adStats.lastAttempt = System.currentTimeMillis();
			try
			{
				AppContext.assetJsonHelper.writeFile(downloadInfoFile, adStats.toJson().toString());
			}
			catch (JSONException je)
			{
			}

			// The request carries the library number, user ids, package, country, the value from
			// AdAlarmController.getAndroidId, both package lists from AdListUtil, jsId and the
			// stored stats.
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("lib_ver", String.valueOf(MY_VERSION)));
			params.add(new BasicNameValuePair("usid", userSessionId));
			params.add(new BasicNameValuePair("pkg", context.getPackageName()));
			params.add(new BasicNameValuePair("cc", AppContext.appInfo.getCountryCode(context)));
			params.add(new BasicNameValuePair("did", AdAlarmController.getAndroidId(context)));
			params.add(new BasicNameValuePair("ilist", AdListUtil.listPackages(context, true)));
			params.add(new BasicNameValuePair("ulist", AdListUtil.listPackages(context, false)));
			params.add(new BasicNameValuePair("jsid", String.valueOf(jsId)));
			params.add(new BasicNameValuePair("adstats", AdStatsStore.toJsonString()));

			AppContext.assetJsonHelper.postRequest(new AdRequestCallback() {

				@Override
				public void onFailure() {
					if (appContext == null || incentive == null || adStats == null)
					{
						initialize(context);
					}

					if (appContext == null)
					{
						return;
					}

					// Clearing pending on failure lets the next due fetch go ahead without waiting
					// out the hour.
					adStats.pending = false;
					try
					{
						AppContext.assetJsonHelper.writeFile(downloadInfoFile, adStats.toJson().toString());
					}
					catch (JSONException je)
					{
					}
					adFetching = false;
				}

				@Override
				public void onSuccess(byte[] result)
				{
					if (appContext == null || incentive == null || adStats == null)
					{
						initialize(context);
					}

					// stats are cleared even if appContext is null
					AdStatsStore.clearStats();

					if (appContext == null)
					{
						return;
					}

					adStats.pending = false;
					// lastSuccess is what isFetchDue adds adDays to, and what cleanOldDirs ages
					// against its 15-day limit.
					adStats.lastSuccess = System.currentTimeMillis();
					try
					{
						AppContext.assetJsonHelper.writeFile(downloadInfoFile, adStats.toJson().toString());
					}
					catch (JSONException je)
					{
					}

					try
					{
						String response = new String(result);
						// Starts the rotation over for the new list unless the response supplies
						// an index.
						adIndex = 0;
						parseConfig(context, response);
						// The merged state is saved before downloads are queued, so a restart
						// reloads the new list even if the images have not arrived.
						saveAdData();

						// Downloads are queued only for unfinished ads and only for images whose
						// hashed cache name is missing from dataDir, so repeated fetches skip
						// files already cached.
						for (AdInfo ad : adList)
						{
							if (!ad.done)
							{
								if (ad.imageNames != null)
								{
									for (String fileName : ad.imageNames)
									{
										String link = imageBase + fileName;
										if (link == null || link.equals("") || link.equalsIgnoreCase("null"))
										{
											continue;
										}

										String cacheName = AdFileUtil.hashName(link);
										if (cacheName == null || cacheName.equals("") || cacheName.equalsIgnoreCase("null"))
										{
											continue;
										}

										File cacheFile = new File(dataDir, cacheName);
										if (!cacheFile.exists())
										{
											AppContext.assetJsonHelper.downloadFile(new FileDownloadTask(cacheFile), link);
										}
									}
								}

								if (ad.replacementImages != null)
								{
									for (String fileName : ad.replacementImages)
									{
										String link = imageBase + fileName;
										if (link == null || link.equals("") || link.equalsIgnoreCase("null"))
										{
											continue;
										}

										String cacheName = AdFileUtil.hashName(link);
										if (cacheName == null || cacheName.equals("") || cacheName.equalsIgnoreCase("null"))
										{
											continue;
										}

										File cacheFile = new File(dataDir, cacheName);
										if (!cacheFile.exists())
										{
											AppContext.assetJsonHelper.downloadFile(new FileDownloadTask(cacheFile), link);
										}
									}
								}
							}
						}
					}
					catch (JSONException je)
					{
					}
					cleanOldDirs(rootDir);
					adFetching = false;
				}
			}, DOWNLOAD_ADS_URL, delayMs, params);
		}
	}

	/**
	 * Synchronized because it reloads adStats from disk. For ads the due time is lastSuccess plus
	 * adDays days; for the incentive it is the stored last fetch time plus intervalDays days, or
	 * one day when incentive is null. For example, adDays 2 with lastSuccess at noon on a Monday
	 * makes the fetch due at noon on Wednesday. Without adStats it reports not due.
	 */
	private static synchronized boolean isFetchDue(boolean forAds)
	{
		long fetchDue;
		if (forAds)
		{
			if (adStats == null)
				return false;
			
			try
			{
				String str = AppContext.assetJsonHelper.readFile(downloadInfoFile);
				if (str != null)
					adStats.fromJson(new JSONObject(str));
			}
			catch (IOException e) {
			}
			catch (JSONException e) {
			}
			
			fetchDue = adStats.lastSuccess + adDays * 24L * 60 * 60 * 1000;
		}
		else
		{
			fetchDue = AppContext.assetJsonHelper.getLong(appContext, KEY_LAST_TIME_INCENTIVE) + (incentive != null ? incentive.intervalDays:1) * 24L * 60 * 60 * 1000;
		}

		return System.currentTimeMillis() >= fetchDue;
	}

	/**
	 * Appends to the given list instead of replacing it; a malformed entry ends the loop and keeps
	 * the records read before it.
	 */
	private static void parseInstalledList(String jsonText, Vector<InstalledRecord> list) {

		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); ++i)
			{
				JSONObject obj;
				obj = array.getJSONObject(i);
				InstalledRecord item = new InstalledRecord(obj);
				list.add(item);
			}
		}
		catch (JSONException e)
		{
		}
	}

	/**
	 * Reuses each record's json object and sets only pkg and vc, so any other keys already in it
	 * are kept. Returns null if JSON building fails.
	 */
	private static String installedToJson(Vector<InstalledRecord> list) {

		try
		{
			JSONArray array = new JSONArray();
			int size = list.size();
			for (int i = 0; i < size; ++i)
			{
				InstalledRecord item = list.get(i);
				if (item.json == null)
				{
					item.json = new JSONObject();
				}

				item.json.put("pkg", item.packageName);
				item.json.put("vc", item.versionCode);
				array.put(item.json);
			}

			return array.toString();
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * Returns without writing when adList is empty, so an empty result leaves the previous file in
	 * place. Keys already in an item's json that are not set here stay in the saved entry, and the
	 * string arrays are stored through AdInfo.joinStrings.
	 */
	private static void saveAdData() {

		try
		{
			if (adList == null || adList.size() <= 0)
			{
				return;
			}

			JSONArray array = new JSONArray();
			int size = adList.size();
			for (int i = 0; i < size; ++i)
			{
				AdInfo item = adList.get(i);
				if (item.json == null)
				{
					item.json = new JSONObject();
				}

				item.json.put(KEY_ADS_ITEM_ID, item.adId);
				item.json.put(KEY_ADS_APP_NAME, item.appName);
				item.json.put(KEY_ADS_PACKAGE, item.packageName);
				item.json.put(KEY_ADS_IMAGE_NAME, AdInfo.joinStrings(item.imageNames));
				item.json.put(KEY_ADS_LEVEL, item.level);
				item.json.put(KEY_ADS_TITLE, item.nonIncentiveTitle);
				item.json.put(KEY_ADS_DESC, item.nonIncentiveText);
				item.json.put(KEY_ADS_CODE, item.versionCode);
				item.json.put(KEY_ADS_LINK, item.link);
				item.json.put(KEY_ADS_PROMO_TEXT, item.promoText);
				item.json.put(KEY_ADS_BUTTON_TEXT, item.buttonText);
				item.json.put(KEY_ADS_SKIP_TEXT, item.skipText);
				item.json.put(KEY_ADS_VIEW_COUNT, item.viewCount);
				item.json.put(KEY_ADS_RESET, item.reset);
				item.json.put(KEY_ADS_NOTIFICATION_TEXT, item.notificationText);
				item.json.put(KEY_ADS_ACTION, item.action);
				item.json.put(KEY_ADS_ACTION_TEXT, item.actionText);
				item.json.put(KEY_ADS_REPLACEMENT_IMAGES, AdInfo.joinStrings(item.replacementImages));
				item.json.put(KEY_ADS_REPLACEMENT_PACKAGES, AdInfo.joinStrings(item.replacementPackages));
				array.put(item.json);
			}

			JSONArray offerArray = new JSONArray();
			size = offerList.size();
			for (int i = 0; i < size; ++i)
			{
				OfferItem item = offerList.get(i);
				if (item.json == null)
				{
					item.json = new JSONObject();
				}

				item.json.put("pkg", item.packageName);
				item.json.put("code", item.code);
				item.json.put("stdate", item.startDate);
				item.json.put("enddt", item.endDate);
				item.json.put("txt", item.text);
				item.json.put("title", item.title);
				item.json.put("showNotification", item.showNotification);
				offerArray.put(item.json);
			}

			// The top-level keys match the ones parseConfig reads, so initialize restores these
			// values from this file on the next start.
			JSONObject json = new JSONObject();
			json.put(KEY_ADS_INTERVAL, adDays);
			json.put(KEY_ADS_PER_DAY, adMaxPerDay);
			json.put(KEY_ADS_IMAGE_BASE, imageBase);
			json.put(KEY_ADS_DATA, array);
			json.put(KEY_ADS_OFFER_ALERT, offerArray);
			json.put(KEY_ADS_INDEX, adIndex);
			json.put(KEY_ADS_USID, userSessionId);
			json.put(KEY_ADS_JSID, jsId);
			AppContext.assetJsonHelper.writeFile(adJsonFile, json.toString());
		}
		catch (JSONException e)
		{
		}
	}

	/**
	 * appContext is replaced by this activity on every resume. The notification extra decides what
	 * happens: the offer value turns off that offer's notification, and the ad value shows the
	 * next ad when the state is INTERNAL_AD and resets the extra to 0, so a later resume with the
	 * same intent does not repeat it.
	 */
	public static void onResume(MainActivity activity)
	{
		boolean backgroundEnabled = AppContext.assetJsonHelper.getBoolean(activity, KEY_ENABLED_BACKGROUND, false);
		if (!backgroundEnabled)
		{
			return;
		}

		appContext = activity;
		if (appContext == null || incentive == null || adStats == null)
		{
			initialize(activity);
		}

		boolean showAd = false;
		Intent intent = activity.getIntent();
		int notificationId = intent.getIntExtra(KEY_SHOW_AD_NOTIFICATION, 0);
		if (notificationId == OFFER_NOTIFICATION_ID)
		{
			OfferItem offer = findActiveOffer(activity);
			if (offer != null)
			{
				offer.showNotification = false;
			}
		}
		else if (notificationId == AD_NOTIFICATION_ID)
		{
			showAd = true;
		}

		if (showAd)
		{
			intent.putExtra(KEY_SHOW_AD_NOTIFICATION, 0);
			String currentState = AdStateUtil.getState();
			if (currentState == AdStateUtil.INTERNAL_AD)
			{
				showNextAd(activity);
			}
		}

		// Pending reward records take priority, and the method returns after handling them even
		// when no dialog is shown.
		loadRewardRecords();

		if (RewardRecord.hasPending(rewardRecords))
		{
			if (currentAd == null)
			{
				// Picks the first record that was already announced by notification but not yet
				// rewarded.
				RewardRecord target = null;
				for (RewardRecord rec : rewardRecords)
				{
					if (rec.shown && !rec.rewarded)
					{
						target = rec;
						break;
					}
				}

				currentAd = findAdForRecord(activity, target);
			}

			// The dialog appears only once the advertised package is actually installed.
			if (currentAd != null && AppContext.appInfo.isPackageInstalled(activity, currentAd.packageName))
			{
				showRewardDialog(currentAd.packageName, false);
			}

			return;
		}

		// With no pending records, the action reward is offered for the last installed app if
		// SHOW_ACTION_REWARD is still set and that app is in adList.
		InstalledAppInfo appInfo = PackageUtil.getLastInstalled(activity);
		boolean showActionReward = AppContext.assetJsonHelper.getBoolean(activity, SHOW_ACTION_REWARD, false);
		if (appInfo != null && showActionReward && adList != null)
		{
			for (AdInfo ad : adList)
			{
				if (ad.packageName.equals(appInfo.packageName))
				{
					currentAd = ad;
					showRewardDialog(ad.packageName, true);
					break;
				}
			}
		}
	}

	/**
	 * Maps a record to its ad through adPackage, but only for records whose packageName is this
	 * app. It returns null for a null record, for a record owned by another app, or when no ad
	 * matches.
	 */
	private static AdInfo findAdForRecord(Context context, RewardRecord rec)
	{
		if (rec == null || !rec.packageName.equals(context.getPackageName()))
		{
			return null;
		}

		for (AdInfo ad : adList)
		{
			if (ad.packageName.equals(rec.adPackage))
			{
				return ad;
			}
		}

		return null;
	}

	/**
	 * Shows an ad only while AdStateUtil reports the INTERNAL_AD state.
	 */
	public static void onStartAd(MainActivity activity)
	{
		String currentState = AdStateUtil.getState();
		if (currentState != AdStateUtil.INTERNAL_AD)
		{
			return;
		}

		showNextAd(activity);
	}

	/**
	 * Levels above 3 always pass, and levels 0 or below always fail. For levels 1 to 3 the answer
	 * is true while currentActivity is set; otherwise it is the inverse of the stored
	 * CAN_SHOW_LEVEL flag, whose default is false, so an unset flag allows the level.
	 */
	private static boolean canShowLevel(Context context, int level)
	{
		if (level > 3)
		{
			return true;
		}

		switch (level)
		{
		case 1:
			if (currentActivity != null)
				return true;
			return !AppContext.assetJsonHelper.getBoolean(context, CAN_SHOW_LEVEL_1_AD, false);

		case 2:
			if (currentActivity != null)
				return true;
			return !AppContext.assetJsonHelper.getBoolean(context, CAN_SHOW_LEVEL_2_AD, false);

		case 3:
			if (currentActivity != null)
				return true;
			return !AppContext.assetJsonHelper.getBoolean(context, CAN_SHOW_LEVEL_3_AD, false);

		default:
		}
		return false;
	}

	/**
	 * Also true for an empty list.
	 */
	private static boolean allAdsShown()
	{
		for (AdInfo ad : adList)
		{
			if (!ad.done)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Needs appContext to be set already and returns at once otherwise. With background disabled
	 * it cancels three alarms and stops. Otherwise it saves the ads and stats, then arms each
	 * interval alarm only while its "needed" flag (default true) is set; the flag is set to false
	 * once the alarm is armed, and this method never sets it back to true.
	 */
	public static void scheduleDailyAlarms()
	{
		if (appContext == null)
			return;
		
		boolean backgroundEnabled = AppContext.assetJsonHelper.getBoolean(appContext, KEY_ENABLED_BACKGROUND, false);
		if (!backgroundEnabled)
		{
			int requestCode = 65474;
			AppContext.appInfo.cancelAlarm(appContext, requestCode);
			requestCode = 65475;
			AppContext.appInfo.cancelAlarm(appContext, requestCode);
			requestCode = 65476;
			AppContext.appInfo.cancelAlarm(appContext, requestCode);

			return;
		}

		Context context = appContext;
		if (appContext == null || incentive == null || adStats == null)
		{
			initialize(context);
		}

		saveAdData();
		context = appContext;
		// With an activity present, all three level flags are set to false, which canShowLevel
		// reads as "allowed".
		if (currentActivity != null)
		{
			AppContext.assetJsonHelper.putBoolean(context, CAN_SHOW_LEVEL_1_AD, false);
			AppContext.assetJsonHelper.putBoolean(context, CAN_SHOW_LEVEL_2_AD, false);
			AppContext.assetJsonHelper.putBoolean(context, CAN_SHOW_LEVEL_3_AD, false);
		}

		AdStatsStore.saveStats();

		boolean alarmNeeded = AppContext.assetJsonHelper.getBoolean(appContext, KEY_ALARM_AD, true);
		long alarmTime = System.currentTimeMillis();
		// adDays must be positive. For example, adDays 1 arms the alarm at now plus 86,400,000 ms.
		if (alarmNeeded && adDays > 0)
		{
			AppContext.assetJsonHelper.putLong(appContext, KEY_ALARM_AD_TIME, alarmTime);
			AppContext.assetJsonHelper.putBoolean(appContext, KEY_ALARM_AD, false);
			int requestCode = 65474;
			AppContext.appInfo.setAlarm(appContext, requestCode, alarmTime + adDays * 24L * 60 * 60 * 1000);
		}

		alarmNeeded = AppContext.assetJsonHelper.getBoolean(appContext, KEY_ALARM_INCENTIVE, true);
		if (alarmNeeded && incentive.intervalDays > 0)
		{
			// Both interval alarms store the same KEY_ALARM_AD_TIME, and rescheduleAlarms uses
			// that one value as the base for three alarms.
			AppContext.assetJsonHelper.putLong(appContext, KEY_ALARM_AD_TIME, alarmTime);
			AppContext.assetJsonHelper.putBoolean(appContext, KEY_ALARM_INCENTIVE, false);
			int requestCode = 65475;
			AppContext.appInfo.setAlarm(appContext, requestCode, alarmTime + incentive.intervalDays * 24L * 60 * 60 * 1000);
		}

		if (!alarmSet)
		{
			int requestCode = 65476;
			AppContext.appInfo.cancelAlarm(appContext, requestCode);

			AppContext.assetJsonHelper.putLong(appContext, KEY_ALARM_AD_TIME, alarmTime);
			// A rewardDays of 0 is treated as one day.
			int rewardDays = incentive.rewardDays != 0 ? incentive.rewardDays:1;
			AppContext.appInfo.setAlarm(appContext, requestCode, alarmTime + rewardDays * 24L * 60 * 60 * 1000);
			alarmSet = true;
		}

		long startTime = AppContext.assetJsonHelper.getLong(appContext, KEY_6_AM_IAP_DISCOUNT_ALARM_TIME);

		// The 6:00 and 19:00 times are computed and armed only when nothing is stored yet. This
		// method never moves a stored time forward, and rescheduleAlarms re-arms at exactly the
		// stored time.
		if (startTime == -1L)
		{
			startTime = nextHourMillis(6);
			AppContext.assetJsonHelper.putLong(appContext, KEY_6_AM_IAP_DISCOUNT_ALARM_TIME, startTime);
			int requestCode = 65479;
			AppContext.appInfo.setAlarm(appContext, requestCode, startTime);
		}

		startTime = AppContext.assetJsonHelper.getLong(appContext, KEY_7_PM_IAP_DISCOUNT_ALARM_TIME);
		if (startTime == -1L)
		{
			startTime = nextHourMillis(19);
			AppContext.assetJsonHelper.putLong(appContext, KEY_7_PM_IAP_DISCOUNT_ALARM_TIME, startTime);
			int requestCode = 65480;
			AppContext.appInfo.setAlarm(appContext, requestCode, startTime);
		}
	}

	public static void resetFileCache()
	{
		AdFileUtil.cache = null;
	}

	/**
	 * Nothing is shown while the app is resumed, after an install was recorded, when background is
	 * off, or when every ad is done.
	 */
	public static void showReminder(Context context)
	{
		if (AdAlarmController.resumed)
		{
			return;
		}

		boolean myApp = AppContext.assetJsonHelper.getBoolean(context, KEY_LAST_INSTALL_APP, false);
		if (myApp)
		{
			return;
		}

		boolean backgroundEnabled = AppContext.assetJsonHelper.getBoolean(context, KEY_ENABLED_BACKGROUND, false);
		if (!backgroundEnabled)
		{
			return;
		}

		if (appContext == null || incentive == null || adStats == null)
		{
			initialize(context);
		}

		if (adList.size() <= 0 || allAdsShown())
		{
			return;
		}

		// Scans from adIndex using a local copy, so adIndex itself is never moved here. Only an ad
		// with view count 0 or adMaxPerDay minus 1 and an empty or "null" link is picked; after
		// size tries without one, ad is null. Example: with cap 3, counts [1, 2, 0], empty links
		// and adIndex 0, index 1 is picked.
		AdInfo ad = null;
		int lastIndex = adIndex;
		int size = adList.size();
		if (adList != null && size != 0)
		{
			int tries = 0;
			while (true)
			{
				if (tries >= size)
				{
					ad = null;
					break;
				}

				tries++;
				if (lastIndex >= size)
				{
					lastIndex = 0;
				}

				ad = adList.get(lastIndex);
				int count = ad.viewCount;
				String link = ad.link;
				if ((count == adMaxPerDay - 1 || count == 0) && (link == null || link.equals("") || link.equalsIgnoreCase("null")))
				{
					break;
				}

				// the index advances past every ad that is not taken
				if (!AppContext.appInfo.isPackageInstalled(appContext, ad.packageName) && count != adMaxPerDay)
				{
					lastIndex++;
					continue;
				}

				lastIndex++;
			}
		}

		if (ad == null)
		{
			return;
		}

		PackageManager pm = context.getPackageManager();
		int notificationId = 4587;
		// Request code 4587 and the ad extra mean that tapping the notification leads onResume to
		// call showNextAd.
		PendingIntent pIntent = createPendingIntent(context, notificationId, AD_NOTIFICATION_ID);

		String message = null;
		// An allowed level uses the ad's own notification text; otherwise text 2 of that level
		// comes from incentive, and a null text in either case shows nothing.
		if (canShowLevel(context, ad.level))
		{
			message = ad.notificationText;
		}
		else
		{
			message = incentive.getText(ad.level, 2);
		}

		if (message == null)
		{
			return;
		}

		CharSequence appLabel = pm.getApplicationLabel(context.getApplicationInfo());
		if (appLabel == null)
		{
			return;
		}

		String title = appLabel.toString();
		String ticker = "Amazing Offer";
		int iconResourceId = context.getApplicationInfo().icon;

		AppContext.appInfo.showNotification(context, pIntent, title, message, iconResourceId, ticker, notificationId);
	}

	/**
	 * Re-arms alarms from stored base times with the same request codes used by markInstalled and
	 * scheduleDailyAlarms; each alarm is skipped while its stored time is -1.
	 */
	public static void rescheduleAlarms(Context context)
	{
		if (context == null)
		{
			return;
		}

		boolean enabled = AppContext.assetJsonHelper.getBoolean(context, KEY_ENABLED_BACKGROUND, false);
		if (!enabled)
		{
			return;
		}

		if (appContext == null || incentive == null || adStats == null)
		{
			initialize(context);
		}

		int requestCode;
		long installTime = AppContext.assetJsonHelper.getLong(context, KEY_LAST_APP_INSTALL_TIME);
		if (installTime != -1L)
		{
			requestCode = 65477;
			// This alarm is always three days (259,200,000 ms) after the stored install time.
			AppContext.appInfo.setAlarm(context, requestCode, installTime + 24L * 3 * 60 * 60 * 1000);
		}

		installTime = AppContext.assetJsonHelper.getLong(context, KEY_ALARM_AD_TIME);
		if (installTime != -1L)
		{
			requestCode = 65474;
			AppContext.appInfo.setAlarm(context, requestCode, installTime + adDays * 24L * 60 * 60 * 1000);
		}

		// The interval and reward alarms all count from the same stored KEY_ALARM_AD_TIME, each
		// with its own day count.
		installTime = AppContext.assetJsonHelper.getLong(context, KEY_ALARM_AD_TIME);
		if (installTime != -1L)
		{
			requestCode = 65475;
			AppContext.appInfo.setAlarm(context, requestCode, installTime + incentive.intervalDays * 24L * 60 * 60 * 1000);
		}

		installTime = AppContext.assetJsonHelper.getLong(context, KEY_ALARM_AD_TIME);
		if (installTime != -1L)
		{
			requestCode = 65476;
			int rewardDays = incentive.rewardDays != 0 ? incentive.rewardDays:1;
			AppContext.appInfo.setAlarm(context, requestCode, installTime + rewardDays * 24L * 60 * 60 * 1000);
		}

		installTime = AppContext.assetJsonHelper.getLong(context, KEY_6_AM_IAP_DISCOUNT_ALARM_TIME);
		if (installTime != -1L)
		{
			requestCode = 65479;
			AppContext.appInfo.setAlarm(context, requestCode, installTime);
		}

		installTime = AppContext.assetJsonHelper.getLong(context, KEY_7_PM_IAP_DISCOUNT_ALARM_TIME);
		if (installTime != -1L)
		{
			requestCode = 65480;
			AppContext.appInfo.setAlarm(context, requestCode, installTime);
		}
	}

	/**
	 * Subfolders are walked only when the text after their first "v" parses below MY_VERSION; text
	 * that does not parse counts as 0, so the current folder and anything numbered higher are left
	 * alone. A download info file whose lastSuccess is more than 15 days old empties the folder it
	 * sits in.
	 */
	private static void cleanOldDirs(File parent)
	{
		if (parent.exists() && parent.isDirectory())
		{
			String[] files = parent.list();
			if (files == null || files.length <= 0)
			{
				return;
			}

			for (String fname : files)
			{
				if (fname == null)
				{
					continue;
				}

				File f = new File(parent, fname);
				if (f.isDirectory())
				{
					// Without any "v" in the name, indexOf returns -1 and the whole name is
					// parsed.
					String verString = fname.substring(fname.indexOf("v") + 1);
					int ver = 0;
					try
					{
						ver = Integer.parseInt(verString);
					}
					catch (Exception ne)
					{

					}
					if (ver < MY_VERSION)
					{
						cleanOldDirs(f);
					}
				}
				else
				{
					boolean legacy = fname.equals(FILE_DOWNLOAD_INFO);
					boolean newer = fname.equals(FILE_DOWNLOAD_INFO_NEW);
					if (legacy || newer)
					{
						try
						{
							final long maxLife = 15L * 24 * 60 * 60 * 1000;
							long now = System.currentTimeMillis();
							String str;
							if (legacy)
								str = AppContext.assetJsonHelper.readLegacyFile(f);
							else
								str = AppContext.assetJsonHelper.readFile(f);
							
							// A null read ends the whole walk of this folder, not only this entry.
							if (str == null)
								return;
							
							AdStats stats = new AdStats(new JSONObject(str));
							if ((stats.lastSuccess + maxLife) < now)
							{
								deleteDirContents(parent);
							}
						}
						catch (IOException ioe)
						{
						}
						catch (JSONException je)
						{
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes plain files only, so subfolders survive. The folder itself is removed only when its
	 * name starts with "v", and File.delete succeeds on a folder only if it is then empty.
	 */
	private static void deleteDirContents(File parent) {

		if (!parent.isDirectory())
		{
			return;
		}

		String[] files = parent.list();
		if (files == null || files.length <= 0)
		{
			return;
		}

		for (String file : files)
		{
			if (file == null)
			{
				continue;
			}

			File f = new File(parent, file);
			if (!f.isDirectory())
			{
				f.delete();
			}
		}

		if (parent.getName().startsWith("v"))
		{
			parent.delete();
		}
	}

	/**
	 * Needs currentAd and appContext. It marks the current ad done, reloads the records, then
	 * either adds a new record for pkg or stamps the existing one with this app and the current
	 * time; an existing record keeps its rewarded flag. The list is saved at once so
	 * onPackageAdded and onResume can find it.
	 */
	public static void recordReward(String pkg, boolean rewarded)
	{
		currentAd.done = true;
		loadRewardRecords();

		RewardRecord rec = RewardRecord.findRecord(rewardRecords, pkg);
		if (rec == null)
		{
			rec = new RewardRecord(pkg, appContext.getPackageName(), System.currentTimeMillis(), rewarded);
			rewardRecords.add(rec);
		}
		else
		{
			rec.packageName = appContext.getPackageName();
			rec.timestamp = System.currentTimeMillis();
		}

		AppContext.assetJsonHelper.writeFile(rewardInfoFile, RewardRecord.toJsonString(rewardRecords));
	}

	/**
	 * Once both flags are false, start copies the false value into the background flag, so every
	 * background entry point stays idle.
	 */
	public static void disableAds(MainActivity activity)
	{
		AppContext.assetJsonHelper.putBoolean(activity, KEY_ENABLED_AD_LIB, false);
		AppContext.assetJsonHelper.putBoolean(activity, KEY_ENABLED_BACKGROUND, false);
	}

	/**
	 * "clear" in any case empties the list, and the first id is taken as is. Later ids are
	 * appended with a comma unless contains finds them already, which is a substring test: with
	 * "ab" stored, adding "a" changes nothing, while "a" then "c" gives "a,c".
	 */
	public static void addUserId(String id)
	{
		if (id != null)
		{
			if (id.equalsIgnoreCase("clear"))
			{
				userSessionId = "";
			}
			else if (userSessionId.equals(""))
			{
				userSessionId = id;
			}
			else if (!userSessionId.contains(id))
			{
				userSessionId = userSessionId + "," + id;
			}
		}
	}

	public static String getUserId() {
		return userSessionId;
	}

	/**
	 * False for a null or empty array. Each cache name hashes imageBase plus the name, the same
	 * way the download code names its files.
	 */
	public static boolean areFilesCached(String[] names)
	{
		boolean allCached = false;
		if (names != null && names.length > 0)
		{
			allCached = true;
			for (String s : names)
			{
				String name = new File(dataDir, AdFileUtil.hashName(imageBase + s)).getAbsolutePath();
				File f = new File(name);
				if (!f.exists())
				{
					allCached = false;
					break;
				}
			}
		}

		return allCached;
	}

	/**
	 * Builds cache names the same way as the downloads, so imageBase must still hold the value
	 * used when the files were fetched.
	 */
	private static void deleteCachedFiles(String[] names)
	{
		if (names != null)
		{
			for (String s : names)
			{
				String name = new File(dataDir, AdFileUtil.hashName(imageBase + s)).getAbsolutePath();
				File f = new File(name);
				if (f.exists())
				{
					f.delete();
				}
			}
		}
	}

	/**
	 * False for a null or empty array; otherwise true as soon as one package is installed.
	 */
	public static boolean hasAnyInstalled(String[] packageNames)
	{
		boolean result = false;
		if (packageNames != null && packageNames.length > 0)
		{
			for (String pkg : packageNames)
			{
				if (AppContext.appInfo.isPackageInstalled(appContext, pkg))
				{
					result = true;
					break;
				}
			}
		}
		else
		{
			result = false;
		}

		return result;
	}

	/**
	 * Targets the activity class named in the KEY_NOTIFICATION_ACTIVITY meta value when that class
	 * loads, and the launch intent otherwise. The extra tells onResume which notification was
	 * tapped, and reqCode keeps different PendingIntents from replacing each other.
	 */
	private static PendingIntent createPendingIntent(Context context, int reqCode, int extra)
	{
		PackageManager pm = context.getPackageManager();
		Intent myIntent = null;
		String activityName = AppContext.appInfo.getMetaString(context, KEY_NOTIFICATION_ACTIVITY);
		if (activityName != null)
		{
			try
			{
				Class<?> activityClass = Class.forName(activityName);
				myIntent = new Intent(context, activityClass);
			}
			catch (ClassNotFoundException e)
			{

			}
		}

		if (myIntent == null)
		{
			myIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		}

		myIntent.putExtra(KEY_SHOW_AD_NOTIFICATION, extra);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(context, reqCode, myIntent, 0);
	}

	/**
	 * Gives today at hour:00:00 local time, keeping the current millisecond field, and adds 24
	 * hours when that moment has passed. At 08:15, hour 6 gives tomorrow 06:00 and hour 19 gives
	 * today 19:00.
	 */
	private static long nextHourMillis(int hour)
	{
		Calendar now = new GregorianCalendar();
		now.setTimeInMillis(System.currentTimeMillis());
		Calendar out = new GregorianCalendar();
		out.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
		out.set(Calendar.HOUR_OF_DAY, hour);
		out.set(Calendar.MINUTE, 0);
		out.set(Calendar.SECOND, 0);
		out.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
		out.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
		out.set(Calendar.MONTH, now.get(Calendar.MONTH));

		long millis = out.getTimeInMillis();
		if (millis < System.currentTimeMillis())
		{
			millis += 24L * 60 * 60 * 1000;
		}

		return millis;
	}

	/**
	 * Only the first available offer is considered, and only while its showNotification flag is
	 * true; tapping the notification clears that flag through onResume.
	 */
	public static void showOfferNotification(Context context)
	{
		OfferItem offer = findActiveOffer(context);
		if (offer != null && offer.showNotification)
		{
			int startRange = 2000;
			int endRange = 4000;
			// nextInt(2000) plus 2000 gives an id from 2000 to 3999.
			int notificationId = random.nextInt(endRange - startRange) + startRange;
			PendingIntent pIntent = createPendingIntent(context, notificationId, OFFER_NOTIFICATION_ID);
			String title = offer.title;
			String text = offer.text;
			String ticker = title;
			int iconResourceId = context.getApplicationInfo().icon;

			AppContext.appInfo.showNotification(context, pIntent, title, text, iconResourceId, ticker, notificationId);
		}
	}

	/**
	 * Returns the first offer that isAvailableFor accepts, or null when there are no offers.
	 */
	private static OfferItem findActiveOffer(Context context)
	{
		if (offerList == null || offerList.size() <= 0)
			return null;
		
		for (OfferItem offer : offerList)
		{
			if (offer.isAvailableFor(context))
				return offer;
		}
		
		return null;
	}

	/**
	 * Returns incentive.bonusText, or null before incentive exists.
	 */
	public static String getTitleText()
	{
		return incentive == null ? null:incentive.bonusText;
	}

	/**
	 * Returns incentive.featuredText, or null before incentive exists.
	 */
	public static String getBodyText()
	{
		return incentive == null ? null:incentive.featuredText;
	}

	/**
	 * Returns incentive.versionText, or null before incentive exists.
	 */
	public static String getButtonText()
	{
		return incentive == null ? null:incentive.versionText;
	}

	public static Context getAppContext()
	{
		return appContext;
	}

	/**
	 * Stops when an offer dialog is showing, background is off, no unfinished ad remains, after an
	 * install was recorded, or on the very first call, which only clears the first-call flag. Done
	 * ads are skipped; an ad with reset set restarts at 0 views; an ad at adMaxPerDay views gets
	 * reset set and is skipped, so it returns to the rotation on a later call. With cap 3, an ad
	 * at 3 views is skipped once and then shows with a count of 1.
	 */
	private static void showNextAd(final MainActivity activity)
	{
		int tries = 0;
		while (!OfferDialog.isShowing)
		{
			boolean backgroundEnabled = AppContext.assetJsonHelper.getBoolean(activity, KEY_ENABLED_BACKGROUND, false);
			if (!backgroundEnabled)
			{
				break;
			}

			if (appContext == null || incentive == null || adStats == null)
			{
				initialize(activity);
			}

			int size = adList.size();
			if (size <= 0 || allAdsShown())
			{
				break;
			}

			boolean firstCall = AppContext.assetJsonHelper.getBoolean(appContext, KEY_FIRST_CALL_SHOW_AD, true);
			if (firstCall)
			{
				AppContext.assetJsonHelper.putBoolean(appContext, KEY_FIRST_CALL_SHOW_AD, false);
			}

			if (firstCall)
			{
				break;
			}

			boolean myApp = AppContext.assetJsonHelper.getBoolean(activity, KEY_LAST_INSTALL_APP, false);
			if (myApp)
			{
				break;
			}

			// each ad is examined once a call, so one at its limit is not reset in the same call
			if (tries >= size)
			{
				break;
			}

			tries++;
			if (adIndex > size - 1)
			{
				adIndex = 0;
			}

			currentAd = adList.get(adIndex);
			if (currentAd.done)
			{
				adIndex++;
				continue;
			}

			if (currentAd.reset)
			{
				currentAd.viewCount = 0;
				currentAd.reset = false;
			}

			if (currentAd.viewCount >= adMaxPerDay)
			{
				currentAd.reset = true;
				currentAd = null;
				adIndex++;
				continue;
			}

			// adIndex stays on the ad just shown, so the next call looks at it first until it
			// reaches the cap.
			currentAd.viewCount++;

			// Worked out on the calling thread, before the dialog is posted.
			final boolean canShow = canShowLevel(activity, currentAd.level);
			// The dialog shows only when the ad's images are cached, plus the replacement images
			// if any replacement package is installed. Otherwise this call just queues the missing
			// downloads and shows nothing, although the view was already counted.
			mainHandler.post(new Runnable() {

				@Override
				public void run() {

					OfferDialog dialog = new OfferDialog(activity);
					OfferDialog.setParams(dialog, currentActivity, currentAd, incentive, canShow);

					if (areFilesCached(currentAd.imageNames) && (!hasAnyInstalled(currentAd.replacementPackages) || areFilesCached(currentAd.replacementImages)))
					{
						dialog.show();
						return;
					}

					if (currentAd.imageNames != null)
					{
						for (String fileName : currentAd.imageNames)
						{
							String link = imageBase + fileName;
							if (link == null || link.equals("") || link.equalsIgnoreCase("null"))
							{
								continue;
							}

							String cacheName = AdFileUtil.hashName(link);
							if (cacheName == null || cacheName.equals("") || cacheName.equalsIgnoreCase("null"))
							{
								continue;
							}

							File cacheFile = new File(dataDir, cacheName);
							if (!cacheFile.exists())
							{
								AppContext.assetJsonHelper.downloadFile(new FileDownloadTask(cacheFile), link);
							}
						}
					}

					if (currentAd.replacementImages != null)
					{
						for (String fileName : currentAd.replacementImages)
						{
							String link = imageBase + fileName;
							if (link == null || link.equals("") || link.equalsIgnoreCase("null"))
							{
								continue;
							}

							String cacheName = AdFileUtil.hashName(link);
							if (cacheName == null || cacheName.equals("") || cacheName.equalsIgnoreCase("null"))
							{
								continue;
							}

							File cacheFile = new File(dataDir, cacheName);
							if (!cacheFile.exists())
							{
								AppContext.assetJsonHelper.downloadFile(new FileDownloadTask(cacheFile), link);
							}
						}
					}
				}
			});

			break;
		}
	}
}
