/*
 * Holds the app's process-wide state and restores it from one SharedPreferences file when the
 * process starts. onCreate sets up the web-service client, app credentials and the shared image
 * loader. It then loads countries, user credentials, the user's own profile, notifications and
 * event counters from Gson-serialized entries under Consts.MAIN_CACHE, and fills in defaults when
 * an entry is missing. The Save and save methods write those fields back under the same keys, so a
 * field must be set before its save method runs. Other screens read and write the public fields
 * directly, and setInvitationView with setImage passes a chosen bitmap to the registered
 * invitation view.
 */
package com.privonex.areyouin.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import com.FensaLio.WebServices.AreYouInServices.AppCredentials;
import com.FensaLio.WebServices.AreYouInServices.AppSettingsEntity;
import com.FensaLio.WebServices.AreYouInServices.AreYouInServices;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorAppSettingsEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorContactEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorInvitationCategoryEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorNotificationEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privonex.areyouin.UIObjects.Country;
import com.privonex.areyouin.Utilities.ChatService;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class AYIApplication extends Application {

	/**
	 * Built once in onCreate from constants and never reloaded from the cache.
	 */
	public AppCredentials appCred;
	/**
	 * Restored from the cache or built by setDefaultUserCred; onCreate then overwrites time zone,
	 * language, device id and app version on every start, even for cached credentials.
	 */
	public UserCredentials userCred;
	public AreYouInServices AppServices;
	/**
	 * Never null after onCreate, because a cache miss is replaced by an empty vector.
	 */
	public VectorNotificationEntity notificationsCache;
	/**
	 * Stays null after onCreate when no countries are cached, because the asset-loading branch
	 * does not assign this field.
	 */
	public ArrayList<Country> countries;
	/**
	 * Set only when setDefaultUserCred finds a country matching the network ISO code.
	 */
	public Country currentCountry;
	
	public InvitationEntity invitation;
	public VectorInvitationEntity invitations;

	public UserEntity myUser;
	/**
	 * EventsInvited is replaced by the invitation count on save, while the other two counters are
	 * incremented by one per save call.
	 */
	public int EventsInvited;
	public int EventsCreated;
	public int EventsSaidYes;
	
	public VectorInvitationCategoryEntity categories;
	public HashMap<String,UserEntity> selectedContacts;
	
	public AppSettingsEntity fbAds;
	public AppSettingsEntity banner;
	
	public Activity currentActivity;
	/**
	 * True while no first-time-sync marker is stored; computed once at startup and not refreshed
	 * here.
	 */
	public boolean shouldSyncFirstTime = true;
	
	public ChatService chatService;

	public long CurrentOpenInvitation = 0;
	

	/**
	 * Static and assigned only through setContext, so getContext returns null until some caller
	 * sets it.
	 */
	private static Context mContext;


	VectorContactEntity contacts;
	/**
	 * Null until a view registers itself, and setImage checks for that.
	 */
	private CustomNewInvitationView invitationView;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		//set ws params
		AppServices = new AreYouInServices(); 
		AppServices.url = Consts.WEBSERVICEURL;
		// 3 * 60 * 1000 = 180000 milliseconds, a three-minute timeout for each service call.
		AppServices.timeOut = 3 * 60 * 1000;

		appCred = new AppCredentials();
		appCred.appPwd = Consts.APPPWD;
		appCred.appUser =  Consts.APPUSR;
		
		shouldSyncFirstTime = setSyncFirstTimeData();
		
		// The ImageLoader singleton must be initialized before any screen asks it to display an
		// image.
		InitImageLoader();
		
		countries = GetCountriesFromCache();
		categories = new VectorInvitationCategoryEntity();

		// On a cache miss the country list is loaded from bundled JSON assets, and a failure there
		// is only printed.
		if(countries == null)
		{
			try {
				Utils.loadCountryJsonAssets(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// GetUserFromCache also assigns userCred itself and returns the field, so a miss leaves it
		// null and falls through to the default.
		userCred = GetUserFromCache();

		if(userCred == null){
			// The default lookup iterates countries; if that list is still null, the loop throws,
			// the try in setDefaultUserCred catches it, and the country stays as the ISO code.
			setDefaultUserCred();
		}
		
		// Refreshed on every launch so the server receives current device values even when the
		// credentials came from the cache.
		userCred.userTimeZone = getUserMillisecondsOffset();
		userCred.language = this.getString(R.string.lang);
		userCred.deviceUniqueId = getDeviceUniqueId();
		userCred.appVersion= getApplicationVersion();
		// Must follow the credential setup; any failure inside registration is logged and not
		// rethrown.
		RegisterWithGCM();
		
		// Must run after userCred is ready, because the default profile copies
		// userCred.phoneNumber.
		myUser = GetMyUserFromCache();

		if(myUser == null)
		{
			//set default user
			setDefaultMyUser();
		}
		
		notificationsCache = GetNotificationsFromCache();
		if(notificationsCache == null)
			notificationsCache = new VectorNotificationEntity();
		
		// Each counter reads 0 when its key has never been written.
		EventsCreated = GetEventsCreatedFromCache();
		EventsSaidYes = GetEventsSaidYesFromCache();
		EventsInvited = GetEventsInvitedToFromCache();
		
		contacts = new VectorContactEntity();
	
		invitationView = null;
	}

	

	/**
	 * Uses the zone's offset at the current instant, so daylight saving is included; UTC+2 gives
	 * "7200000" and UTC-5 gives "-18000000".
	 */
	private String getUserMillisecondsOffset() {
		TimeZone tz = TimeZone.getDefault();
		Date now = new Date();
		int offsetFromUtc = tz.getOffset(now.getTime()); 
		return String.valueOf(offsetFromUtc);
	}

	public void InitImageLoader() {

		// The launcher icon stands in for empty URIs, for images still loading and for failed
		// loads; images are cached in memory and rotated using EXIF data.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.considerExifParams(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).build();
		
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Only reads the marker; nothing in this class writes it.
	 */
	private boolean setSyncFirstTimeData(){
		
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		String syncstr = settings.getString(Consts.CACHE_SYNC_FIRST_TIME, "");
		
		return Utils.IsNullOrEmptyString(syncstr);// true when no first-time sync marker is stored

	}
	
	/**
	 * Any non-empty stored value counts as waiting, so only the presence of the key matters.
	 */
	public boolean isWaitingForActivation(){
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		String waitingstr = settings.getString(Consts.WAITING_FOR_ACTIVATION, "");
		
		return !Utils.IsNullOrEmptyString(waitingstr);

	}
	
	public void setWaitingForActivation(boolean isset){
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// The key is stored as its own value just so the entry is non-empty, and false removes it
		// entirely; commit writes synchronously.
		if(isset) editor.putString(Consts.WAITING_FOR_ACTIVATION, Consts.WAITING_FOR_ACTIVATION);
		else editor.remove(Consts.WAITING_FOR_ACTIVATION);
		

		editor.commit();
	}

	
	public ArrayList<Country> GetCountriesFromCache()
	{
		ArrayList<Country> countryVector = null;
		Gson gson = new Gson();
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		String countriesstr = settings.getString(Consts.CACHE_COUNTRIES, "");
		
		if(!Utils.IsNullOrEmptyString(countriesstr)){
			// The TypeToken keeps the generic element type, so Gson builds Country objects instead
			// of plain maps; an absent entry returns null.
			TypeToken<ArrayList<Country>> token = new TypeToken<ArrayList<Country>>(){};
			countryVector = gson.fromJson(countriesstr, token.getType());
		}

		return countryVector;
	}

	/**
	 * Assigns myUser as a side effect; on a cache miss it returns the current field, which is null
	 * during startup.
	 */
	private UserEntity GetMyUserFromCache() {
		Gson gson = new Gson();
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		String userstr = settings.getString(Consts.CACHE_USER, "");
		
		if(!Utils.IsNullOrEmptyString(userstr))
			myUser = gson.fromJson(userstr, UserEntity.class);
		
		return myUser;
	}
	
	private UserCredentials GetUserFromCache() {
		Gson gson = new Gson();
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		String userstr = settings.getString(Consts.CACHE_USER_CREDENTIALS, "");
		
		if(!Utils.IsNullOrEmptyString(userstr))
			userCred = gson.fromJson(userstr, UserCredentials.class);
		
		return userCred;
	}

	
	/**
	 * Returns null when nothing is stored, and onCreate turns that into an empty vector.
	 */
	public VectorNotificationEntity GetNotificationsFromCache()
	{
		VectorNotificationEntity notificactions = null;
		Gson gson = new Gson();
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		String notificationsstr = settings.getString(Consts.CACHE_USER_NOTIFICATIONS, "");
		
		if(!Utils.IsNullOrEmptyString(notificationsstr)){
			TypeToken<VectorNotificationEntity> token = new TypeToken<VectorNotificationEntity>(){};
			notificactions = gson.fromJson(notificationsstr, token.getType());
		}
		
		return notificactions;
	}

	private int GetEventsSaidYesFromCache() {
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		return settings.getInt(Consts.CACHE_YES, 0);
	}
	
	private int GetEventsCreatedFromCache() {
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		return settings.getInt(Consts.CACHE_CREATED, 0);
	}


	/**
	 * On a miss it returns the current categories field, which onCreate has already set to an
	 * empty vector.
	 */
	public VectorInvitationCategoryEntity GetCategoriesFromCache() {
		Gson gson = new Gson();
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		String categoriesstr = settings.getString(Consts.CACHE_CATEGOROIES, "");
		
		if(!Utils.IsNullOrEmptyString(categoriesstr))
			categories = gson.fromJson(categoriesstr, VectorInvitationCategoryEntity.class);
		
		return categories;
	}
	
	/**
	 * Requires categories to be non-null, because its runtime class is read for serialization.
	 */
	public void SaveCategoriesToCache()
	{
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Gson gson = new Gson();
		String inboxstr = gson.toJson(categories,categories.getClass());
		editor.putString(Consts.CACHE_CATEGOROIES, inboxstr);
		editor.commit();
	}
	
	public void SaveEventsSaidYesToCache()
	{
		// Increments before persisting, so a stored count of 4 becomes 5 for each call.
		EventsSaidYes++;
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Consts.CACHE_YES, EventsSaidYes);
		editor.commit();
	}
	public void SaveEventsCreatedToCache()
	{
		EventsCreated++;
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Consts.CACHE_CREATED, EventsCreated);
		editor.commit();
	}

	public void SaveNotificationsToCache() {
		// An empty or null cache is not written, so notifications stored earlier stay in
		// preferences and come back on the next start.
		if(notificationsCache != null && notificationsCache.size() > 0)
		{
			SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			Gson gson = new Gson();
			String inboxstr = gson.toJson(notificationsCache,notificationsCache.getClass());
			editor.putString(Consts.CACHE_USER_NOTIFICATIONS, inboxstr);
			editor.commit();
		}
	}

	
	/**
	 * Silently does nothing when userCred is null.
	 */
	public void saveUserCredCache()
	{
		if(userCred != null)
		{
			SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			Gson gson = new Gson();
			String inboxstr = gson.toJson(userCred,userCred.getClass());
			editor.putString(Consts.CACHE_USER_CREDENTIALS, inboxstr);
			editor.commit();
		}
	}
	
	public void saveMeUserCache()
	{
		if(myUser != null)
		{
			SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			Gson gson = new Gson();
			String inboxstr = gson.toJson(myUser,myUser.getClass());
			editor.putString(Consts.CACHE_USER, inboxstr);
			editor.commit();
		}
	}

	
	/**
	 * Stores the JSON text unchanged; it must parse as a list of Country for GetCountriesFromCache
	 * to read it back.
	 */
	public void saveCountriesGson(String countriesGson) {
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(Consts.CACHE_COUNTRIES, countriesGson);
		editor.commit();
	}

	/**
	 * Matching ignores case, so "us" matches "US"; the loop has no break, so the last matching
	 * entry wins, and null means no match.
	 */
	private Country GetCountryFromCountriesList(String country) {
		Country result = null;
		
		for (Country c : countries) {
			if(c.code.equalsIgnoreCase(country))
				result = c;
		}
		
		return result;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Builds a new tracker from the XML configuration on each call, with advertising-id collection
	 * turned on.
	 */
	public synchronized Tracker getTracker() {
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		t.enableAdvertisingIdCollection(true);
		return t;
	}
	
	private void RegisterWithGCM() {
		String regId;
      // The device and manifest checks run first; if either throws, registration and the receiver
      // setup below are skipped and only the message is logged.
      try {
          GCMRegistrar.checkDevice(this);
          GCMRegistrar.checkManifest(this);
          regId = GCMRegistrar.getRegistrationId(this);
          if (regId.equals("")) {
              // Both branches request registration, so a request is sent on every launch; the
              // existing id is only logged.
              GCMRegistrar.register(this, Consts.ANDROID_PROJECT_PUSH);
          } else {
              // Device is already registered on GCM
              GCMRegistrar.register(this, Consts.ANDROID_PROJECT_PUSH);
              Log.v("Registration", "Already registered, regId: " + regId);
          }
          
          // The receiver is registered on the application for the lifetime of the process and only
          // logs when the display-message broadcast arrives.
          registerReceiver(mHandleMessageReceiver, new IntentFilter(Consts.DISPLAY_MESSAGE_ACTION));
          
      } catch (Exception e) {
			Log.v("Registration",String.valueOf(e.getMessage()));
      }
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.v("broadcast","waking up");
	    }
};

	public String getDeviceUniqueId() {
		// combines android id, device id and SIM serial into one UUID
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null from the telephony or settings calls into the text
		// "null", so hashCode never fails on null.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The Android id hash forms the high 64-bit half; the device-id hash shifted left 32 bits,
		// ORed with the SIM serial hash, forms the low half.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
	
	
	public String getApplicationVersion()
	{
	    // Kept when the package lookup fails, otherwise replaced by the manifest versionName.
	    String appVersion = "1.0";

	    try {
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        appVersion = pInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }

	    return appVersion;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}


	public void SetAppSettings(VectorAppSettingsEntity aYIData) {
		
		// banner and fbAds are overwritten on every call with whatever the lookup returns for
		// their keys.
		banner = Utils.GetSettingByKey(Consts.SETTING_BANNER, aYIData);
		fbAds = Utils.GetSettingByKey(Consts.SETTING_FBADS, aYIData);
		AppSettingsEntity cats = Utils.GetSettingByKey(Consts.SETTING_CATEGORIES,aYIData);
		
		// Categories are replaced and persisted only when the settings entry carries a non-null
		// category list.
		if(cats != null && cats.categories != null)
		{
			this.categories = cats.categories;
			SaveCategoriesToCache();
		}
		
	}


	public void setDefaultUserCred() {
		userCred = new UserCredentials();
		
		userCred.deviceType = WS_Enums.Devices.Android;
		userCred.language = this.getString(R.string.lang);

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// Uses the ISO code of the current network, which may be empty, for example without a SIM,
		// and then the country fields stay unset.
		userCred.country = tm.getNetworkCountryIso();

		if (!Utils.IsNullOrEmptyString(userCred.country)){
			Country userCountry = null;
			try {
				userCountry = GetCountryFromCountriesList(userCred.country);
			} catch (Exception e) {
				// country lookup is optional
			}

			if (userCountry != null) {
				currentCountry = userCountry;
				// The ISO code is replaced by the country's display name once a match is found.
				userCred.country = userCountry.name;
				// dial_code starts with a leading '+' and may hold a space, as in "+1 264"
				userCred.countryCode = Integer.parseInt(userCountry.dial_code.substring(1).replace(" ", ""));
			}

		}
		// Duplicates the values onCreate sets right after this method, so the defaults are
		// complete even when the method is called elsewhere.
		userCred.deviceUniqueId = getDeviceUniqueId();
		userCred.appVersion= getApplicationVersion();
		userCred.userTimeZone = getUserMillisecondsOffset();
		userCred.language = this.getString(R.string.lang);
	}



	public void setDefaultMyUser() {
		myUser = new UserEntity();
		// Depends on userCred already being set, because its phone number is copied here.
		myUser.phoneNumber = userCred.phoneNumber;
		myUser.gender = WS_Enums.Gender.Unkonwn;
		// Both dates use the service's empty-date value instead of being left null.
		myUser.lastLogin = Utils.GetServiceEmptyDate();
		myUser.created = Utils.GetServiceEmptyDate();
		
		
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccounts();

		// Takes the first device account whose name looks like an email address; if none matches,
		// email stays unset.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				myUser.email = account.name;
				break;
			}
		}
		
	}



	public void SaveEventsInvitedToCache() {
		// Replaces the counter with the current invitation count rather than incrementing it, and
		// requires invitations to be non-null.
		EventsInvited  = invitations.size();
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Consts.CACHE_INVITED, EventsInvited);
		editor.commit();
		
	}
	public int GetEventsInvitedToFromCache() {
		SharedPreferences settings = getSharedPreferences(Consts.MAIN_CACHE, Context.MODE_PRIVATE);
		return settings.getInt(Consts.CACHE_INVITED, 0);
	}



	public static Context getContext() {
		return mContext;
	}
	
	
	public static void setContext(Context context) {
		mContext = context;
	}
	public void setInvitationView(CustomNewInvitationView v) {
		invitationView = v;
		
	}



	/**
	 * The bitmap is dropped when no invitation view is registered.
	 */
	public void setImage(Bitmap image) {
		if(invitationView != null)
			invitationView.SetImage(image);
		
	}
	
}
