/*
 * Holds the enumerations that the web service exchanges as text, each with a numeric code. In
 * every enum the code equals the constant's position in declaration order, starting at 0. Each
 * fromString compares the given text with the constant names exactly and case-sensitively, and
 * returns null when nothing matches. Because the comparison calls equals on the argument, a null
 * argument throws NullPointerException. UserEntity uses Gender.fromString to read replies and
 * relies on toString to write the same names back.
 */
package com.FensaLio.WebServices.AreYouInServices;

public class WS_Enums {
	public enum Devices {
		Default(0),
		IPhone(1),
		Android(2);

		/**
		 * Set by the private constructor from the number in each constant's declaration, and fixed
		 * after that.
		 */
		private int code;

		private Devices(int s) {
			code = s;
		}

		public int getCode() {
			return code;
		}
		
		/**
		 * Works through the names in order: "Android" returns Android, while "android" or ""
		 * returns null.
		 */
		public static Devices fromString( String v)
	    {
            Devices res = null;
	        if ( v.equals( "Default" ) )
                res = Default;
	        else if ( v.equals( "IPhone" ) )
                res = IPhone;
	        else if ( v.equals( "Android" ) )
                res = Android;
	        return res;
	    }
	}
	
	public enum Gender {
		/**
		 * The constant name is spelled "Unkonwn", and fromString matches only that exact text.
		 */
		Unkonwn(0),
		Man(1),
		Woman(2);
        private int code;

        private Gender(int s) {
            code = s;
        }

        public int getCode() {
            return code;
        }
        
        /**
         * Inverse of the enum's toString: Gender.fromString(Man.toString()) returns Man, which
         * lets UserEntity read back what it wrote.
         */
        public static Gender fromString(String v)
        {
        	Gender res = null;
            if ( v.equals( "Unkonwn" ) )
            	res = Unkonwn;
            else if ( v.equals( "Man" ) )
            	res = Man;
            else if ( v.equals( "Woman" ) )
            	res = Woman;
            return res;
        }
	}
	
	public enum InvitationStatus {
        Opened(0),
        Confirmed(1),
        AutoConfirmed(2),
        Canceled(3),
        Irrelevant(4);

        private int code;

        private InvitationStatus(int s) {
            code = s;
        }

        public int getCode() {
            return code;
        }
        
        public static InvitationStatus fromString( String v)
        {
        	InvitationStatus res = null;
            // For example, "AutoConfirmed" returns AutoConfirmed, whose getCode is 2; "Cancelled"
            // with two l's returns null.
            if ( v.equals( "Opened" ) )
            	res = Opened;
            else if ( v.equals( "Confirmed" ) )
            	res = Confirmed;
            else if ( v.equals( "AutoConfirmed" ) )
            	res = AutoConfirmed;
            else if ( v.equals( "Canceled" ) )
            	res = Canceled;
            else if ( v.equals( "Irrelevant" ) )
            	res = Irrelevant;
            return res;
        }
	}
	
	public enum NotificationType {
        CreatedEvent(0),
        ConfirmedEvent(1),
        ConfirmedEventAuto(2),
        CanceledEvent(3),
        VoteYes(4),
        VoteNo(5),
        UpcomingEvent(6),
        UserLeaveInvitation(7),
        EditInvitation(8),
        AddedFriends(9),
        NewAnouncement(10),
        SystemMessage(11),
        NewChatMessage(12);
        
        private int code;

        private NotificationType(int s) {
            code = s;
        }

        public int getCode() {
            return code;
        }
        
        public static NotificationType fromString( String v)
        {
        	NotificationType res = null;
            // All thirteen names are checked in declaration order; "NewChatMessage" gives
            // NewChatMessage with code 12, and an unlisted type gives null.
            if ( v.equals( "CreatedEvent" ) )
        		res = CreatedEvent;
            else if ( v.equals( "ConfirmedEvent" ) )
        		res = ConfirmedEvent;
            else if ( v.equals( "ConfirmedEventAuto" ) )
        		res = ConfirmedEventAuto;
            else if ( v.equals( "CanceledEvent" ) )
        		res = CanceledEvent;
            else if ( v.equals( "VoteYes" ) )
        		res = VoteYes;
            else if ( v.equals( "VoteNo" ) )
        		res = VoteNo;
            else if ( v.equals( "UpcomingEvent" ) )
        		res = UpcomingEvent;
            else if ( v.equals( "UserLeaveInvitation" ) )
        		res = UserLeaveInvitation;
            else if ( v.equals( "EditInvitation" ) )
        		res = EditInvitation;
            else if ( v.equals( "AddedFriends" ) )
        		res = AddedFriends;
            else if ( v.equals( "NewAnouncement" ) )
        		res = NewAnouncement;
            else if ( v.equals( "SystemMessage" ) )
        		res = SystemMessage;
            else if ( v.equals( "NewChatMessage" ) )
        		res = NewChatMessage;
            return res;
        }
        
	}
	
	public enum SoapProtocolVersion {
        Default(0),
        Soap11(1),
        Soap12(2);
        
        private int code;
        private SoapProtocolVersion(int s) {
            code = s;
        }

        public int getCode() {
            return code;
        }
        
        public static SoapProtocolVersion fromString(String v )
        {
        	SoapProtocolVersion res = null;
            // "Soap12" returns Soap12 with code 2; "SOAP12" returns null because the match is
            // case-sensitive.
            if ( v.equals( "Default" ) )
            	res = Default;
            else if ( v.equals( "Soap11" ) )
            	res = Soap11;
            else if ( v.equals( "Soap12" ) )
            	res = Soap12;
            return res;
        }
	}
}
