/*
 * Configures either one home-screen clock widget, when started with a valid app widget id, or the
 * live wallpaper or daydream, when started without one. onCreate loads the saved settings from
 * SharedPreferences or WallpaperState into mostly static fields, then wires the dialogs, radio
 * buttons and buttons. Picking a model in MarketInterfaceActivity returns to onActivityResult,
 * which starts a chain: PostRequestTask asks the server for a package description, then
 * DownloadFile stores the zip under path, and DownloadFile may start another PostRequestTask for
 * the wallpaper package or for the next queued model. Save either writes the settings at once or
 * runs LoadResources to unpack the chosen model before saving and finishing. The static flags
 * widget_downloaded and wallpaper_downloaded, the shared progress dialog pd and the selection
 * index PREFS_UPDATE_MODEL are read and written by all of these steps.
 */
package com.selvero.widget.configuration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.group2k.inappbilling.CTracker;
import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.util.DialogUtils;
import com.selvero.util.DoubleProgressDialog;
import com.selvero.util.FileHelper;
import com.selvero.util.FileSizeFormatter;
import com.selvero.wallpaper.DayDreamService;
import com.selvero.wallpaper.LiveWallpaperService;
import com.selvero.wallpaper.WallpaperState;
import com.selvero.widget.R;
import com.selvero.widget.State;
import com.selvero.widget.WidgetState;
import com.selvero.widget.configuration.packages.WidgetUnpacker;
import com.selvero.widget.models.Model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Most settings live in static fields, so they keep their values across activity instances;
 * onCreate resets or reloads the ones it depends on before building the UI.
 */
public class widgetConfiguration extends FragmentActivity
{
	// === Google stuff ===
	public final static String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	private AdView adView;
	/**
	 * Request code for the model picker; onActivityResult acts on it only when the purchase
	 * handler has not already consumed the result.
	 */
	private static final int CAT_REQUEST = 20001;
	/**
	 * Same object as this, kept for anonymous listeners and inner tasks, where this means the
	 * listener or the task.
	 */
	private final Context mContext = this;

	/**
	 * Progress flags for the two packages of the current model. True means the package is done or
	 * not needed. PostRequestTask and DownloadFile read them to choose the zip file name and the
	 * progress text, and DownloadFile.downloadNext moves to the next model only when both are
	 * true.
	 */
	private static boolean wallpaper_downloaded;
	private static boolean widget_downloaded;
	public int appWidgetId = 0;

	/**
	 * Zero-based index into bg_items_str of the selected model; file names, resource arrays and
	 * server requests use this value plus one. OLD_PREFS_UPDATE_MODEL keeps the value seen at
	 * launch, so Save can tell whether resources must be reloaded.
	 */
	private static int OLD_PREFS_UPDATE_MODEL = 0;
	private static int PREFS_UPDATE_MODEL = 0;
	public static final String PREFS_UPDATE_BG_FIELD_PATTERN = "UpdateBG-";

	/**
	 * Second-hand mode, one of the WidgetState.SECOND_HAND_* values. It is also the index into
	 * mv_items_str in the support mail, and checkOptions and the radio handlers can lower it.
	 */
	private static int PREFS_MOV_MODE = 0;
	public static final String PREFS_UPDATE_SEC_HAND_PATTERN = "UpdateSH-";
	
	/**
	 * Battery hand mode, one of the WallpaperState.BATTERY_LISTENER_* values. The support mail
	 * also uses it as an index into the two-entry bat_items_str.
	 */
	private int PREFS_BAT_MODE = 0;	
	public static final String PREFS_UPDATE_BATTERY_HAND_PATTERN = "UpdateBTHand-";

	/**
	 * Index into op_items_str (0 to 2) of the widget's on-click action, stored under
	 * UpdateOnclick- plus the widget id.
	 */
	private static int PREFS_OP_MODE = 0;
	public static final String PREFS_UPDATE_ONCLICK_PATTERN = "UpdateOnclick-";
	int currentOPItem = 0;

	/**
	 * Index into the 25-entry list built in secondTimeZoneButton; 12 selects "UTC", because index
	 * 0 is "UTC-12".
	 */
	private static int PREFS_TZ_MODE = 12;

	public static final String PREFS_UPDATE_TIMEZONE_PATTERN = "UpdateTZ-";

	/**
	 * Index of the wallpaper background color in wp_color_desc and backgroundColorValues. It is
	 * reset to 0 when the model changes and clamped in loadBgColors.
	 */
	private static int PREFS_LW_COLOR = 0;

	public static final String PREFS_WALLPAPER_COLOR_PATTERN = "WallpaperColor-";
	public static final String PREFS_WALLPAPER_SEC_HAND_PATTERN = "WallpaperSH-";
	public static final String PREFS_WALLPAPER_BATTERY_HAND_PATTERN = "WallpaperBTHand-";
	/**
	 * Holds the same text as PREFS_UPDATE_TIMEZONE_PATTERN, so both build the same key for the
	 * same id.
	 */
	public static final String PREFS_WALLPAPER_TIMEZONE_PATTERN = "UpdateTZ-";
	public static final String PREFS_WALLPAPER_SENSOR_LIGHT_PATTERN = "WallpaperDaydreamSensorLight-";
	public static final String PREFS_WALLPAPER_SEC_HAND_INTERVAL_PATTERN = "WallpaperShInterval-";

	/**
	 * Static, so it keeps the last instance's mode until onCreate sets it again from the widget
	 * id.
	 */
	public static boolean isWallpaper = false;

	/**
	 * Per-widget keys are a pattern plus appWidgetId; for example "UpdateBG-" and id 42 give
	 * "UpdateBG-42", so each widget instance keeps its own values in this one preferences file.
	 */
	public static final String PREFS_NAME = "SwissWatchesPrefs";
	public static final String PREFS_IS_READY_PATTERN = "IsReady-";
	public static final String PREFS_HAS_SEC_HAND_PATTERN = "hasSecondHand_-";
	public static final String PREFS_FIX_SEC_HAND_PATTERN = "fixSecondHand_-";
	public static final String PREFS_HAS_DATE_PATTERN = "hasDate_-";
	public static final String PREFS_HAS_WEEK_DAY_PATTERN = "hasWeekDay_-";
	public static final String PREFS_HAS_BATTERY_HAND_PATTERN = "hasBatteryHand_-";
	public static final String PREFS_BAT_HAND_START_PATTERN = "batteryStart-";
	public static final String PREFS_BAT_HAND_ROTATE_PATTERN = "batteryRotate-";
	public static final String PREFS_WATCH_TYPE_PATTERN = "watchType-";

	/**
	 * Capability flags of the selected model. onCreate resets them, load_watch_param_from_db fills
	 * them from resource arrays, and PostRequestTask.onPostExecute replaces three of them with the
	 * server's values.
	 */
	private static int hasSecondHand = 1;
	private static int fixSecondHand = 1;
	private static int hasDate = 0;
	private static int hasWeekDay = 0;
	
	private static int hasBatteryHand = 0;
	private static int watchType = 1;
	private static int show_secunde_hand = WidgetState.SECOND_HAND_CHRONOGRAPH;
	private static int modelId = 0;
	
	private static int show_battery_hand = WallpaperState.BATTERY_LISTENER_OFF;
	
	/**
	 * Task references are kept so the cancel buttons and onPause can reach them; each new request
	 * or download replaces the previous reference.
	 */
	private AsyncTask<Integer, Void, Integer> loadFileTask;
	private AsyncTask<String, Void, Integer> getXmlTask;
	private AsyncTask<String, Integer, Integer> downloadPackageTask;
	
	private PurchaseHandler mPurchaseHandler;
	
	/* connection stuff */
	public final static String URL = "http://packages.example/request.php";
	/**
	 * Form fields of the most recent POST; each PostRequestTask builds a new list.
	 */
	List<NameValuePair> nameValuePairs;   
	/**
	 * Single progress dialog shared by DownloadAllTask, LoadResources, PostRequestTask and
	 * DownloadFile in single mode. Each task creates or dismisses it, so it always refers to the
	 * latest dialog.
	 */
	ProgressDialog pd;
	public final static String UpListOfWatches = "UpdaterOfList";
	public final static String IntentWidgetDownExtra = "WidgetDownload";
	public final static String IntentWallpaperDownExtra = "WallpaperDownload";
	/**
	 * Extra carrying the zero-based item chosen in the picker.
	 */
	public final static String IntentIntExtra = "NumberOfNeededWatch";
	/**
	 * Milliseconds per day: 1000 × 60 × 60 × 24 = 86,400,000, which fits in an int. getTrackExtras
	 * divides install age by it.
	 */
	public final static int DATE_PERIOD = 1000 * 60 * 60 * 24 * 1;
	
    /**
     * Battery-hand start angle and rotation for the model, read from resource arrays. They are
     * stored per widget or as wds.bsa and wds.bra.
     */
    private static int startBatteryHandAngle = 0;
    private static int deltaBatteryHandAngle = 0;
	/**
	 * Model display names; the second array has every "%n" removed for one-line labels, so "A%nB"
	 * becomes "AB".
	 */
	static String[] bg_items_str;
	static String[] bg_items_str_no_new_line;
	
	/**
	 * Density code from the screen dpi, set in onCreate. It is sent to the server and used as the
	 * index into each model_N size array; the code uses 6 for wallpaper requests.
	 */
	static int density = 0;	

	private Resources res;	

	/**
	 * Cache directory on external storage that holds the downloaded zips and the folders unpacked
	 * from them.
	 */
	public static final String path = Environment.getExternalStorageDirectory() + "/swissbook/";	
	/**
	 * download_total is the number of models DownloadAllTask queued; download_count is the 1-based
	 * position of the model being fetched in multi mode.
	 */
	static int download_total = 0;
	static int download_count = 1;
	private AlertDialog op_dialog;
	private AlertDialog tz_dialog;
	private ViewGroup tz_spinner_btn;
	private TextView current_model;
	private TextView current_tz;
	private TextView op_spinner_value;
	/**
	 * Parallel arrays: the entry at one index of each describes the same color.
	 */
	private String[] backgroundColorValues;
    private String[] wp_color_desc;

	private int second_timezone = 12;
	/**
	 * Set from the widget's initial layout; stays null for the wallpaper and for other layouts,
	 * which the support mail reports as "?".
	 */
	private WidgetType typeWidget;
	private WallpaperState wds;
	AlertDialog alert;
	/**
	 * Queue built by DownloadAllTask; DownloadFile.downloadNext walks it by download_count.
	 */
	ArrayList<MarketInterfaceActivity.WatchData> downloadModels;
	public int currentItem = 0;
	AlertDialog.Builder builderAsk;
	DoubleProgressDialog mDownloadAllDialog;	
	ProgressDialog cancelPd;
	
