/*
 * Maps one invitation record between a ksoap2 SoapObject and typed public fields. The SoapObject
 * constructor reads each named property that is present. It takes either a SoapPrimitive, whose
 * text is parsed into the field's type, or a value that is already typed, and it leaves anything
 * absent at the Java default. To send the record, ksoap2 uses the KvmSerializable trio:
 * getPropertyCount gives 27, getProperty returns the value at an index, and getPropertyInfo
 * supplies the wire name and type for that same index. All three must keep one shared index order,
 * 0 through 26, which also follows the field declaration order.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Every field is public and mutable, so callers may change values between construction and
 * serialization. getProperty reads the fields live each time it is called.
 */
public class InvitationEntity implements KvmSerializable {
    public long invitationId;
    public long orgenizerId;
    public String orgenizerFullName;
    public String title;
    public String locationPoint;
    public String locationName;
    public int categoryId;
    public String extraDetails;
    public String eventDate;
    public String eventDateF;
    public String eventCreatedDateF;
    public String eventCreatedDate;
    public int maxPeople;
    /**
     * Declared as the Boolean wrapper, unlike the other flags. It stays null when YourAnswer is
     * absent or is neither a SoapPrimitive nor a Boolean, and getProperty index 13 then returns
     * null rather than false.
     */
    public Boolean yourAnswer;
    /**
     * Set only from a SoapPrimitive through fromString; any other form of Status leaves it null.
     * getProperty index 14 then yields null instead of calling toString.
     */
    public com.FensaLio.WebServices.AreYouInServices.WS_Enums.InvitationStatus status;
    /**
     * Null unless UsersInvited is present; getProperty index 15 hands this object itself to the
     * serializer.
     */
    public com.FensaLio.WebServices.AreYouInServices.VectorUserEntity usersInvited;
    public com.FensaLio.WebServices.AreYouInServices.VectorAnouncementEntity announcements;
    public int totalInvited;
    public int totalSaidYes;
    public boolean isPublicInvitation;
    public String picGuid;
    public String picBase64Data;
    public String picLocation;
    public int unreadMessages;
    public int totalAnouncement;
    public boolean isPromotion;
    public boolean sound;

