/*
 * Holder class whose nested TrackerName enum has three constants.
 */
package com.privonex.areyouin.UIObjects;

public class AYIEnums {
	
	 public enum TrackerName {
	      APP_TRACKER,
	      GLOBAL_TRACKER,
	      ECOMMERCE_TRACKER,
	 }
}
