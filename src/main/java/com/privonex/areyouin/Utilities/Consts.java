/*
 * Holds shared constants: analytics screen and event names, cache keys, service settings, intent
 * extras, result codes, timers and request codes. Most fields are public static but not final, so
 * any code can reassign them at run time and every later reader sees the new value.
 */
package com.privonex.areyouin.Utilities;

/**
 * Class contains basic elements of application
 * 
 */
public class Consts {
	
	/**
	 * Screen names contain spaces and capitals, unlike the snake_case event names below.
	 */
	public static String ANALYTIC_PS_SCREEN = "Profile Settings";
	public static String ANALYTIC_NOTIFICATIONS = "Screen Notifications";
	public static String ANALYTIC_INVITATION = "Screen Invitation Details";
	public static String ANALYTIC_SHARE = "Screen Share";
	
	/**
	 * Each event name here is distinct from the others. Most are snake_case, but loginfailed has
	 * no underscore and the banner event has a space, so compare them only as exact strings.
	 */
	public static String EVENT_ANALYTIC_LOGINSUCCESS = "login_success";
	public static String EVENT_ANALYTIC_LOGINFAILED = "loginfailed";
	public static String EVENT_ANALYTIC_ACTIVATION_SUCCESS = "activation_success";
	public static String EVENT_ANALYTIC_ACTIVATION_FAILED = "activation_failed";
	public static String EVENT_ANALYTIC_CREATE_INVITATION_CLICK = "create_invitation_click";
	public static String EVENT_ANALYTIC_SHARE_APP = "share_app";
	public static String EVENT_ANALYTIC_CREATE_INVITATION_SUCCESS = "create_invitation_success";
	public static String EVENT_ANALYTIC_CREATE_INVITATION_FAILED = "create_invitation_failed";
	public static String EVENT_ANALYTIC_CREATE_INVITATION_SHARE_SMS = "create_invitation_sms_invite";
	public static String EVENT_ANALYTIC_CREATE_INVITATION_DUPLICATE_CLICK = "create_invitation_duplicated_click";
	public static String EVENT_ANALYTIC_CREATE_INVITATION_DUPLICATE_SERVER = "create_invitation_duplicated_success";
	public static String EVENT_ANALYTIC_SHOW_INVITATION_ACTIVITIES = "open_invitation_activities";
	public static String EVENT_ANALYTIC_SHOW_INVITATION_NOTIFICATIONS = "open_invitation_notifications";
	public static String EVENT_ANALYTIC_INVITATION_YES = "said_yes";
	public static String EVENT_ANALYTIC_INVITATION_NO = "said_no";
	public static String EVENT_ANALYTIC_INVITATION_YES_SECOND = "said_yes_second";
	public static String EVENT_ANALYTIC_INVITATION_NO_SECOND = "said_no_second";
	public static String EVENT_ANALYTIC_INVITATION_CONFIRMED = "invitation_confirmed";
	public static String EVENT_ANALYTIC_INVITATION_CANCELED = "invitation_canceled";
	public static String EVENT_ANALYTIC_INVITATION_LOCATION = "invitation_location_click";
	public static String EVENT_ANALYTIC_INVITATION_ORGENIZER_WS = "orgenizer_whatsapp";
	public static String EVENT_ANALYTIC_INVITATION_ORGENIZER_CALL = "orgenizer_call";
	public static String EVENT_ANALYTIC_INVITATION_ORGENIZER_SMS = "orgenizer_sms";
	public static String EVENT_ANALYTIC_INVITATION_REPORT = "invitation_report";
	public static String EVENT_ANALYTIC_INVITATION_ADDCALENDER = "invitation_add_calendar";
	public static String EVENT_ANALYTIC_LOGOFF = "log_off";
	public static String EVENT_ANALYTIC_ASK_CALL = "make_activation_call";
	public static String EVENT_ANALYTIC_ASK_CALL_OK = "make_activation_call_success";
	public static String EVENT_ANALYTIC_ASK_CALL_FAILED = "make_activation_call_failed";
	public static String EVENT_ANALYTIC_EDIT_INVITATION_FAILED = "edit_invitation_failed";
	public static String EVENT_ANALYTIC_EDIT_INVITATION_SUCCESS = "edit_invitation_success";
	public static String EVENT_ANALYTIC_INVITATION_LEAVE = "invitation_leave";
	public static String EVENT_ANALYTIC_CREATE_INVITATION_EDIT_CLICK = "edit_invitation_click";
	/**
	 * The only final field in this group, so it is a compile-time constant and can be used where
	 * Java needs one, such as a switch case label; its non-final neighbours cannot.
	 */
	public static final String EVENT_ANALYTIC_SHOWBANNER = "Show Banner";
	
	
	public static String FB_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
	
