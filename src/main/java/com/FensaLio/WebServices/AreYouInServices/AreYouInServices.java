/*
 * Calls the AreYouIn SOAP operations over HTTP, one public method per operation. Every method
 * funnels into call, which builds a request holding appCred, userCred and the operation's own
 * named arguments, posts it to url within timeOut, and turns the result into a typed AYIResponseOf
 * wrapper through that wrapper's SoapObject constructor. The package-level helpers text, number
 * and bool are what the entity and response classes use to read single fields. url and timeOut
 * must be set before the first call, since call reads them each time.
 */
package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/** Synchronous client of the AreYouIn SOAP service at url; each method returns null when the call fails. */
public class AreYouInServices {
	/**
	 * Used both as the request element's namespace and as the prefix of the SOAPAction, which is
	 * this value followed by the method name.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	public String url;
	/**
	 * Passed straight to HttpTransportSE as its timeout.
	 */
	public int timeOut;

	/**
	 * Each public method passes its own name as the SOAP operation, so renaming the string changes
	 * the operation invoked on the server.
	 */
	public AYIResponseOfListOfAppSettingsEntity LogIn(AppCredentials appCred, UserCredentials userCred) {
		return call(AYIResponseOfListOfAppSettingsEntity.class, "LogIn", appCred, userCred);
	}

	public AYIResponseOfBoolean UserActivate(AppCredentials appCred, UserCredentials userCred) {
		return call(AYIResponseOfBoolean.class, "UserActivate", appCred, userCred);
	}

	public AYIResponseOfBoolean RegisterationSendActivationCodeByCall(AppCredentials appCred, UserCredentials userCred) {
		return call(AYIResponseOfBoolean.class, "RegisterationSendActivationCodeByCall", appCred, userCred);
	}

	public AYIResponseOfUserCredentials RegisterationSendActivationCode(AppCredentials appCred, UserCredentials userCred, UserEntity user) {
		return call(AYIResponseOfUserCredentials.class, "RegisterationSendActivationCode", appCred, userCred, "user", user);
	}

	public AYIResponseOfListOfNotificationEntity UserGetFeed(AppCredentials appCred, UserCredentials userCred, long lastNotificationId) {
		// lastNotificationId goes out under exactly that name; extra argument names must match the
		// service's parameter names.
		return call(AYIResponseOfListOfNotificationEntity.class, "UserGetFeed", appCred, userCred, "lastNotificationId", lastNotificationId);
	}

	public AYIResponseOfListOfInvitationEntity UserGetInvitations(AppCredentials appCred, UserCredentials userCred, long lastInvitationId) {
		return call(AYIResponseOfListOfInvitationEntity.class, "UserGetInvitations", appCred, userCred, "lastInvitationId", lastInvitationId);
	}

	public AYIResponseOfListOfInvitationEntity UserGetPromotionalInvitations(AppCredentials appCred, UserCredentials userCred, long lastInvitationId) {
		return call(AYIResponseOfListOfInvitationEntity.class, "UserGetPromotionalInvitations", appCred, userCred, "lastInvitationId", lastInvitationId);
	}

	public AYIResponseOfBoolean InvitationLeave(AppCredentials appCred, UserCredentials userCred, long invitationId) {
		return call(AYIResponseOfBoolean.class, "InvitationLeave", appCred, userCred, "invitationId", invitationId);
	}

	public AYIResponseOfInvitationEntity InvitationCreate(AppCredentials appCred, UserCredentials userCred, InvitationEntity invitation) {
		return call(AYIResponseOfInvitationEntity.class, "InvitationCreate", appCred, userCred, "invitation", invitation);
	}

	public AYIResponseOfInvitationEntity InvitationEdit(AppCredentials appCred, UserCredentials userCred, InvitationEntity invitation) {
		return call(AYIResponseOfInvitationEntity.class, "InvitationEdit", appCred, userCred, "invitation", invitation);
	}

	public AYIResponseOfListOfGeoAddressEntity SearchLocation(AppCredentials appCred, UserCredentials userCred, String searchText) {
		return call(AYIResponseOfListOfGeoAddressEntity.class, "SearchLocation", appCred, userCred, "searchText", searchText);
	}

	public AYIResponseOfListOfUserEntity InvitaionGetUsersPartial(AppCredentials appCred, UserCredentials userCred, long invitationId, int page) {
		// Two extra arguments are passed as two name/value pairs: invitationId, then page.
		return call(AYIResponseOfListOfUserEntity.class, "InvitaionGetUsersPartial", appCred, userCred, "invitationId", invitationId, "page", page);
	}

	public AYIResponseOfListOfContactEntity SyncContacts(AppCredentials appCred, UserCredentials userCred, VectorContactEntity contacts) {
		// contacts is a VectorContactEntity, so it is serialized element by element, each named
		// ContactEntity.
		return call(AYIResponseOfListOfContactEntity.class, "SyncContacts", appCred, userCred, "contacts", contacts);
	}

	public AYIResponseOfBoolean InvitationAddMembers(AppCredentials appCred, UserCredentials userCred, VectorUserEntity users, long invitationId) {
		return call(AYIResponseOfBoolean.class, "InvitationAddMembers", appCred, userCred, "users", users, "invitationId", invitationId);
	}