    /**
     * Each block follows one pattern: check hasProperty, fetch the value, then accept either a
     * SoapPrimitive, whose text is parsed, or an object already of the target type. A property
     * that is absent, null or of another type leaves the field at its default. Parse failures are
     * not caught, so text such as "abc" for CategoryId makes Integer.parseInt throw
     * NumberFormatException out of the constructor, and no instance is returned.
     */
    public InvitationEntity(SoapObject soapObject) {
        // A null source yields the same state as the no-argument constructor: numbers 0, primitive
        // flags false, references null.
        if (soapObject == null) {
            return;
        }
        // Shared scratch slot reused by every scalar block. Each block reassigns it before
        // reading, so a value from an earlier property never carries into a later one.
        Object prop = null;
        if (soapObject.hasProperty("InvitationId")) {
            prop = soapObject.getProperty("InvitationId");
            // The exact-class test excludes subclasses of SoapPrimitive, which fall to the
            // instanceof branch instead. For a primitive with text "42", toString gives "42" and
            // parseLong stores 42L.
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.invitationId = Long.parseLong(value);
            } else if (prop != null && prop instanceof Number) {
                // Taken when the parsed envelope already holds a numeric object rather than raw
                // text.
                this.invitationId = ((Long)prop).longValue();
            }
        }
        if (soapObject.hasProperty("OrgenizerId")) {
            prop = soapObject.getProperty("OrgenizerId");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.orgenizerId = Long.parseLong(value);
            } else if (prop != null && prop instanceof Number) {
                this.orgenizerId = ((Long)prop).longValue();
            }
        }
        // String properties keep the SoapPrimitive text exactly as received, with no trimming and
        // no empty-to-null conversion.
        if (soapObject.hasProperty("OrgenizerFullName")) {
            prop = soapObject.getProperty("OrgenizerFullName");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.orgenizerFullName = value;
            } else if (prop != null && prop instanceof String) {
                this.orgenizerFullName = (String)prop;
            }
        }
        if (soapObject.hasProperty("Title")) {
            prop = soapObject.getProperty("Title");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.title = value;
            } else if (prop != null && prop instanceof String) {
                this.title = (String)prop;
            }
        }
        // The location point is stored as plain text; no coordinate parsing happens here.
        if (soapObject.hasProperty("LocationPoint")) {
            prop = soapObject.getProperty("LocationPoint");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.locationPoint = value;
            } else if (prop != null && prop instanceof String) {
                this.locationPoint = (String)prop;
            }
        }
        if (soapObject.hasProperty("LocationName")) {
            prop = soapObject.getProperty("LocationName");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.locationName = value;
            } else if (prop != null && prop instanceof String) {
                this.locationName = (String)prop;
            }
        }
        // Int fields use Integer.parseInt, so text outside the int range, such as "3000000000",
        // throws instead of wrapping around.
        if (soapObject.hasProperty("CategoryId")) {
            prop = soapObject.getProperty("CategoryId");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.categoryId = Integer.parseInt(value);
            } else if (prop != null && prop instanceof Number) {
                this.categoryId = (Integer)prop;
            }
        }
        if (soapObject.hasProperty("ExtraDetails")) {
            prop = soapObject.getProperty("ExtraDetails");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.extraDetails = value;
            } else if (prop != null && prop instanceof String) {
                this.extraDetails = (String)prop;
            }
        }
        // Date values are stored as the raw text received. Nothing here parses or checks a date
        // format, so the plain and F variants are independent strings.
        if (soapObject.hasProperty("EventDate")) {
            prop = soapObject.getProperty("EventDate");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
            	SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.eventDate = value;
            } else if (prop != null && prop instanceof String) {
                this.eventDate = (String)prop;
            }
        }  
        if (soapObject.hasProperty("EventDateF")) {
            prop = soapObject.getProperty("EventDateF");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.eventDateF = value;
            } else if (prop != null && prop instanceof String) {
                this.eventDateF = (String)prop;
            }
        }  
        if (soapObject.hasProperty("EventCreatedDateF")) {
            prop = soapObject.getProperty("EventCreatedDateF");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.eventCreatedDateF = value;
            } else if (prop != null && prop instanceof String) {
                this.eventCreatedDateF = (String)prop;
            }
        }
        if (soapObject.hasProperty("EventCreatedDate")) {
            prop = soapObject.getProperty("EventCreatedDate");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.eventCreatedDate = value;
            } else if (prop != null && prop instanceof String) {
                this.eventCreatedDate = (String)prop;
            }
        }
        // There is no range check here: text "-1" stores -1 and text "0" stores 0, the same value
        // as when MaxPeople is absent.
        if (soapObject.hasProperty("MaxPeople")) {
            prop = soapObject.getProperty("MaxPeople");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.maxPeople = Integer.parseInt(value);
            } else if (prop != null && prop instanceof Number) {
                this.maxPeople = (Integer)prop;
            }
        }
        // Boolean.parseBoolean returns true only for "true" in any letter case. So "True" gives
        // true, while "1" or "yes" give false rather than failing.
        if (soapObject.hasProperty("YourAnswer")) {
            prop = soapObject.getProperty("YourAnswer");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.yourAnswer = Boolean.parseBoolean(value);
            } else if (prop != null && prop instanceof Boolean) {
                this.yourAnswer = (Boolean)prop;
            }
        }
        // Unlike the other scalar blocks, this one has no typed fallback branch, so only a
        // SoapPrimitive sets status.
        if (soapObject.hasProperty("Status")) {
            prop = soapObject.getProperty("Status");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.status = WS_Enums.InvitationStatus.fromString(value);
            }
        }
        // The collection property is cast straight to SoapObject and handed whole to the vector
        // type's constructor, which does the per-item reading.
        if (soapObject.hasProperty("UsersInvited")) {
            SoapObject j = (SoapObject)soapObject.getProperty("UsersInvited");
            this.usersInvited = new VectorUserEntity(j);
        }
        if (soapObject.hasProperty("Announcements")) {
            SoapObject j = (SoapObject)soapObject.getProperty("Announcements");
            this.announcements = new VectorAnouncementEntity(j);
        }
        // Counts are stored as the service sends them. Nothing recomputes TotalInvited from
        // usersInvited or TotalAnouncement from announcements, so they can differ from the list
        // sizes.
        if (soapObject.hasProperty("TotalInvited")) {
            prop = soapObject.getProperty("TotalInvited");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.totalInvited = Integer.parseInt(value);
            } else if (prop != null && prop instanceof Number) {
                this.totalInvited = (Integer)prop;
            }
        }
        if (soapObject.hasProperty("TotalSaidYes")) {
            prop = soapObject.getProperty("TotalSaidYes");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.totalSaidYes = Integer.parseInt(value);
            } else if (prop != null && prop instanceof Number) {
                this.totalSaidYes = (Integer)prop;
            }
        }
        if (soapObject.hasProperty("IsPublicInvitation")) {
            prop = soapObject.getProperty("IsPublicInvitation");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.isPublicInvitation = Boolean.parseBoolean(value);
            } else if (prop != null && prop instanceof Boolean) {
                this.isPublicInvitation = (Boolean)prop;
            }
        }
        if (soapObject.hasProperty("PicGuid")) {
            prop = soapObject.getProperty("PicGuid");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.picGuid = value;
            } else if (prop != null && prop instanceof String) {
                this.picGuid = (String)prop;
            }
        }
        // The picture payload arrives as one string and is stored unchanged; no Base64 decoding
        // happens here.
        if (soapObject.hasProperty("PicBase64Data")) {
            prop = soapObject.getProperty("PicBase64Data");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.picBase64Data = value;
            } else if (prop != null && prop instanceof String) {
                this.picBase64Data = (String)prop;
            }
        }
        if (soapObject.hasProperty("PicLocation")) {
            prop = soapObject.getProperty("PicLocation");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.picLocation = value;
            } else if (prop != null && prop instanceof String) {
                this.picLocation = (String)prop;
            }
        }
        if (soapObject.hasProperty("UnreadMessages")) {
            prop = soapObject.getProperty("UnreadMessages");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.unreadMessages = Integer.parseInt(value);
            } else if (prop != null && prop instanceof Number) {
                this.unreadMessages = (Integer)prop;
            }
        }
        if (soapObject.hasProperty("TotalAnouncement")) {
            prop = soapObject.getProperty("TotalAnouncement");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.totalAnouncement = Integer.parseInt(value);
            } else if (prop != null && prop instanceof Number) {
                this.totalAnouncement = (Integer)prop;
            }
        }
        if (soapObject.hasProperty("IsPromotion")) {
            prop = soapObject.getProperty("IsPromotion");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.isPromotion = Boolean.parseBoolean(value);
            } else if (prop != null && prop instanceof Boolean) {
                this.isPromotion = (Boolean)prop;
            }
        }
        // Last block. Adding a property means a new block here plus matching entries in
        // getProperty, getPropertyCount and getPropertyInfo at the same index.
        if (soapObject.hasProperty("Sound")) {
            prop = soapObject.getProperty("Sound");
            if (prop != null && prop.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive)prop;
                String value = j.toString();
                this.sound = Boolean.parseBoolean(value);
            } else if (prop != null && prop instanceof Boolean) {
                this.sound = (Boolean)prop;
            }
        }
    }

    /**
     * Used when building an instance by hand. All fields start at their defaults and can be
     * assigned directly before serialization.
     */
    public InvitationEntity() {
    }

    @Override
    public Object getProperty(int n) {
        // The index order must match getPropertyInfo case for case, because ksoap2 pairs the value
        // at n with the name and type given for n. Primitive fields are autoboxed, so index 0
        // returns a Long and index 6 returns an Integer.
        switch (n) {
            case 0: {
                return this.invitationId;
            }
            case 1: {
                return this.orgenizerId;
            }
            case 2: {
                return this.orgenizerFullName;
            }
            case 3: {
                return this.title;
            }
            case 4: {
                return this.locationPoint;
            }
            case 5: {
                return this.locationName;
            }
            case 6: {
                return this.categoryId;
            }
            case 7: {
                return this.extraDetails;
            }
            case 8: {
                return this.eventDate;
            }
            case 9: {
                return this.eventDateF;
            }
            case 10: {
                return this.eventCreatedDateF;
            }
            case 11: {
                return this.eventCreatedDate;
            }
            case 12: {
                return this.maxPeople;
            }
            case 13: {
                return this.yourAnswer;
            }
            case 14: {
                // The enum is sent as its toString text, which is why getPropertyInfo declares
                // Status as STRING_CLASS.
                return this.status == null ? null : this.status.toString();
            }
            case 15: {
                return this.usersInvited;
            }
            case 16: {
                return this.announcements;
            }
            case 17: {
                return this.totalInvited;
            }
            case 18: {
                return this.totalSaidYes;
            }
            case 19: {
                return this.isPublicInvitation;
            }
            case 20: {
                return this.picGuid;
            }
            case 21: {
                return this.picBase64Data;
            }
            case 22: {
                return this.picLocation;
            }
            case 23: {
                return this.unreadMessages;
            }
            case 24: {
                return this.totalAnouncement;
            }
            case 25: {
                return this.isPromotion;
            }
            case 26: {
                return this.sound;
            }
        }
        // Reached for any index outside 0..26, such as -1 or 27.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases, 27 for indices 0..26. A larger count would make
        // getProperty return null for the extra indices.
        return 27;
    }

    @Override
    public void getPropertyInfo(int n, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Writes name and type into the caller's PropertyInfo. An index outside 0..26 leaves it
        // unchanged.
        switch (n) {
            case 0: {
                // InvitationId and OrgenizerId are declared as Long.class, matching the boxed long
                // that getProperty returns for indices 0 and 1.
                propertyInfo.type = Long.class;
                propertyInfo.name = "InvitationId";
                break;
            }
            case 1: {
                propertyInfo.type = Long.class;
                propertyInfo.name = "OrgenizerId";
                break;
            }
            case 2: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "OrgenizerFullName";
                break;
            }
            case 3: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Title";
                break;
            }
            case 4: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "LocationPoint";
                break;
            }
            case 5: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "LocationName";
                break;
            }
            case 6: {
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "CategoryId";
                break;
            }
            case 7: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "ExtraDetails";
                break;
            }
            case 8: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "EventDate";
                break;
            }
            case 9: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "EventDateF";
                break;
            }
            case 10: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "EventCreatedDateF";
                break;
            }
            case 11: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "EventCreatedDate";
                break;
            }
            case 12: {
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "MaxPeople";
                break;
            }
            case 13: {
                // YourAnswer keeps its BOOLEAN_CLASS type even when getProperty returns null for
                // an answer that was never set.
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "YourAnswer";
                break;
            }
            case 14: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Status";
                break;
            }
            case 15: {
                // Indices 15 and 16 are declared VECTOR_CLASS, while getProperty returns the
                // VectorUserEntity and VectorAnouncementEntity objects themselves.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "UsersInvited";
                break;
            }
            case 16: {
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "Announcements";
                break;
            }
            case 17: {
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "TotalInvited";
                break;
            }
            case 18: {
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "TotalSaidYes";
                break;
            }
            case 19: {
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "IsPublicInvitation";
                break;
            }
            case 20: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "PicGuid";
                break;
            }
            case 21: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "PicBase64Data";
                break;
            }
            case 22: {
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "PicLocation";
                break;
            }
            case 23: {
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "UnreadMessages";
                break;
            }
            case 24: {
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "TotalAnouncement";
                break;
            }
            case 25: {
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "IsPromotion";
                break;
            }
            case 26: {
                // As the final case it needs no break, since nothing follows for control to fall
                // into.
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "Sound";
            }
        }
    }

    /**
     * Assigns nothing, so values reach the fields only through the SoapObject constructor or
     * direct field writes.
     */
    @Override
    public void setProperty(int n, Object object) {
    }
}