	/**
	 * Request codes come back in onActivityResult, where this 101 and REQUEST_CAMERA's 100 tell a
	 * gallery pick from a camera result.
	 */
	public static final int REQUEST_GALLERY = 101;
	/**
	 * Keys for stored values; renaming one leaves anything saved under the old key unreachable,
	 * and two keys must never share a string or their entries would overwrite each other.
	 */
	public static String CACHE_SYNC_FIRST_TIME = "cache_sync_contacts_completed";
	public static String CACHE_COUNTRIES = "countries_json_n";
	public static String CACHE_USER_CREDENTIALS = "usercredentials";
	public static String CACHE_USER = "usercache";
	public static String CACHE_YES = "yescache";
	public static String CACHE_INVITED = "cacheInvited";
	public static String CACHE_CREATED = "createdcache";
	public static String CACHE_CATEGOROIES = "categoriescache";
	public static String CACHE_USER_NOTIFICATIONS = "usernotificationscache";
	public static String WAITING_FOR_ACTIVATION = "waitingforactivation";
	public static String CACHE_CHAT = "chat1_invitation_cache";

	public static String ANALYTIC_CODE = "YOUR_ANALYTICS_TRACKING_ID";

	public static String APPUSR = "YOUR_SERVICE_USER";
	public static String APPPWD = "YOUR_SERVICE_PASSWORD";

	public static String WEBSERVICEURL = "https://app.service-host.example/AreYouInServices.asmx";

	public static String MAIN_CACHE = "ayi_app_cache";

	public static String SETTING_BANNER = "Banner";
	public static String SETTING_VERSION = "Version";
	public static String SETTING_FBADS = "FacebookAds";
	public static String SETTING_CATEGORIES = "Categories";

	public static String URL_PRIVACY_TERMS = "http://www.service-host.example/terms-of-service/";

	/**
	 * Intent extra keys: the sender and the receiver must both use the same constant, or the
	 * receiver finds no value.
	 */
	public static String EXTRA_IDENTIFY = "identifiedcalls";
	public static String EXTRA_NOTIFICATION = "notificationscreen";
	
	public static String EXTRA_RECORD = "recordcalls";

	// Result Codes to close activity
	public static int RESULT_CLOSE_ALL = 99;
	/**
	 * Differs from RESULT_CLOSE_ALL's 99, so onActivityResult can tell the two close requests
	 * apart. This one is final; RESULT_CLOSE_ALL can be reassigned.
	 */
	public static final int RESULT_CLOSE_EXIT = 91;

	// Timers

	public static int TIMER_AUTOCLOSE = 3;
	public static int TIMER_AUTOCLOSE_CALL = 10;

	// GCM
	public static final String ANDROID_PROJECT_PUSH = "YOUR_GCM_SENDER_ID";
	/**
	 * Intent action string: a broadcast is matched only when the sending and receiving sides use
	 * this exact value.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.privonex.me.android.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	
	public static final int REQUEST_CAMERA = 100;
	public static final int Finish = 100;
}