	static FileHelper mFileHelper;
	private ColorsAdapter colorAdapter;
	private SharedPreferences config;
	private TextView mTextView;
	/**
	 * Labels for the support mail, indexed by PREFS_BAT_MODE and PREFS_MOV_MODE.
	 */
	private final String[] bat_items_str = {"Disabled", "Enabled"};	
	private final String[] mv_items_str = {"None", "Quartz movement", "Mechanical movement"};
	/**
	 * Which WallpaperState this instance edits, LIVE_WALLPAPER or DAY_DREAM; LoadResources also
	 * uses it to pick the LW/ or DD/ target folder.
	 */
	private int wallpaper_daydream = 0;

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reports the start to the tracker; onStop reports the matching stop.
		CTracker.get(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		CTracker.get(this).activityStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    //get current purchase status and recreate views
	    if(!PurchaseHandler.isPurchased(this)) 
	    	showAdmob(true);
	    super.onConfigurationChanged(newConfig);
        // A configuration change does not recreate this activity, so the ad banner is rebuilt here
        // for unpurchased users and the sensor orientation is requested again.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	/**
	 * Clears the banner container first, so repeated calls never stack ad views, and destroys any
	 * previous AdView before making a new one or hiding the container.
	 */
	public void showAdmob(boolean show_ads) {

		ViewGroup banner = (LinearLayout) findViewById(R.id.google_banner);
	    banner.removeAllViews();
	    
	    if (show_ads){			        		
	    	if (adView != null)
	    		adView.destroy();
		    //create new instance of ad
			adView = new AdView(this, AdSize.SMART_BANNER, ADMOB_PUBLISHER_ID);
			//show current ads
			banner.setVisibility(View.VISIBLE);
			//add ad to banner ViewGroup
			banner.addView(adView);
			//load ad
			adView .loadAd(new AdRequest());  		
	    } else {
	    	//destroy adView
	    	if (adView !=null)
	    		adView.destroy();	    		
	    	banner.setVisibility(View.GONE);		    	
	    }			
	}

    /* widget and wallpaper setup activity */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Lets the activity follow the device sensor in every orientation.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		//keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The .nomedia marker is created only when the cache folder is new; it tells the media
		// scanner to skip the images stored there.
		File appDirectory = new File(path);
		if (!appDirectory.exists())
		{
			appDirectory.mkdirs();
			File noMedia = new File(path+".nomedia");
			if (!noMedia.exists()) {
				try {
					noMedia.createNewFile();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}						
		}						

		// These flags are static and may hold values from an earlier download, so each launch
		// starts both as not downloaded.
		widget_downloaded = false;
		wallpaper_downloaded = false;
		mFileHelper = new FileHelper(this);
		res = getResources();

		//get device dpi factor (ex. 160 for mdpi, 240 for hdpi)
		switch( res.getDisplayMetrics().densityDpi )
		{
		case DisplayMetrics.DENSITY_LOW:
			density = 3; 
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = 0;
			break;
		case DisplayMetrics.DENSITY_TV:// 213dpi
			density = 4;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			density = 1;
			break;
		case DisplayMetrics.DENSITY_XHIGH:// 320dpi
			density = 2;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:// 480dpi
			density = 5;
			break;
		default:
			density = 0;
			break;

		}		
		//Get id and save it
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// An id with no provider info belongs to no live widget, so the activity closes. The
		// initial layout decides the widget size used by the unpacker and the support mail.
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			AppWidgetProviderInfo awpi = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
			if (awpi == null) {
				finish();
				return;
			}
			if (awpi.initialLayout == R.layout.clock4x3) typeWidget = WidgetType.WIDGET43;
			else if (awpi.initialLayout == R.layout.clock2x3) typeWidget = WidgetType.WIDGET23;
		}
		setContentView(R.layout.configuration);
		tz_spinner_btn = (ViewGroup) findViewById(R.id.tz_spinner);
		updateCacheDirSize();

		//map view elements and their click listeners
		if (!PurchaseHandler.isPurchased(this))
			showAdmob(true);

		// Without a widget id the activity configures a wallpaper. The preview-mode extra
		// separates a live wallpaper from a daydream, and wds then holds the state for that kind.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			isWallpaper = true;
			if (getIntent().hasExtra("android.service.wallpaper.PREVIEW_MODE")){
				wallpaper_daydream = WallpaperState.LIVE_WALLPAPER;
				mTextView = (TextView)findViewById(R.id.local_settings_label);
				mTextView.setText(R.string.wallpaper_settings_label);
				mTextView = (TextView)findViewById(R.id.op_spinner_label);
				mTextView.setText(R.string.configure_wallpaper_background);
			} else {
				wallpaper_daydream = WallpaperState.DAY_DREAM;
				mTextView = (TextView)findViewById(R.id.local_settings_label);
				mTextView.setText(R.string.wallpaper_settings_label);
				mTextView = (TextView)findViewById(R.id.op_spinner_label);
				mTextView.setText(R.string.configure_wallpaper_background);
			}
			wds = WallpaperState.getState(this, wallpaper_daydream);
		} else {
			isWallpaper = false;
			mTextView = (TextView)findViewById(R.id.local_settings_label);
			mTextView.setText(R.string.widget_settings_label);
			mTextView = (TextView)findViewById(R.id.op_spinner_label);
			mTextView.setText(R.string.configure_onclick);
		}		
		//send app first launch tracking event
		config = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The first-launch event is sent once; committing the flag afterwards keeps it from being
		// sent again.
		if (config.getBoolean("first_start", true)) {
			sendEvent("First Launch of App", getTrackExtras());
			config.edit().putBoolean("first_start", false).commit();
		}
		sendEvent(isWallpaper? "Configure LiveWallpaper" : "Configure Widget", getTrackExtras());

		// A low-density device configuring a widget gets no purchase handler, so onActivityResult
		// and onDestroy check it for null. Otherwise both purchase callbacks refresh the ads and
		// the option controls.
		if (density == 3 && !isWallpaper)
			mPurchaseHandler = null;
		else {
			mPurchaseHandler = PurchaseFactory.createViewHandler(this);		
			mPurchaseHandler.setOnPurchaseFinishedListener(new PurchaseHandler.OnPurchaseFinishedListener() {
				@Override
				public void onPurchaseFishished(boolean isPurchased) {
					showAdmob(!isPurchased);
					checkOptions();
				}
			});

			mPurchaseHandler.setOnQueryInventoryFinishedListener(new PurchaseHandler.OnQueryInventoryFinishedListener() {
				@Override
				public void queryInventoryFinished(boolean result) {
					showAdmob(!result);
					checkOptions();
				}
			});
		}
		// The statics may still hold values from a previous launch, so defaults are restored
		// before this widget's saved values are read over them.
		hasSecondHand = 1;
		fixSecondHand = 1;
		hasDate = 0;
		hasWeekDay = 0;
		watchType = 1;


		//Read the preferences
		hasSecondHand = config.getInt(PREFS_HAS_SEC_HAND_PATTERN + appWidgetId, hasSecondHand);
		watchType = config.getInt(PREFS_WATCH_TYPE_PATTERN + appWidgetId, watchType);
		hasBatteryHand = config.getInt(PREFS_HAS_BATTERY_HAND_PATTERN + appWidgetId, hasBatteryHand);

		// A wallpaper takes its modes from WallpaperState; a widget reads its per-id preferences,
		// falling back to chronograph and battery off.
		if (isWallpaper) {
			PREFS_MOV_MODE = wds.sec_hand_mode;
			PREFS_BAT_MODE = wds.battery_hand_mode;
		} else {
			PREFS_MOV_MODE = config.getInt(PREFS_UPDATE_SEC_HAND_PATTERN + appWidgetId, show_secunde_hand);
			PREFS_BAT_MODE = config.getInt(PREFS_UPDATE_BATTERY_HAND_PATTERN + appWidgetId, show_battery_hand);
		}

		// Checks the radio button matching each stored mode; a value outside these cases leaves
		// the group unchecked.
		switch (PREFS_BAT_MODE) {
			case WallpaperState.BATTERY_LISTENER_OFF: {
				RadioButton rb = (RadioButton) findViewById(R.id.rbOff);
				rb.setChecked(true);
				break;
			}
			case WallpaperState.BATTERY_LISTENER_ON: {
				RadioButton rb = (RadioButton) findViewById(R.id.rbOn);
				rb.setChecked(true);
				break;
			}
		}
		switch (PREFS_MOV_MODE) {
			case WidgetState.SECOND_HAND_NONE: {
				RadioButton rb = (RadioButton) findViewById(R.id.rbNone);
				rb.setChecked(true);
				break;
			}
			case WidgetState.SECOND_HAND_QUARZ: {
				RadioButton rb = (RadioButton) findViewById(R.id.rbQuartz);
				rb.setChecked(true);
				break;
			}
			case WidgetState.SECOND_HAND_CHRONOGRAPH: {
				RadioButton rb = (RadioButton) findViewById(R.id.rbChronograph);
				rb.setChecked(true);
				break;
			}
		}

		//show current widget model
		current_model = (TextView) findViewById(R.id.bg_spinner_value);

		// wds.model_id is 1-based, so subtracting one gives the same zero-based index that widgets
		// store under UpdateBG-.
		if (isWallpaper) {
			PREFS_UPDATE_MODEL = wds.model_id - 1;
		}
		else {
			PREFS_UPDATE_MODEL = config.getInt(PREFS_UPDATE_BG_FIELD_PATTERN + appWidgetId, 0);
		}
		OLD_PREFS_UPDATE_MODEL = PREFS_UPDATE_MODEL;

		bg_items_str = res.getStringArray(R.array.bg_items_str);
		bg_items_str_no_new_line = new String [bg_items_str.length];
		for (int i = 0; i < bg_items_str.length; i++) {
			bg_items_str_no_new_line[i] = bg_items_str[i].replace("%n", "");
		}

		modelId = PREFS_UPDATE_MODEL;

