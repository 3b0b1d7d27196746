/*
 * Holds a mutable, serializable record of a room id, room name and server name, plus a numeric
 * uid, a favorite flag and an integer type. Every secondary constructor starts from the
 * all-defaults mask constructor and then overwrites only the fields it takes. The server name,
 * checked through DomainManager, decides whether the room is cross-site and which id
 * getResolvedRoomId returns. JSON conversion keeps only the id, name and server name, so uid,
 * favorite and type fall back to their defaults after a round trip.
 */
package unnamed;

import android.content.Context;

import com.welsanor.messaging.crosssite.DomainManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContactInfo
  implements Serializable
{
  public static final Companion Companion = new Companion(null);
  public boolean favorite;
  public String roomId;
  public String roomName;
  public String serverName;
  /**
   * Defaults to GroupType.IM.ordinal() and is compared as a plain int in equals and hashCode.
   */
  public int type;
  public long uid;
  
  public ContactInfo()
  {
    // Mask 63 is 0x3F, every bit from 0x1 to 0x20, so all six arguments are replaced: uid 0, three
    // empty strings, favorite false and type GroupType.IM.ordinal().
    this(0L, null, null, null, false, 0, 63, null);
  }
  
  public ContactInfo(long paramLong, String paramString1, String paramString2, String paramString3, boolean paramBoolean, int paramInt)
  {
    // Each string argument must be non-null; a null one throws before any field is assigned.
    Intrinsics.checkNotNullParameter(paramString1, "id");
    Intrinsics.checkNotNullParameter(paramString2, "name");
    Intrinsics.checkNotNullParameter(paramString3, "serverName");
    this.uid = paramLong;
    this.roomId = paramString1;
    this.roomName = paramString2;
    this.serverName = paramString3;
    this.favorite = paramBoolean;
    this.type = paramInt;
  }
  
  // Substitutes defaults for the arguments whose bits are set in paramMask
  public ContactInfo(long paramLong, String paramString1, String paramString2, String paramString3, boolean paramBoolean, int paramInt, int paramMask, DefaultConstructorMarker paramMarker)
  {
    // Bit 0x8 is tested with == 0 and its branches are swapped, which gives the same outcome as
    // the other bits: a set bit means "" is used. For example, mask 0x6 replaces the id and name
    // with "" and passes uid, server name, favorite and type through. Any string whose bit is
    // clear must be non-null, or the main constructor throws.
    this((paramMask & 0x1) != 0 ? 0L : paramLong, (paramMask & 0x2) != 0 ? "" : paramString1, (paramMask & 0x4) != 0 ? "" : paramString2, (paramMask & 0x8) == 0 ? paramString3 : "", (paramMask & 0x10) != 0 ? false : paramBoolean, (paramMask & 0x20) != 0 ? GroupType.IM.ordinal() : paramInt);
  }
  
  /**
   * Only the id and server name are taken; roomName stays "" and type stays
   * GroupType.IM.ordinal().
   */
  public ContactInfo(String paramString1, String paramString2)
  {
    this(0L, null, null, null, false, 0, 63, null);
    Intrinsics.checkNotNullParameter(paramString1, "id");
    Intrinsics.checkNotNullParameter(paramString2, "serverName");
    this.roomId = paramString1;
    this.serverName = paramString2;
  }
  
  public ContactInfo(String paramString1, String paramString2, String paramString3)
  {
    this(0L, null, null, null, false, 0, 63, null);
    Intrinsics.checkNotNullParameter(paramString1, "id");
    Intrinsics.checkNotNullParameter(paramString2, "name");
    Intrinsics.checkNotNullParameter(paramString3, "serverName");
    this.roomId = paramString1;
    this.roomName = paramString2;
    this.serverName = paramString3;
  }
  
  /**
   * Works like the three-argument form but also sets type, the only secondary constructor that
   * does so.
   */
  public ContactInfo(String paramString1, String paramString2, String paramString3, int paramInt)
  {
    this(0L, null, null, null, false, 0, 63, null);
    Intrinsics.checkNotNullParameter(paramString1, "id");
    Intrinsics.checkNotNullParameter(paramString2, "name");
    Intrinsics.checkNotNullParameter(paramString3, "serverName");
    this.roomId = paramString1;
    this.roomName = paramString2;
    this.serverName = paramString3;
    this.type = paramInt;
  }
  
  public static final ContactInfo fromJson(JSONObject paramJSONObject)
  {
    return Companion.fromJson(paramJSONObject);
  }
  
  public final String getRoomId()
  {
    return this.roomId;
  }
  
  public final String getResolvedRoomId(Context paramContext)
  {
    Intrinsics.checkNotNullParameter(paramContext, "context");
    // For a server that DomainManager treats as local, roomId is returned unchanged; for any other
    // server, the formatted id from getCrossSiteRoomId is returned.
    return isCrossSite(paramContext) ? getCrossSiteRoomId(paramContext) : this.roomId;
  }
  
  public final String getCrossSiteRoomId(Context paramContext)
  {
    Intrinsics.checkNotNullParameter(paramContext, "context");
    return DomainManager.Companion.formatRoomId(paramContext, this.roomId, this.serverName);
  }
  
  public final String getServerName()
  {
    return this.serverName;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!(paramObject instanceof ContactInfo)) {
      return false;
    }
    // All six fields are compared, so two entries with the same room id still differ if their uid,
    // favorite flag or type differ.
    ContactInfo localContactInfo = (ContactInfo)paramObject;
    if (this.uid != localContactInfo.uid) {
      return false;
    }
    if (!Intrinsics.areEqual(this.roomId, localContactInfo.roomId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.roomName, localContactInfo.roomName)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.serverName, localContactInfo.serverName)) {
      return false;
    }
    if (this.favorite != localContactInfo.favorite) {
      return false;
    }
    return this.type == localContactInfo.type;
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  public final long getUid()
  {
    return this.uid;
  }
  
  public final String getName()
  {
    return this.roomName;
  }
  
  public final boolean isCrossSite(Context paramContext)
  {
    Intrinsics.checkNotNullParameter(paramContext, "context");
    return !DomainManager.Companion.isLocalServer(paramContext, this.serverName);
  }
  
  @Override
  public int hashCode()
  {
    // Mixes the fields in the same order as equals, using multiplier 31, with favorite adding 1 or
    // 0. For example, uid 0, three empty strings and favorite false make i 0, so a default
    // instance hashes to its type value.
    int i = (((Long.hashCode(this.uid) * 31 + this.roomId.hashCode()) * 31 + this.roomName.hashCode()) * 31 + this.serverName.hashCode()) * 31;
    return (i + (this.favorite ? 1 : 0)) * 31 + this.type;
  }
  
  public final boolean isFavorite()
  {
    return this.favorite;
  }
  
  public final void setRoomId(String paramString)
  {
    Intrinsics.checkNotNullParameter(paramString, "<set-?>");
    this.roomId = paramString;
  }
  
  public final void setRoomName(String paramString)
  {
    Intrinsics.checkNotNullParameter(paramString, "<set-?>");
    this.roomName = paramString;
  }
  
  public final void setServerName(String paramString)
  {
    Intrinsics.checkNotNullParameter(paramString, "<set-?>");
    this.serverName = paramString;
  }
  
  public final void setUid(long paramLong)
  {
    this.uid = paramLong;
  }
  
  public final JSONObject toJson()
  {
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("roomId", this.roomId);
      localJSONObject.put("serverName", this.serverName);
      localJSONObject.put("roomName", this.roomName);
      return localJSONObject;
    }
    catch (Throwable localThrowable)
    {
      // Any failure from put, including its checked JSONException, leaves this method unchanged
      // rather than wrapped.
      throw rethrow(localThrowable);
    }
  }
  
  @Override
  public String toString()
  {
    // Reports type as a raw int and leaves out the favorite flag.
    return "Group(uid = " + this.uid + ", id = " + this.roomId + ", name = " + this.roomName + ", serverName = " + this.serverName + ", type = " + this.type + ")";
  }
  
  // Rethrows any throwable, checked ones included, without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T
  {
    throw (T)paramThrowable;
  }
  
  public static final class Companion
  {
    public Companion() {}
    
    public Companion(DefaultConstructorMarker paramMarker)
    {
      this();
    }
    
    public final ContactInfo fromJson(JSONObject paramJSONObject)
    {
      Intrinsics.checkNotNullParameter(paramJSONObject, "jsonObject");
      ContactInfo localContactInfo = null;
      try
      {
        // All three keys must be present or the result is null; a JSONException while reading is
        // printed and also yields null, so callers must handle a null return.
        if ((paramJSONObject.has("roomId")) && (paramJSONObject.has("roomName")) && (paramJSONObject.has("serverName")))
        {
          String str1 = paramJSONObject.getString("roomId");
          Intrinsics.checkNotNullExpressionValue(str1, "getString(...)");
          String str2 = paramJSONObject.getString("roomName");
          Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
          String str3 = paramJSONObject.getString("serverName");
          Intrinsics.checkNotNullExpressionValue(str3, "getString(...)");
          localContactInfo = new ContactInfo(str1, str2, str3);
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return localContactInfo;
    }
  }
}
