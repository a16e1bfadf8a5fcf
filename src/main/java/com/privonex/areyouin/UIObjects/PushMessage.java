package com.privonex.areyouin.UIObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a push message.
 * 
 */

public class PushMessage {

	/**
	 * Gson binds fields by SerializedName, so renaming a field leaves the JSON keys unchanged.
	 */
	@SerializedName("pid")
	public int pid;

	@SerializedName("uid")
	public int uid;

	// message type
	@SerializedName("type")
	public int type;

	// content of push
	@SerializedName("content")
	public String content;

	// name of message
	@SerializedName("name")
	public String name;

}