	public AYIResponseOfBoolean InvitationChangeStatus(AppCredentials appCred, UserCredentials userCred, long invitationId, WS_Enums.InvitationStatus status) {
		// status is added as the enum value itself, under the name status.
		return call(AYIResponseOfBoolean.class, "InvitationChangeStatus", appCred, userCred, "invitationId", invitationId, "status", status);
	}

	public AYIResponseOfBoolean InvitationReport(AppCredentials appCred, UserCredentials userCred, long invitationId) {
		return call(AYIResponseOfBoolean.class, "InvitationReport", appCred, userCred, "invitationId", invitationId);
	}

	public AYIResponseOfListOfAnouncementEntity GetInvitationAnouncements(AppCredentials appCred, UserCredentials userCred, long invitationId, long lastAnouncementId) {
		return call(AYIResponseOfListOfAnouncementEntity.class, "GetInvitationAnouncements", appCred, userCred, "invitationId", invitationId, "lastAnouncementId", lastAnouncementId);
	}

	public AYIResponseOfBoolean InvitationAnswer(AppCredentials appCred, UserCredentials userCred, InvitationAnswerEntity answer) {
		return call(AYIResponseOfBoolean.class, "InvitationAnswer", appCred, userCred, "answer", answer);
	}

	public AYIResponseOfInvitationEntity InvitationById(AppCredentials appCred, UserCredentials userCred, long invitationId) {
		return call(AYIResponseOfInvitationEntity.class, "InvitationById", appCred, userCred, "invitationId", invitationId);
	}

	public AYIResponseOfListOfChatEntity GetInvitationChat(AppCredentials appCred, UserCredentials userCred, long invitationId, long lastChatId) {
		return call(AYIResponseOfListOfChatEntity.class, "GetInvitationChat", appCred, userCred, "invitationId", invitationId, "lastChatId", lastChatId);
	}

	public AYIResponseOfChatEntity SendChatMessage(AppCredentials appCred, UserCredentials userCred, ChatEntity chat) {
		return call(AYIResponseOfChatEntity.class, "SendChatMessage", appCred, userCred, "chat", chat);
	}

	public AYIResponseOfBoolean MuteInvitationNotifications(AppCredentials appCred, UserCredentials userCred, long invitationId, boolean mute) {
		return call(AYIResponseOfBoolean.class, "MuteInvitationNotifications", appCred, userCred, "invitationId", invitationId, "mute", mute);
	}

	public AYIResponseOfAnouncementEntity AnouncementInsert(AppCredentials appCred, UserCredentials userCred, AnouncementEntity anouncement, long lastAnouncementId) {
		return call(AYIResponseOfAnouncementEntity.class, "AnouncementInsert", appCred, userCred, "anouncement", anouncement, "lastAnouncementId", lastAnouncementId);
	}

	/**
	 * Sends method with appCred, userCred and the extra (name, value) pairs, and builds the answer's
	 * MethodResult into responseType through its SoapObject constructor; any failure gives null.
	 */
	private <T> T call(Class<T> responseType, String method, AppCredentials appCred, UserCredentials userCred, Object... params) {
		try {
			// appCred and userCred are always the first two properties, ahead of every extra
			// argument.
			SoapObject request = new SoapObject(NAMESPACE, method).addProperty("appCred", appCred).addProperty("userCred", userCred);
			// params holds names at even positions and values at odd ones; an odd count throws
			// inside the try and the call returns null.
			for (int i = 0; i < params.length; i += 2)
				request.addProperty((String) params[i], params[i + 1]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
			envelope.setOutputSoapObject(request);
			// The SOAPAction is NAMESPACE + method; network errors and timeouts surface here as
			// exceptions and end in null.
			new HttpTransportSE(url, timeOut).call(NAMESPACE + method, envelope);
			// getResponse gives the body's result object and throws on a SOAP fault; responseType
			// needs a public constructor taking a SoapObject or getConstructor fails.
			return responseType.getConstructor(SoapObject.class).newInstance((SoapObject) envelope.getResponse());
		} catch (Exception e) {
			// Every failure, from transport to parsing, collapses into the same null, so callers
			// cannot tell which step failed.
			e.printStackTrace();
			return null;
		}
	}

	/** The text of a primitive property, else null. */
	static String text(SoapObject soapObject, String name) {
		// Only an exact SoapPrimitive counts: a nested SoapObject or a null value gives null
		// instead of text.
		Object value = soapObject.getProperty(name);
		return value != null && value.getClass().equals(SoapPrimitive.class) ? value.toString() : null;
	}

	static long number(SoapObject soapObject, String name) {
		String value = text(soapObject, name);
		// Trims before parsing, so " 42 " reads as 42; a null text reads as 0 and other
		// non-numeric text throws NumberFormatException.
		return value == null ? 0 : Long.parseLong(value.trim());
	}

	static boolean bool(SoapObject soapObject, String name) {
		// True only for "true" in any letter case; "1", null or a nested object all give false.
		return Boolean.parseBoolean(text(soapObject, name));
	}
}