		current_model.setText(bg_items_str_no_new_line[PREFS_UPDATE_MODEL]);;			
		ViewGroup bg_spinner_btn = (ViewGroup)findViewById(R.id.bg_spinner);
		// Opens the model picker; the choice comes back through onActivityResult under
		// CAT_REQUEST.
		bg_spinner_btn.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(getApplicationContext(), MarketInterfaceActivity.class);
				intent.putExtra("isWallpaper", isWallpaper);								
				startActivityForResult(intent, CAT_REQUEST);				
			}				
		});

		final String[] op_items_str = {"Show options (this dialog)","Show alarms", "None"};
		op_spinner_value = (TextView) findViewById(R.id.op_spinner_value);

		// For a wallpaper this row picks a background color instead of an on-click action.
		// loadBgColors fills the adapter for the current model, and a click stores the color index
		// and updates the label.
		if (isWallpaper){ 
			PREFS_LW_COLOR = wds.bg_color_index;
			AlertDialog.Builder color_builder = new AlertDialog.Builder(this);
			color_builder.setTitle(res.getString(R.string.configure_wallpaper_background));
			colorAdapter = new ColorsAdapter(this); 
			loadBgColors();
			color_builder.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					PREFS_LW_COLOR = which;
					op_spinner_value.setText(wp_color_desc[PREFS_LW_COLOR]); 			
				}
			});
			op_dialog = color_builder.create();	    	

			ViewGroup calendar_app_spinner_btn = (ViewGroup) findViewById(R.id.op_spinner);	                	
			calendar_app_spinner_btn.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View v) {
					op_dialog.show();	                	
				}
			});
		}
		else	{
			// For a widget the single-choice dialog preselects the stored action. hide() keeps the
			// same dialog, so the next click shows it again with the new selection.
			PREFS_OP_MODE = config.getInt(PREFS_UPDATE_ONCLICK_PATTERN + appWidgetId, currentOPItem);
			//show current onclick operation
			op_spinner_value.setText(op_items_str[PREFS_OP_MODE]);
			AlertDialog.Builder op_builder = new AlertDialog.Builder(this);
			op_builder.setTitle(res.getString(R.string.configure_onclick));                		                			                	
			op_builder.setSingleChoiceItems(op_items_str, PREFS_OP_MODE, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (PREFS_OP_MODE != item) {
						PREFS_OP_MODE = item;
						op_spinner_value.setText(op_items_str[PREFS_OP_MODE]);                        				
					} 
					op_dialog.hide();
				}
			});    	
			op_dialog = op_builder.create();		                		
			ViewGroup op_spinner_btn = (ViewGroup) findViewById(R.id.op_spinner);	                	
			op_spinner_btn.setOnClickListener(new View.OnClickListener()	{
				@Override
				public void onClick(View v) {
					op_dialog.show();	                	
				}
			});	                        	
		}

		//Finde view widgets and texts.
		LinearLayout fbButton = (LinearLayout) findViewById(R.id.fb_button);
		// Opens the fan page; if no app can open the link, the address is shown in a toast
		// instead.
		fbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//open our fan page
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(res.getString(R.string.facebook_widget_site)));
				try {
					startActivity(browserIntent);
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), getString(R.string.facebook_widget_site), Toast.LENGTH_LONG).show();
				}
			}            	
		});
		//show google play button
		findViewById(R.id.v_rate_separator).setVisibility(View.VISIBLE);
		findViewById(R.id.ru).setVisibility(View.VISIBLE);

		// Opens the store listing through the market scheme; without a store app the click does
		// nothing.
		findViewById(R.id.rate_us_button).setOnClickListener(new View.OnClickListener() {            	
			@Override
			public void onClick(View v) {        		
				//Try Google play	            		
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+getPackageName()));
				try {
					startActivity(browserIntent);	            			
				} catch (ActivityNotFoundException e) {        			

				}        		
			}
		});
		//Define button's listener.
		Button clearCacheButton = (Button) findViewById(R.id.clear_cache_button);
		// An empty cache only shows a toast. Otherwise the user confirms a message with the file
		// count and size; Yes deletes the whole cache folder, selects model index 0 again, reloads
		// its capabilities and saves the settings at once.
		clearCacheButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				File cacheDir = new File(path);
				final long dirSize = mFileHelper.getFolderSize(cacheDir);
				if (dirSize == 0) {
					Toast.makeText(mContext, R.string.cache_directory_cleared, Toast.LENGTH_LONG).show();
				}
				else {	                  	
					final String message = getString(R.string.you_are_going_to_delete_d_packages_with_total_size_of_s_do_you_want_to_continue,mFileHelper.getFolderFileCount(cacheDir),FileSizeFormatter.formatFileSize(dirSize));
					AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
					bld.setMessage(message);
					bld.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							File watchDirectory = new File(path);
							FileHelper.deleteDirectory(watchDirectory);
							//return to default state
							PREFS_UPDATE_MODEL = 0;
							modelId = 0;
							if (isWallpaper && wds != null)
								wds.model_id = 1;	                											
							current_model.setText(bg_items_str_no_new_line[0]);
							updateCacheDirSize();
							load_watch_param_from_db(modelId);
							checkOptions();
							save_watch_param();
						}
					});
					bld.setNegativeButton(getString(R.string.no), null);
					bld.create().show();					
					updateCacheDirSize();
				}
			}
		});

		//Define button's listener.
		Button downloadAllButton = (Button) findViewById(R.id.dowload_all_button);
		// Counts the missing packages in the background and asks before downloading; see
		// DownloadAllTask.
		downloadAllButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new DownloadAllTask().execute();	                	
			}
		});	     

		Button contactUs = (Button) findViewById(R.id.tech_support_button);
		contactUs.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{                   	
				// Builds a support mail with device details and the current settings; each setting
				// is shown by using its mode value as an index into the matching label array.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");                    
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@vendor.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "Question about " + res.getString(R.string.app_name));                    
				String body = "\n\n\n----- System Information -----" + "\n";		                		                  
				body += "Android version: "  + Build.VERSION.CODENAME+" " + Build.VERSION.RELEASE + "\n";
				body += "Model: "  + Build.MANUFACTURER+" " + Build.MODEL + "\n";
				body += "Language: " + Locale.getDefault() + "\n";
				String app_ver = "unknow";
				try {
					PackageInfo pInfo = getPackageManager().getPackageInfo("com.selvero.widget", PackageManager.GET_META_DATA);
					app_ver = pInfo.versionName + " (" + pInfo.versionCode + ")";
				} catch (Exception e) {}			                
				body += "Application version: " + app_ver  + "\n";
				body += "Application options: " + "\n";
				body += "Model: " + bg_items_str_no_new_line[PREFS_UPDATE_MODEL] + "\n";
				body += "OnClick: " + op_items_str[PREFS_OP_MODE] + "\n";
				body += "Show Second Hand: " + mv_items_str[PREFS_MOV_MODE] + "\n";
				body += "Battery hand mode: " + bat_items_str[PREFS_BAT_MODE] + "\n";	        	                
				String widgetSize;
				if(typeWidget == WidgetType.WIDGET43)
					widgetSize = "4x3";
				else if (typeWidget == WidgetType.WIDGET23)
					widgetSize = "2x3";
				else widgetSize = "?";
				body += "Widget size: " + widgetSize + "\n";
				body += "Wallpaper used: " + isWallpaper + "\n";
				body += "ExtraPack: " + (PurchaseHandler.isPurchased(getApplicationContext()) ? "enabled": "disabled") + "\n";
				body += "Display width: " + res.getDisplayMetrics().widthPixels + "\n";
				body += "Display height: " + res.getDisplayMetrics().heightPixels + "\n";
				body += "Display dpi: " + res.getDisplayMetrics().densityDpi + "\n";
				body += "Display dpi factor: " + res.getDisplayMetrics().density + "\n";
				i.putExtra(Intent.EXTRA_TEXT   , body);
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (android.content.ActivityNotFoundException ex) {
					DialogUtils.showAlertDialog(mContext, "", res.getString(R.string.no_email_client));
				}
			}
		});	

		Button saveButton = (Button) findViewById(R.id.save_button);
		//Listen for click events.
		saveButton.setOnClickListener(new View.OnClickListener()
		{	          
			public void onClick(View v)
			{		           
				modelId = PREFS_UPDATE_MODEL;
				load_watch_param_from_db(modelId);

				if (modelId == 0 || modelId == OLD_PREFS_UPDATE_MODEL) { // only need to save prefs
					save_watch_param();
					if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
					{
						// Create the return intent
						Intent resultValue = new Intent();
						resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						// Set the result to OK and send the caller the configuration intent.
						setResult(RESULT_OK, resultValue);
						// Let the world know that we changed the widget
						Intent intent = getUpdateIntent(appWidgetId);
						// Without provider info no update can be sent, so the activity closes
						// without broadcasting.
						if (intent == null) {
							finish();
							return;
						}
						sendBroadcast(intent);
					}
					if (isWallpaper)
						wds.model_id = PREFS_UPDATE_MODEL + 1;
					if (op_dialog != null)
						op_dialog.dismiss();
					finish();
				} else { // need to load the resources
					loadFileTask = new LoadResources();
					loadFileTask.execute(modelId + 1);
				}
			}
		});		

		// The initial capabilities come from resource arrays for the stored model, and
		// checkOptions then shows only the controls that model supports.
		load_watch_param_from_db(modelId);
		checkOptions();		
	}

	/**
	 * Builds an APPWIDGET_UPDATE broadcast for the given id with a "configuration_changed" extra,
	 * aimed directly at the widget's provider. The provider is looked up through the field
	 * appWidgetId, which is the value every caller here passes. Returns null when no provider is
	 * found.
	 */
	public Intent getUpdateIntent(int id) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
		intent.putExtra("configuration_changed", true);
		AppWidgetProviderInfo awpi = AppWidgetManager.getInstance(this)
				.getAppWidgetInfo(appWidgetId);
		if (awpi != null && awpi.provider != null) {
			intent.setComponent(awpi.provider);
		} else {
			return null;
		}
		return intent;
	}
	/**
	 * Needs wds, so only the wallpaper paths call it. The 1-based model id minus one indexes
	 * has_night_mode, where 1 means the model has night images.
	 */
	public boolean isNightModeEnable() {
		int[] array = res.getIntArray(R.array.has_night_mode);
		int hasNightMode = array[wds.model_id - 1];
		return hasNightMode == 1;
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		// The purchase handler gets the first chance to consume any result. For a picker result,
		// currentItem is the zero-based choice, and both download extras default to true when
		// missing, meaning both packages are needed.
		if (mPurchaseHandler == null || !mPurchaseHandler.handleActivityResult(requestCode, resultCode, data)){
			if (requestCode == CAT_REQUEST && data != null) {
				currentItem = data.getIntExtra(IntentIntExtra, 0);
				boolean wallpaperDownload = data.getBooleanExtra(IntentWallpaperDownExtra, true);
				boolean widgetDownload = data.getBooleanExtra(IntentWidgetDownExtra, true);

				// A new choice updates the selection; for a wallpaper it also sets wds.model_id
				// and resets the color index, because color lists differ per model.
				if (PREFS_UPDATE_MODEL != currentItem) {	                	                	
					PREFS_UPDATE_MODEL = currentItem;
					int model = currentItem + 1;
					if (isWallpaper) {
						wds.model_id = model;
						PREFS_LW_COLOR = 0;
					}
				}
				// Item 0 never starts a download. For other items the flags mark which packages
				// are still needed. For example, choosing item 4 with only the widget missing sets
				// widget_downloaded false and wallpaper_downloaded true, then runs
				// PostRequestTask(5, density, single); a wallpaper-only request uses density code
				// 6.
				if (currentItem != 0) {
					if (widgetDownload && wallpaperDownload) {
						wallpaper_downloaded = false;
						widget_downloaded = false;	                    
						getXmlTask = new PostRequestTask(currentItem+1, density, DownloadFile.MODE_DOWNLOAD_SINGLE);
						getXmlTask.execute(URL);	
					}
					//only widget download
					else if (widgetDownload) {
						widget_downloaded = false;
						wallpaper_downloaded = true;	                    
						getXmlTask = new PostRequestTask(currentItem+1, density, DownloadFile.MODE_DOWNLOAD_SINGLE);
						getXmlTask.execute(URL);	
					} 
					//only wallpaper download	                	
					else if (wallpaperDownload) {
						wallpaper_downloaded = false;
						widget_downloaded = true;	                    
						getXmlTask = new PostRequestTask(currentItem+1, 6, DownloadFile.MODE_DOWNLOAD_SINGLE);
						getXmlTask.execute(URL);	
					}
					else { //widget and wallpaper already there
						current_model.setText(bg_items_str_no_new_line[PREFS_UPDATE_MODEL]);
						load_watch_param_from_db(currentItem);
						checkOptions();
						updateCacheDirSize();
					}
				} else {
					current_model.setText(bg_items_str_no_new_line[PREFS_UPDATE_MODEL]);
					load_watch_param_from_db(currentItem);
					checkOptions();
				}			
			} else 	super.onActivityResult(requestCode, resultCode, data);
		}
	}	
	/**
	 * Reads the stored zone index, shows its label and builds the dialog again on each call;
	 * checkOptions calls it only for models that show the picker. For example, index 15 displays
	 * "UTC+3".
	 */
	private void secondTimeZoneButton() {
		current_tz = (TextView) findViewById(R.id.tz_spinner_value);
		final String[] tz_items_str = {"UTC-12", "UTC-11", "UTC-10", "UTC-9", "UTC-8", "UTC-7", "UTC-6", "UTC-5", "UTC-4", "UTC-3", "UTC-2", "UTC-1", "UTC", "UTC+1", "UTC+2", "UTC+3", "UTC+4", "UTC+5", "UTC+6", "UTC+7", "UTC+8", "UTC+9", "UTC+10", "UTC+11", "UTC+12"};
		if (isWallpaper)
			PREFS_TZ_MODE = wds.second_time_zone;
		else
			PREFS_TZ_MODE = config.getInt(PREFS_UPDATE_TIMEZONE_PATTERN + appWidgetId, second_timezone);

		current_tz.setText(tz_items_str[PREFS_TZ_MODE]);;			
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.configure_timezone));
		builder.setSingleChoiceItems(tz_items_str, PREFS_TZ_MODE, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (PREFS_TZ_MODE != item) {
					PREFS_TZ_MODE = item;
					current_tz.setText(tz_items_str[PREFS_TZ_MODE]);                        				
				} 
				tz_dialog.hide();
			}
		});    	
		tz_dialog = builder.create();		                		
		tz_spinner_btn.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				tz_dialog.show();	                	
			}
		});
		tz_spinner_btn.setVisibility(View.VISIBLE);

	}

	/* interface to load background colors and description for background settings */
	private void loadBgColors() {             
		int resid = res.getIdentifier("bg_colors_wallpaper_"+ (PREFS_UPDATE_MODEL+1), "array", getPackageName());    	
		backgroundColorValues =  res.getStringArray(resid); 
		resid =  res.getIdentifier("bg_colors_wallpaper_description_"+ (PREFS_UPDATE_MODEL+1), "array", getPackageName());    	
		wp_color_desc = res.getStringArray(resid); 
		if (colorAdapter != null) {
            colorAdapter.mItems.clear();
			for (int id = 0; id < wp_color_desc.length; id++) {
                colorAdapter.mItems.add(new ColorsAdapter.ListItem(wp_color_desc[id], backgroundColorValues[id]));
            }
            colorAdapter.notifyDataSetChanged();
		}
		PREFS_LW_COLOR = (PREFS_LW_COLOR < wp_color_desc.length) ? PREFS_LW_COLOR : 0;   	
		op_spinner_value.setText(wp_color_desc[PREFS_LW_COLOR]);        
	}  

	/**
	 * Counts and queues the missing packages of every model except index 0, asks the user to
	 * confirm with the total size, then starts the multi-mode request chain at the first queued
	 * model.
	 */
	class DownloadAllTask extends AsyncTask<Void, Void, Void> {
		int total_models;
		int total_packages;
		int size_total = 0;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(mContext);
			pd.setTitle(getString(R.string.checking_packages));
			pd.setMessage(getString(R.string.checking_packages_wait));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();        		
			super.onPreExecute();        		
		}

		@Override
		protected Void doInBackground(Void... params) {
			String[] bg_items_str = res.getStringArray(R.array.bg_items_str);
			//check watch for extra models
			int [] extra_models = res.getIntArray(R.array.new_models_extra);
			downloadModels = new ArrayList<MarketInterfaceActivity.WatchData>();

			/* first stage check package in cache*/
			for (int i = 1; i < bg_items_str.length;i++)	{
				MarketInterfaceActivity.WatchData tmp_watch_data = new MarketInterfaceActivity.WatchData(i+1, bg_items_str[i], mFileHelper.hasWidget(i+1), mFileHelper.hasWallpaper(i+1));
				int [] size = res.getIntArray(res.getIdentifier("model_"+(i+1), "array", mContext.getPackageName()));
				// add widget if it is not in the cache (1 - widget package)
				if (tmp_watch_data.has_widget && !mFileHelper.checkPackageOnLocalCache(i+1, 1)) {
					downloadModels.add(tmp_watch_data);										
					size_total += size[density];
					total_packages++;
					total_models++;
				}// else check wallpaper if no widget or widget downloaded (2 - wallpaper package)
				else if (tmp_watch_data.has_wallpaper && !mFileHelper.checkPackageOnLocalCache(i+1, 2))	{
					if (!tmp_watch_data.has_widget) {
						downloadModels.add(tmp_watch_data);										
						total_models++;	
					}
					size_total += size[6];
					total_packages++;
				}
			}
			/* second stage remove extra models*/
			if (!PurchaseHandler.isPurchased(getApplicationContext()))
				for (int model : extra_models) { 
					MarketInterfaceActivity.WatchData tmp_watch_data = new MarketInterfaceActivity.WatchData(model);
					int [] size = res.getIntArray(res.getIdentifier("model_"+model, "array", mContext.getPackageName()));
					if (downloadModels.remove(tmp_watch_data)) {
						if(mFileHelper.hasWidget(model) ) {
							total_packages--;
							size_total -= size[density];
						}
						if (mFileHelper.hasWallpaper(model)){
							total_packages--;
							size_total -= size[6];
						}
						total_models--;
					}
				}				

			// Only the model count is passed on; total_packages is not used after this point.
			download_total = total_models;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
            String message;
			if (download_total == 0) {
				message = getString(R.string.all_downloaded);
			} else {
                message = getString(R.string.you_are_going_to_download_d_models_with_total_size_of_s_do_you_want_to_continue,download_total, FileSizeFormatter.formatFileSize(size_total));
			}
			AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
			bld.setMessage(message);
			if (download_total == 0) {
				bld.setNeutralButton(getString(R.string.ok), null);
			} else {							
				bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Confirming resets the counters and flags, sets up a two-bar dialog whose
						// cancel actions cancel both the request and the download task, and starts
						// with the first queued model in multi mode.
						download_count = 1;
						widget_downloaded = false;
						wallpaper_downloaded = false;

						mDownloadAllDialog = new DoubleProgressDialog(mContext);
						mDownloadAllDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {									
							public void onClick(DialogInterface dialog, int which) {
								if (getXmlTask != null)
									getXmlTask.cancel(true);
								if (downloadPackageTask != null)
									downloadPackageTask.cancel(true);								
							}							
						});
						mDownloadAllDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {									
							public void onCancel(DialogInterface dialog) {
								if (getXmlTask != null)
									getXmlTask.cancel(true);
								if (downloadPackageTask != null)
									downloadPackageTask.cancel(true);								
							}							
						});
						mDownloadAllDialog.setCanceledOnTouchOutside(false);						
						// The outer bar counts models, up to download_total; the inner bar shows
						// kilobytes of the current file.
						mDownloadAllDialog.setTotalProgressMax(download_total);
						mDownloadAllDialog.setCurrentProgressMax(100);
						mDownloadAllDialog.setCurrentProgress(0);
						mDownloadAllDialog.setTotalProgress(0);
						mDownloadAllDialog.setTitle(getString(R.string.download_package_dialog_title));
						mDownloadAllDialog.setMessage(getString(R.string.connect_to_server));
						mDownloadAllDialog.show();
						getXmlTask = new PostRequestTask(downloadModels.get(0).idx, density, DownloadFile.MODE_DOWNLOAD_MULTI);
						getXmlTask.execute(URL);
					}
				});
				bld.setNegativeButton(getString(R.string.no), null);
			}
			bld.create().show();
			super.onPostExecute(result);
		}
	}

	/**
	 * Asynchronously unpacks the resources of the model from the local cache
	 * and copies them to the application files directory.
	 */
	private class LoadResources extends AsyncTask<Integer, Void, Integer> {
		File tmpAppDirectory;
		int model;

		@Override
		protected Integer doInBackground(Integer... param) {
			// The value passed in is the 1-based model id. Return codes: 0 means success or
			// cancelled, -1 means a copy failed and -2 means unpacking failed.
			model = param[0];

			try {
				// A widget is unpacked by WidgetUnpacker into the files folder, under a subfolder
				// named by the widget id, and the task returns 0 there; the LW/ or DD/ steps below
				// run only for a wallpaper.
				if (!isWallpaper) {
					WidgetUnpacker unpacker;
					File srcPath = new File(path);
					File dstPath = mContext.getFilesDir();
					String dstSubPath = String.valueOf(appWidgetId);
					unpacker = new WidgetUnpacker(srcPath, dstPath, dstSubPath, model, typeWidget, this);
					unpacker.execute();
					return 0;
				}
				else {
					// get a file manager.
					FileInputStream fin = new FileInputStream( path + "watch" + String.valueOf(model)+ "wallpaper.zip");
					// output for writing file.
					CheckedInputStream checksum = new CheckedInputStream(fin, new CRC32());
					ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
					try {
						ZipEntry ze;	            	
						File watchDirectory = new File(path + String.valueOf(model) + "/");

						watchDirectory.mkdirs();
						while ((ze = zis.getNextEntry()) != null)
						{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							//file output			
							int count;            	
							String filename = ze.getName();
							while ((count = zis.read(buffer)) != -1)
							{
								baos.write(buffer, 0, count);
							}

							File outputFile = new File(watchDirectory, filename);
							// skip entries that point outside the model directory
							if (!outputFile.getCanonicalPath().startsWith(watchDirectory.getCanonicalPath() + File.separator)) {
								continue;
							}

							FileOutputStream fos = new FileOutputStream(outputFile);
							fos.write(baos.toByteArray());
							fos.close();

						}	            	
					} finally
					{
						zis.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -2;
			}
			//check and empty directory;
			if (wallpaper_daydream == WallpaperState.LIVE_WALLPAPER)
				tmpAppDirectory = new File(getFilesDir(), "LW/");
			else
				tmpAppDirectory = new File(getFilesDir(), "DD/");
			if (tmpAppDirectory.exists()) {
				FileHelper.deleteDirectory(tmpAppDirectory);
				tmpAppDirectory.mkdirs();
			}
			else {
				tmpAppDirectory.mkdirs();
			}
			//reset textures
			try {  
				if (wallpaper_daydream == WallpaperState.LIVE_WALLPAPER)
					LiveWallpaperService.resetTextures();
				else
					DayDreamService.resetTextures();
			} catch (NoClassDefFoundError e) {
			}
			//copy image resources
			try {
				//copy resources            	
				copy(new File(path + String.valueOf(model)+"/"+"bg.png"), new File(tmpAppDirectory, "bg.png"));
				copy(new File(path + String.valueOf(model)+"/"+"hour.png"), new File(tmpAppDirectory,  "hour.png"));
				copy(new File(path + String.valueOf(model)+"/"+"minute.png"), new File(tmpAppDirectory, "minute.png"));            	
			} catch (Exception e) {
				e.printStackTrace();            	
				return -1;
			}           
			// After a cancel, the return value is not delivered to onPostExecute; onCancelled runs
			// instead.
			if (isCancelled()) return 0;
			//Body of night mode resource check
			boolean hasNightTheme = false;
			File check = new File (path + String.valueOf(model)+"/"+"bg_night.png");		
			if(check.exists()) {
				hasNightTheme = true;
				try {
					copy(check, new File(tmpAppDirectory, "bg_night.png"));
					copy(new File(path + String.valueOf(model)+"/"+"hour_night.png"), new File(tmpAppDirectory, "hour_night.png"));
					copy(new File(path + String.valueOf(model)+"/"+"minute_night.png"), new File(tmpAppDirectory, "minute_night.png"));
				} catch (Exception e) {
					e.printStackTrace();            	
					return -1;
				}
			}
			// put all optional resources into list 
			int status = move("months", hasNightTheme); 
			if(status !=1) return status;
			status =move("date", hasNightTheme); 
			if(status !=1) return status;
			status =move("date_right", hasNightTheme); 
			if(status !=1) return status;
			status =move("date_left", hasNightTheme); 
			if(status !=1) return status;
			status =move("timer", hasNightTheme); 
			if(status !=1) return status;
			status =move("battery", hasNightTheme); 
			if(status !=1) return status;
			status =move("second", hasNightTheme); 
			if(status !=1) return status;
			status =move("leap_year_round", hasNightTheme); 
			if(status !=1) return status;
			status =move("date_round", hasNightTheme); 
			if(status !=1) return status;
			status =move("triangle", hasNightTheme); 
			if(status !=1) return status;
			status =move("week_day", hasNightTheme); 
			if(status !=1) return status;
			status =move("day_hand", hasNightTheme); 
			if(status !=1) return status;
			status =move("date_dozens", hasNightTheme); 
			if(status !=1) return status;
			status =move("second_bg", hasNightTheme); 
			if(status !=1) return status;
			status =move("second_tape", hasNightTheme); 
			if(status !=1) return status;
			status =move("day_week_round", hasNightTheme); 
			if(status !=1) return status;
			status =move("hour_timezone", hasNightTheme); 
			if(status !=1) return status;
			status =move("leap_year", hasNightTheme); 
			if(status !=1) return status;
			if (isCancelled()) return 0;

			// Leap Year Round Dial and date
			if ( new File (path + String.valueOf(model)+"/"+"1.png").exists() && (model != 81))
				try {
					for (int i = 0; i<31; i++) {
						copy(new File (path + String.valueOf(model)+"/"+(i+1)+".png"), new File(tmpAppDirectory, (i+1)+".png"));	
					}									
				} catch (Exception e) {
					e.printStackTrace();    
					return -1;
				};

				// for original models date and month must copy
				if ( new File (path + String.valueOf(model)+"/"+"number_0.png").exists())
					try {
						for (int i = 0; i<10; i++) {
							copy(new File (path + String.valueOf(model)+"/"+"number_"+i+".png"), new File(tmpAppDirectory, "number_"+i+".png"));	
						}														
					} catch (Exception e) {e.printStackTrace();return -1;};

					//remove resources
					FileHelper.deleteDirectory(new File(path +String.valueOf(model)+"/"));
					return 0;// no error		
		}		

		/**
		 * Shared step for the optional layers; the night copy fails with -1 if the theme exists
		 * but this layer's night image does not.
		 */
		private int move(String name, boolean hasNightTheme) {
			if (isCancelled()) return 0;
			File check = new File(path + String.valueOf(model)+"/"+name+".png");
			if(check.exists()) {
				try {
					copy(check, new File(tmpAppDirectory, name + ".png"));
					if (hasNightTheme) copy(new File(path + String.valueOf(model)+"/"+name+"_night.png"), new File(tmpAppDirectory, name+"_night.png"));
				} catch (Exception e) {
					e.printStackTrace();    
					return -1;
				}
			}
			return 1;
		}
		@Override
		protected void onPreExecute() {
			// The spinner cannot be dismissed by the user; the task is only cancelled from
			// onPause.
			pd = new ProgressDialog(mContext);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setTitle(getString(R.string.loading_resources));
			pd.setMessage(getString(R.string.it_will_take_about_a_minute_to_complete_please_wait));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();        		
			super.onPreExecute();	            	
		}

		@Override
		protected void onCancelled() {
			if (pd.isShowing()) pd.dismiss(); 
			if (!isWallpaper) {
				if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) { 
					if (tmpAppDirectory != null && tmpAppDirectory.exists()) FileHelper.deleteDirectory(tmpAppDirectory);
					File watchDirectory = new File(path + String.valueOf(model) + "/");
					if (watchDirectory.exists())
						FileHelper.deleteDirectory(watchDirectory);
					// Create the return intent
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					setResult(RESULT_CANCELED, resultValue);
				}
			}
			if (op_dialog != null) op_dialog.dismiss();
			try {
				Toast.makeText(getApplicationContext(), getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}				
			finish();
			super.onCancelled();            	
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Each failure deletes what it left behind and falls back to model 0 through
			// resetToDefault, which also saves. On success a wallpaper takes the 1-based id; a
			// widget writes the watch type key and returns RESULT_OK, and save_watch_param then
			// writes the same key again with watchType, which is the value that stays.
			switch (result) {
			case -3:
				if (tmpAppDirectory.exists())
					FileHelper.deleteDirectory(tmpAppDirectory);
				Toast.makeText(getApplicationContext(), "Task cancelled by user.", Toast.LENGTH_LONG).show();
				resetToDefault();
				break;
			case -2: {
				File watchDirectory = new File(path + String.valueOf(model) + "/");

				FileHelper.deleteDirectory(watchDirectory);
				DialogUtils.showAlertDialog(mContext, "", "Error while data processing. Check your SDCard...");                		
				resetToDefault();	
				break;
			}
			case -1:					
				DialogUtils.showAlertDialog(mContext, "", "Error while data processing.");
				if (tmpAppDirectory.exists()) 
					FileHelper.deleteDirectory(tmpAppDirectory);
				resetToDefault();
				break;  
			case 0:
				// Its valid again: Save it and return it
				if (isWallpaper)  
					wds.model_id = PREFS_UPDATE_MODEL + 1;
				else
					if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
						SharedPreferences config = getSharedPreferences(
								PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor configEditor = config.edit();
						configEditor.putInt(PREFS_WATCH_TYPE_PATTERN + appWidgetId,  (PREFS_UPDATE_MODEL + 1));
						configEditor.commit();
						// Create the return intent
						Intent resultValue = new Intent();
						resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						// Set the result to OK and send the caller the configuration intent.
						setResult(RESULT_OK, resultValue);
					}
				save_watch_param();
				if (op_dialog != null) op_dialog.dismiss();
				if (!isWallpaper) {
					// Let the world know that we changed the widget
					Intent intent = getUpdateIntent(appWidgetId);
					if (intent == null) {
						finish();
						return;
					}
					sendBroadcast(intent);	
				}
				// And close the activity
				finish();
				break;
			}
			// pd is cleared so later null checks in the other tasks skip this dismissed dialog.
			if (pd != null && pd.isShowing()) 
				try {
					pd.dismiss();
				} catch (Exception e) {}
				pd = null;
				
			super.onPostExecute(result);
		}   	          	        
	}
	/* download model from web*/
	private class DownloadFile extends AsyncTask<String, Integer, Integer> {  
		/**
		 * Single mode shows progress in pd and runs the selection update itself; multi mode uses
		 * mDownloadAllDialog and walks downloadModels.
		 */
		public final static int MODE_DOWNLOAD_SINGLE = 1;
		public final static int MODE_DOWNLOAD_MULTI = 2;
		File file;
		String watch_name;		
		int fileLength;
		int request_density;
		int mode;
		int model_id;
		public DownloadFile(int mode, int request_density, String watch_name) {							
			this.watch_name = watch_name;
			this.mode = mode;
			this.request_density = request_density;
		}			

		@Override
		protected Integer doInBackground(String... param) {
			// param[0] is the package URL from the server and param[1] the model id. Returns 1 on
			// success, -1 on any failure or cancel, and -2 when external storage is not mounted.
			model_id = Integer.parseInt(param[1]);
			int ret = 1;
			String state = Environment.getExternalStorageState();
			if(!Environment.MEDIA_MOUNTED.equals(state))
			{
				return -2;
			}
			URL url;
			try {
				url = new URL(param[0]);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return -1;
			}	            
			// The flag picks the file: watch<N>.zip while the widget is still pending, otherwise
			// watch<N>wallpaper.zip.
			if (!widget_downloaded)
				file = new File(path + "watch" + param[1] + ".zip"); 	
			else 
				file = new File(path + "watch" + param[1] + "wallpaper.zip"); 
			InputStream  input = null;
			OutputStream output = null;
			try {                
				URLConnection connection = url.openConnection();
				connection.connect();				
				// The content length can be -1 when the server sends none; it is used only as the
				// progress maximum.
				fileLength = connection.getContentLength();
				//download file
				input = new BufferedInputStream(url.openStream());
				//save file
				output = new BufferedOutputStream(new FileOutputStream(file)); 
				// Progress is published as a running byte total after each chunk, and the cancel
				// check per chunk stops the loop early; onCancelled then deletes the partial file.
				byte data[] = new byte[4024];
				long total = 0;
				int count;  
				while ((count = input.read(data)) != -1)
				{
					total += count;
					if(isCancelled()){
						return -1;
					}
					publishProgress((int)(total));
					output.write(data, 0, count);
				}
			} catch (Exception e)  {
				e.printStackTrace();
				ret = -1;
			} finally {
				try {
					if (input != null) input.close();
					if (output != null) {
						output.flush();
						output.close();
					}
				} catch (Exception e){
					e.printStackTrace();
					ret = -1;
				} 
			}			
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A density-6 request is the wallpaper package, so the flag is set before the download
			// runs; onPostExecute and downloadNext then treat the wallpaper as done.
			if (request_density == 6)
				wallpaper_downloaded = true;			
		}

		@Override
		protected void onCancelled() {
			try {
				if (file != null && file.exists()) file.delete();
				if (pd != null && pd.isShowing())
					pd.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}			              
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {			
			super.onProgressUpdate(progress);
			try {
				if (mode == MODE_DOWNLOAD_SINGLE)
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						pd.setMax(fileLength / 1024);
						pd.setProgress(progress[0] / 1024);
					}
					else {						                    
						pd.setMax(fileLength);
						pd.setProgress(progress[0]);
					}
				else if (mode == MODE_DOWNLOAD_MULTI){
					mDownloadAllDialog.setCurrentProgressMax(fileLength / 1024);
					mDownloadAllDialog.setCurrentProgress(progress[0] / 1024);
				}
			} catch (Exception e) {}
		}        

		@Override
		protected void onPostExecute(Integer result) {
			String ret_msg = "";
			if (mode == MODE_DOWNLOAD_SINGLE)
				if (pd.isShowing()) pd.dismiss();

			switch (result) {				
			case -2:
				ret_msg = getString(R.string.error_writing_to_sd);
				break;
			case -1:
				ret_msg = getString(R.string.error_while_processing);
				break;
			// On success single mode goes to downloadWallpaper, which either fetches the wallpaper
			// or applies the selection. Multi mode moves on while models remain; on the last model
			// it fetches the wallpaper if still needed, otherwise it closes the dialog.
			case 1:			
				if (!wallpaper_downloaded) 
					ret_msg =  getString(R.string.the_new_package_is_successfully_loaded,watch_name+" widget");
				else 
					ret_msg =  getString(R.string.the_new_package_is_successfully_loaded,watch_name+" wallpaper");

				if (mode == MODE_DOWNLOAD_SINGLE) 	downloadWallpaper(model_id, MODE_DOWNLOAD_SINGLE);
				else 
					if (download_count < download_total ) downloadNext();
					else if (!wallpaper_downloaded && mFileHelper.hasWallpaper(model_id)) downloadWallpaper(model_id, MODE_DOWNLOAD_MULTI);
					else {
						ret_msg =  getString(R.string.all_packages_are_successfully_loaded);
						mDownloadAllDialog.setTotalProgress(download_count);
						mDownloadAllDialog.dismiss();
					}
				break;	 	              	
			}
			if (ret_msg != "")        
				Toast.makeText(mContext, ret_msg, Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

		/**
		 * Fetches the current model's wallpaper first if needed. downloadWallpaper always marks
		 * the widget done and marks the wallpaper done when nothing is fetched; only when both are
		 * done does the queue move on. For example, with three queued models and no wallpaper for
		 * the first, download_count becomes 2 and downloadModels.get(1) is requested next.
		 */
		private void downloadNext() {	
			downloadWallpaper(model_id, MODE_DOWNLOAD_MULTI);
			if (widget_downloaded && wallpaper_downloaded) {
				mDownloadAllDialog.setTotalProgress(download_count);
				download_count++;					
				model_id = downloadModels.get(download_count-1).idx;    
				widget_downloaded = false;
				wallpaper_downloaded = false;				 	
				getXmlTask = new PostRequestTask(model_id, density, mode);
				getXmlTask.execute(URL);  	
			}
		}

		/**
		 * Requests the wallpaper with density 6 when it is still pending and the model has one.
		 * Otherwise it marks it done, and in single mode it applies the finished selection: label,
		 * capabilities, colors for a wallpaper, and option controls.
		 */
		private void downloadWallpaper(int watch_id, int mode) {
			// widget download and wallpaper not downloaded and wallpaper exists
			if (!wallpaper_downloaded && (mFileHelper.hasWallpaper(watch_id))) {				
				getXmlTask = new PostRequestTask(watch_id, 6, mode);
				getXmlTask.execute(URL);	
			} else {
				wallpaper_downloaded = true;				
				if (mode == MODE_DOWNLOAD_SINGLE) {					
					PREFS_UPDATE_MODEL = currentItem;
					current_model.setText(bg_items_str_no_new_line[PREFS_UPDATE_MODEL]);
					load_watch_param_from_db(currentItem);
					updateCacheDirSize();
					if (isWallpaper) {											
						PREFS_LW_COLOR = 0;
						loadBgColors();
					}
					checkOptions();
				}  
			}
			widget_downloaded = true; // both packages downloaded or not fount;now downloading wallpaper 
			// New Local Cache Size
			updateCacheDirSize();	                
		}		
	}
	/* getting xml description of model*/
	private class PostRequestTask extends AsyncTask<String, Void, Integer> {
		int model_id;
		int requestDensity;
		int mode;
		String watchName = ""; //name of the model
		String resource = "";	        
		int has_second_hand = 0;
		int has_battery_hand = 0;
		int watch_type = 1;
		String uid = "test";

		public PostRequestTask(int model_id, int requestDensity, int mode) {							
			this.model_id = model_id;
			this.requestDensity = requestDensity;
			this.mode = mode;
		}	

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only single mode shows pd here; multi mode reports through mDownloadAllDialog. Both
			// the back key and the cancel button cancel this task and any running download.
			if (mode == DownloadFile.MODE_DOWNLOAD_SINGLE) {	        
				pd = new ProgressDialog(widgetConfiguration.this);	        	
				// call communication
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					pd.setProgressNumberFormat("%1d Kb / %2d Kb");
				pd.setTitle(getString(R.string.download_package_dialog_title));
				pd.setMessage(res.getString(R.string.connect_to_server));
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(false);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
						// The download that follows the request shows its progress in this dialog too.
						if (downloadPackageTask != null)
							downloadPackageTask.cancel(true);
					}								
				});
				pd.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.cancel), new DialogInterface.OnClickListener() {							
					public void onClick(DialogInterface dialog, int which) {
						if (getXmlTask != null)
							getXmlTask.cancel(true);
						if (downloadPackageTask != null)
							downloadPackageTask.cancel(true);								
					}							
				});
				pd.show();
			}
		}

		@Override
		protected Integer doInBackground(String... params) {        	
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000; //try to connect
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 25000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			//create httpclient from httpParams
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpContext localContext = new BasicHttpContext(); 
			HttpPost httpPost = new HttpPost(params[0]);        
			//check downloaded widget and widget density
			if ((requestDensity != 6) && (!mFileHelper.hasWidget(model_id))){
				//widget for model not exists
				widget_downloaded = true; // did not download widget 
				requestDensity = 6; //now downloading wallpaper
			} else {
				if (density == 3) {
					widget_downloaded = true; // did not download widget 
					requestDensity = 6; //now downloading wallpaper 
				}				
			}

			nameValuePairs = new ArrayList<NameValuePair>(3);
			//format of data is watch_id, density, uid
			nameValuePairs.add(new BasicNameValuePair("model_id", "" + model_id));
			nameValuePairs.add(new BasicNameValuePair("density", "" + requestDensity));
			nameValuePairs.add(new BasicNameValuePair("uid", "" + uid));

			String result = "";
			try {   
				//give httppost params   
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// send http post request
				HttpResponse response = httpClient.execute(httpPost, localContext);

				//entyty(body) of server's response
				HttpEntity responseEntity =  response.getEntity(); 
				if (responseEntity != null) {	                    
					//entity set it(server's response) to global result variable
					result = EntityUtils.toString(responseEntity);                                
				}
			} catch(Exception e){
				e.printStackTrace();
				// server throws exception or if response isn't existing
				return -1;		      
			}			

			Integer ret = -1;
			try {	
				
				// The parser rejects DOCTYPE declarations and does not expand entity references; a
				// parser without that feature just skips the setting.
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				try {
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// parser does not support this feature
				}
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				InputStream buff = new ByteArrayInputStream(result.getBytes());
				Document doc = dBuilder.parse(buff);
				doc.getDocumentElement().normalize();

				NodeList nList = doc.getElementsByTagName("watch");
				Element watchElement = (Element) nList.item(0);				
				// check uid
				if (getNodeValue("uid", watchElement).compareTo(uid) != 0)
					return -100;
				//error code processing
				String retCodeText = getNodeValue("ret_code", watchElement);
				// -1000 matches no case below, so a missing or non-numeric code leaves ret at -1;
				// for example ret_code "abc" gives -1.
				int code = -1000;
				if (retCodeText.length() > 0)
					try { code = Integer.parseInt(retCodeText);} catch (NumberFormatException e){}
				switch (code) {
				case -3: //No package for the model
					ret = -104;
					break;
				case -2: //Several models for the same request code
					ret = -103;
					break;
				case -1: // Nothing found
					ret = -102;
					break;
				case 0: // Resource is found - save information about them and try to download 
					//show watch model name
					try	{
						// The local name at model_id - 1 is preferred; if that index is outside
						// the array, the server's watch_name is used instead.
						watchName =  res.getStringArray(R.array.bg_items_str)[model_id - 1];
					} catch (Exception e) {
						watchName = getNodeValue("watch_name", watchElement);
					}		        				       				        			        				        				        				        	    								    							
					resource = getNodeValue("resources", watchElement);
					// A non-numeric capability value falls back to 0, while a missing tag throws
					// and ends in the outer catch with -1.
					try {
						has_second_hand = Integer.parseInt(getNodeValue("hasSecondHand", watchElement));
					} catch (NumberFormatException e) {
						has_second_hand = 0;}					
					try {
						has_battery_hand = Integer.parseInt(getNodeValue("hasBatteryHand", watchElement));
					} catch (NumberFormatException e) {
						has_battery_hand = 0;}					
					try {
						watch_type = Integer.parseInt(getNodeValue("watch_type", watchElement));
					} catch (NumberFormatException e) {
						watch_type = 0;}
					ret = 0;
					break;
				case 1: // No data for the requested density
					ret = -101;
					break;
				}                		                   
			} catch (Exception e) {
				ret = -1;
				//notify user about error data processing
				e.printStackTrace();				
			}    					
			return ret;    		    		
		}

		//return node value
		private String getNodeValue(String tag, Element element) {           
			NodeList nameList = element.getElementsByTagName(tag);
			Element nameElement = (Element) nameList.item(0);           
			return nameElement.getChildNodes().item(0).getNodeValue();
		}

		@Override
		protected void onCancelled() {
			try {
				if (pd != null && pd.isShowing())
					pd.dismiss();
				pd = null;
				Toast.makeText(getApplicationContext(), getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}	              
			super.onCancelled();
		}


		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if ((result < 0 || result == 1) && pd != null && pd.isShowing())
				pd.dismiss();
			String ret_msg = "";
			switch (result) {
			case -104:
				ret_msg = getString(R.string.error_no_package_for_current_model);
				break;
			case -103:
				ret_msg = getString(R.string.error_several_models_for_code);
				break;
			case -102:
				ret_msg = getString(R.string.error_no_model_for_request_code);
				break;
			case -101:
				ret_msg = getString(R.string.error_no_data_for_density) +getString(R.string.please_contact_developer);
				break;
			case -100:
				ret_msg = getString(R.string.error_while_processing);
				break;     				
			case -1:
				ret_msg = getString(R.string.error_while_processing);
				break;      				
			case 0:
				String message = getString(R.string.downloading)+ " " + watchName;
				if (!widget_downloaded) {                		                		
					message += " "+ getString(R.string.widget);
				} else {
					message += " "+getString(R.string.wallpaper_name);
				}				        				
				if(mode == DownloadFile.MODE_DOWNLOAD_SINGLE)
					pd.setMessage(message);
				else if (mode == DownloadFile.MODE_DOWNLOAD_MULTI) 
					mDownloadAllDialog.setMessage(message);
			}
			if (!ret_msg.equals("")) DialogUtils.showAlertDialog(mContext, "", ret_msg);
			hasSecondHand = has_second_hand;
			watchType = watch_type;
			hasBatteryHand = has_battery_hand;
			//Server can't find any resources for model  
			if (result == 0) {
				// Hands the package URL and the model id to DownloadFile, keeping the same mode
				// and the possibly changed density.
				downloadPackageTask = new DownloadFile(mode, requestDensity, watchName);
				downloadPackageTask.execute(resource, String.valueOf(model_id));                		
			} else { // cancel progress single download
				if (mode == DownloadFile.MODE_DOWNLOAD_SINGLE) {
					if (pd.isShowing()) pd.dismiss();         		
				} else if (mode == DownloadFile.MODE_DOWNLOAD_MULTI) {
					if (mDownloadAllDialog != null) 	mDownloadAllDialog.dismiss();              	
				}
			}            	
		}	    		
	}

	@Override
	public void onDestroy() 
	{		        
		// Dismisses the shared dialog and releases the ad view and the purchase handler along with
		// the activity.
		if (pd != null && pd.isShowing())
			pd.dismiss();
		if (adView!=null) adView.destroy();
		if (mPurchaseHandler != null) mPurchaseHandler.dispose();
		super.onDestroy();

	}	
	@Override
	protected void onPause() 
	{
		// Cancelling LoadResources also finishes the activity through its onCancelled; the request
		// task in getXmlTask is not cancelled here.
		if (loadFileTask != null)
			loadFileTask.cancel(true);
		if (downloadPackageTask != null)
			downloadPackageTask.cancel(true);
		super.onPause();		
	}

	/**
	 * Method that copies a file to destination     
	 * @param src
	 * @param dst
	 * @throws IOException
	 */
	private void copy(File src, File dst) throws IOException
	{
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
		} finally {
			in.close();
			if (out != null) out.close();
		}
	}

	/**
	 * Shows the current size of the cache folder in the settings label.
	 */
	private void updateCacheDirSize() {
		Resources res = getResources();		
		TextView field = (TextView)findViewById(R.id.textView0);
		field.setText(res.getString(R.string.sdcard_cache_label)+" "+FileSizeFormatter.formatFileSize(mFileHelper.getFolderSize(new File(path))));
	}
	//disable and enable options if package purchased
	private void checkOptions()	{
		try {

			// Load background colors for selected model
			if (isWallpaper) loadBgColors();
			RadioButton rb = ((RadioButton)findViewById(R.id.rbChronograph));
			LinearLayout llChrono = (LinearLayout)findViewById(R.id.layout_chrono); 
			RadioGroup secondHandGroup = (RadioGroup)findViewById(R.id.rbSecondHand);
			TextView tv = (TextView) findViewById(R.id.text_chrono);
			TextView sav = (TextView)findViewById(R.id.second_available);
			// Models with a second time zone
			if (PREFS_UPDATE_MODEL == 62 || PREFS_UPDATE_MODEL == 93 || PREFS_UPDATE_MODEL == 98)
			{
				// Show the timezone
				secondTimeZoneButton();
			}
			else tz_spinner_btn.setVisibility(View.GONE);

			// A model without a second hand hides the whole group and forces None. Without the
			// purchase, or on a watchType-0 model, the chronograph button is hidden and a
			// chronograph setting drops to quartz.
			if (hasSecondHand == 0) {	        			
				secondHandGroup.setVisibility(View.GONE);
				llChrono.setVisibility(View.GONE);
				sav.setVisibility(View.VISIBLE);        			    	    
				PREFS_MOV_MODE = WidgetState.SECOND_HAND_NONE; 
			} else {	
				sav.setVisibility(View.GONE);        			
				secondHandGroup.setVisibility(View.VISIBLE); 

				if (watchType == 0) {
					tv.setText(R.string.not_available_for_model);
					llChrono.setVisibility(View.VISIBLE);
					rb.setVisibility(View.GONE);
					if (PREFS_MOV_MODE == WidgetState.SECOND_HAND_CHRONOGRAPH) {
						PREFS_MOV_MODE = WidgetState.SECOND_HAND_QUARZ;

						((RadioButton)findViewById(R.id.rbQuartz)).setChecked(true);
					}               				
				} else if (!PurchaseHandler.isPurchased(this)){   
					rb.setVisibility(View.GONE);
					tv.setText(R.string.buy_extra_to_unlock);
					llChrono.setVisibility(View.VISIBLE);
					if (PREFS_MOV_MODE == 2) {
						PREFS_MOV_MODE = 1;
						((RadioButton)findViewById(R.id.rbQuartz)).setChecked(true);
					}               				
				} 	else if (rb.getVisibility() != View.VISIBLE) {
					rb.setVisibility(View.VISIBLE);
					llChrono.setVisibility(View.GONE);
				}
			}

			//radio group for battery hand
			RadioGroup rg = (RadioGroup) findViewById(R.id.rgBat);    			
			tv = (TextView) findViewById(R.id.bat_available);        			
			// A model without a battery hand forces the listener off. When the group goes from
			// hidden to visible it is switched on once; while it stays visible later calls keep
			// the user's choice.
			if (hasBatteryHand == 0) {
				PREFS_BAT_MODE = WallpaperState.BATTERY_LISTENER_OFF;
				rg.setVisibility(View.GONE);
				tv.setText(R.string.not_available_for_model);
				tv.setVisibility(View.VISIBLE);
			} else if (!PurchaseHandler.isPurchased(this)){
				PREFS_BAT_MODE = 0;
				tv.setText(R.string.buy_extra_to_unlock);
				rg.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
			} else if (rg.getVisibility() != View.VISIBLE) {
				tv.setVisibility(View.GONE);
				rg.setVisibility(View.VISIBLE);
				rb = (RadioButton) findViewById(R.id.rbOn);
				rb.setChecked(true);          				
				PREFS_BAT_MODE = WallpaperState.BATTERY_LISTENER_ON;
			}
			if (isWallpaper) {
				RadioGroup rb_light_mode = (RadioGroup) findViewById(R.id.rb_light_sensor);
				tv = (TextView) findViewById(R.id.light_available);
				// The light-sensor choice appears only for models with night images. Auto mode is
				// disabled when the device has no light sensor, and the stored radio id in
				// wds.sensorMode is checked again.
				if (isNightModeEnable()){
					rb_light_mode.setVisibility(View.VISIBLE);
					tv.setVisibility(View.GONE);
					//check has sensor
					SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);	             
					Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
					if (lightSensor == null){           					
						rb = (RadioButton) findViewById(R.id.rb_auto);
						rb.setEnabled(false);
					}
					// check current mode
					rb_light_mode.check(wds.sensorMode);

				} else {
					rb_light_mode.setVisibility(View.GONE);
					tv.setText(R.string.not_available_for_model);
					tv.setVisibility(View.VISIBLE);
				}

			} else {
				((LinearLayout)findViewById(R.id.light_spinner)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.light_delim)).setVisibility(View.GONE);
			}
		} catch (Exception e){ 
			e.printStackTrace();
		}		
	}

    /**
     * Handles clicks on the second-hand and battery radio buttons. watchType is first read again
     * from the watch_type array for the current index, falling back to index 0 when out of range.
     * A choice the model cannot show raises an alert, checks the fallback button and stores the
     * fallback mode.
     */
    public void onRadioButtonClicked(View view)
    {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        SharedPreferences config = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        // Check which radio button was clicked
        int[] watch_types = res.getIntArray(res.getIdentifier("watch_type", "array", getPackageName()));
        if (PREFS_UPDATE_MODEL >= 0 && PREFS_UPDATE_MODEL < watch_types.length) {
            watchType = watch_types[PREFS_UPDATE_MODEL];
        } else {
            watchType = watch_types[0];
        }
        switch (view.getId()) {
            case R.id.rbNone:
                if (checked) {
                    if (PREFS_MOV_MODE != WidgetState.SECOND_HAND_NONE) {		
                        PREFS_MOV_MODE =WidgetState.SECOND_HAND_NONE;
                    } 
                }
                break;
            case R.id.rbQuartz:
                if (checked) {
                    PREFS_MOV_MODE = config.getInt(
                            PREFS_UPDATE_SEC_HAND_PATTERN + appWidgetId,
                            show_secunde_hand);
                    if (hasSecondHand == 0) {
                        DialogUtils.showAlertDialog(mContext, "",
                                res.getString(R.string.no_second_hand));
                        RadioButton rb = (RadioButton) findViewById(R.id.rbNone);
                        rb.setChecked(true);
                        PREFS_MOV_MODE = WidgetState.SECOND_HAND_NONE;
                    } else {
                        if (PREFS_MOV_MODE != WidgetState.SECOND_HAND_QUARZ) {
                            PREFS_MOV_MODE = WidgetState.SECOND_HAND_QUARZ;
                        }
                    }
                }
                break;
            case R.id.rbChronograph:
                if (checked) {
                    PREFS_MOV_MODE = config.getInt(
                            PREFS_UPDATE_SEC_HAND_PATTERN + appWidgetId,
                            show_secunde_hand);
                    if (hasSecondHand == 0) {
                        DialogUtils.showAlertDialog(mContext, "",
                                res.getString(R.string.no_second_hand));
                        RadioButton rb = (RadioButton) findViewById(R.id.rbNone);
                        rb.setChecked(true);
                        PREFS_MOV_MODE = WidgetState.SECOND_HAND_NONE;
                    } else {
                        if(watchType == 0){
                            DialogUtils.showAlertDialog(mContext, "",
                                    res.getString(R.string.no_chronograph));
                            RadioButton rb = (RadioButton) findViewById(R.id.rbQuartz);
                            rb.setChecked(true);
                            PREFS_MOV_MODE = WidgetState.SECOND_HAND_QUARZ;
                        } else if (PREFS_MOV_MODE != WidgetState.SECOND_HAND_CHRONOGRAPH) {
                            PREFS_MOV_MODE = WidgetState.SECOND_HAND_CHRONOGRAPH;
                        }
                    }
                }
                break;
            case R.id.rbOff:
                if (checked) {
                    PREFS_BAT_MODE = WallpaperState.BATTERY_LISTENER_OFF;
                }
                break;
            case R.id.rbOn:
                if (checked) {
                    PREFS_BAT_MODE = config.getInt(
                            PREFS_UPDATE_BATTERY_HAND_PATTERN + appWidgetId,
                            show_battery_hand);
                    if (hasBatteryHand == 0) {
                        DialogUtils.showAlertDialog(mContext, "", res.getString(R.string.no_battery_hand));
                        RadioButton rb = (RadioButton) findViewById(R.id.rbOff);
                        rb.setChecked(true);
                        PREFS_BAT_MODE = WallpaperState.BATTERY_LISTENER_OFF;
                    } else
                        PREFS_BAT_MODE = WallpaperState.BATTERY_LISTENER_ON;
                }
                break;
        }
    }
	
	/**
	 * Returns to model index 0, reloads its capabilities, refreshes the label and the options, and
	 * saves at once.
	 */
	public void resetToDefault() {
		PREFS_UPDATE_MODEL = 0;
		modelId = PREFS_UPDATE_MODEL;
		load_watch_param_from_db(modelId);
		current_model.setText(bg_items_str_no_new_line[PREFS_UPDATE_MODEL]);						
		checkOptions();
		save_watch_param();        		
	}

    /**
     * Event with undefined category
     * @param msg
     * @param map
     */
	public void sendEvent(String msg, Map<String, String> map) {
		sendEvent("undef_action", msg, map);
	}

    /**
     * Event for purchase action
     * @param msg
     * @param m
     */
    public void sendPurchaseEvent(String msg, Map<String, String> m) {
        sendEvent("billing", msg, m);
    }

    /**
     * send event to tracker
     * @param category
     * @param msg
     * @param m
     */
    public void sendEvent(String category, String msg, Map<String, String> m) {
        Map<String, String> map = new HashMap<String, String>(m);
        map.put("&t", "event");
        map.put("&ec", category);
        map.put("&el", msg);
        CTracker.get(this).send(map);
    }

    /**
     * Collects mode, purchase state, model name and days since install. A model id of -1 is sent
     * as "undef", otherwise the name at id - 1. Days are whole days, so an install 3.5 days old
     * gives 302,400,000 / 86,400,000 = 3.
     */
    public Map<String, String> getTrackExtras() {
        Map<String, String> extras = new HashMap<String,String>();
        String mode;
        int model;
        if (isWallpaper) {
            if (wallpaper_daydream == WallpaperState.LIVE_WALLPAPER) {
                mode = "LiveWallpaper";
            } else {
                mode = "DayDream";
            }
            model = WallpaperState.getState(this, wallpaper_daydream).model_id;
        } else {
            mode = "Widget";
            model = State.getState(this, appWidgetId).modelId;
        }
        extras.put("Mode", mode);
        extras.put("Purchased", Boolean.toString(PurchaseHandler.isPurchased(this)));
        String[] models = getResources().getStringArray(R.array.bg_items_str);
        extras.put("Model", model == -1 ? "undef" : models[model - 1]);
        try {
            long firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            extras.put("Used days", String.valueOf((System.currentTimeMillis() - firstInstallTime) / (DATE_PERIOD)));
        } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

            return extras;
    }

    /**
     * _id is the zero-based model index into eight parallel resource arrays. Any index outside one
     * of them switches every value to the defaults, where fixSecondHand becomes 0 rather than the
     * 1 set in onCreate.
     */
    private void load_watch_param_from_db(int _id) {
        int[] watch_type = res.getIntArray(res.getIdentifier("watch_type",
                "array", getPackageName()));
        int[] has_second_hand = res.getIntArray(res.getIdentifier(
                "has_second_hand", "array", getPackageName()));
        int[] fix_second_hand = res.getIntArray(res.getIdentifier(
                "fix_second_hand", "array", getPackageName()));
        int[] has_date = res.getIntArray(res.getIdentifier("has_date",
                "array", getPackageName()));
        int[] has_week_day = res.getIntArray(res.getIdentifier("has_week_day",
                "array", getPackageName()));
        int[] has_battery_hand = res.getIntArray(res.getIdentifier("has_battery_hand",
                "array", getPackageName()));
        int[] start_battery_angle = res.getIntArray(res.getIdentifier("start_battery_angle",
                "array", getPackageName()));
        int[] rotate_battery_angle = res.getIntArray(res.getIdentifier("rotate_battery_angle",
                "array", getPackageName()));
        try {
            hasSecondHand = has_second_hand[_id];
            fixSecondHand = fix_second_hand[_id];
            hasDate = has_date[_id];
            hasWeekDay = has_week_day[_id];
            hasBatteryHand = has_battery_hand[_id];
            watchType = watch_type[_id];
            startBatteryHandAngle = start_battery_angle[_id];
            deltaBatteryHandAngle = rotate_battery_angle[_id];
        } catch (Exception e) {
            hasSecondHand = 1;
            fixSecondHand = 0;
            hasDate = 0;
            hasWeekDay = 0;
            hasBatteryHand = 0;
            watchType = 1;
            startBatteryHandAngle = 0;
            deltaBatteryHandAngle = 0;
        }
    }

    /* Save as default preferences */
    private void save_watch_param() {
        SharedPreferences config = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor configEditor = config.edit();
        // A wallpaper stores everything in wds and persists it through WallpaperState.setState.
        // The sensor mode falls back to rb_disabled when the model has no night images or no
        // button is checked.
        if (isWallpaper) {
            wds.second_time_zone = PREFS_TZ_MODE;
            RadioGroup rg = (RadioGroup) findViewById(R.id.rb_light_sensor);
            int checkedButton = rg.getCheckedRadioButtonId();
            wds.sensorMode = isNightModeEnable() && checkedButton != -1 ? checkedButton : R.id.rb_disabled;
            wds.battery_hand_mode = PREFS_BAT_MODE;
            wds.sec_hand_mode = PREFS_MOV_MODE;
            wds.bg_color_index = PREFS_LW_COLOR;
            wds.model_id = PREFS_UPDATE_MODEL + 1;
            wds.bsa = startBatteryHandAngle;
            wds.bra = deltaBatteryHandAngle;
            WallpaperState.setState(wds, this, wallpaper_daydream);
        } else {
            WidgetState.setEnable(appWidgetId);
            configEditor.putInt(PREFS_HAS_SEC_HAND_PATTERN + appWidgetId, hasSecondHand);
            configEditor.putInt(PREFS_FIX_SEC_HAND_PATTERN + appWidgetId, fixSecondHand);
            configEditor.putInt(PREFS_HAS_DATE_PATTERN + appWidgetId, hasDate);
            configEditor.putInt(PREFS_HAS_WEEK_DAY_PATTERN + appWidgetId, hasWeekDay);
            configEditor.putInt(PREFS_HAS_BATTERY_HAND_PATTERN + appWidgetId, hasBatteryHand);
            configEditor.putInt(PREFS_BAT_HAND_START_PATTERN + appWidgetId, startBatteryHandAngle);
            configEditor.putInt(PREFS_BAT_HAND_ROTATE_PATTERN + appWidgetId, deltaBatteryHandAngle);
            configEditor.putInt(PREFS_WATCH_TYPE_PATTERN + appWidgetId, watchType);
            configEditor.putInt(PREFS_UPDATE_BG_FIELD_PATTERN + appWidgetId, modelId);
            configEditor.putInt(PREFS_UPDATE_SEC_HAND_PATTERN + appWidgetId, show_secunde_hand);
            configEditor.putInt(PREFS_UPDATE_ONCLICK_PATTERN + appWidgetId, PREFS_OP_MODE);
            configEditor.putInt(PREFS_UPDATE_BATTERY_HAND_PATTERN
                    + appWidgetId, PREFS_BAT_MODE);
            configEditor.putInt(PREFS_UPDATE_SEC_HAND_PATTERN
                    + appWidgetId, PREFS_MOV_MODE);
            configEditor
                    .putInt(PREFS_UPDATE_TIMEZONE_PATTERN + appWidgetId,
                            PREFS_TZ_MODE);
        }
        configEditor.commit();
        Model.reset();
    }
}
