/*
 * Fetches the voice-mail count by queuing a GetVoiceMailCount BaseRequest on the AddressUtils
 * instance and reporting the outcome through a VoiceMailCallback. A successful response delivers
 * the parsed count, while a missing or false success flag and a network error both call onError.
 * The callback may be null; responses still pass through the base listeners, but nothing is
 * notified.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class VoiceMailManager
{
  public static final Companion Companion = new Companion(null);
  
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
    
    public final void fetchVoiceMailCount(Context paramContext, final VoiceMailCallback paramVoiceMailCallback)
    {
      Intrinsics.checkNotNullParameter(paramContext, "context");
      AddressUtils localAddressUtils = AddressUtils.getInstance(paramContext);
      BaseRequest.RequestType localRequestType = BaseRequest.RequestType.GetVoiceMailCount;
      localAddressUtils.addRequest(new BaseRequest(localAddressUtils, localRequestType, null, null, new BaseRequest.JsonResponseListener(localRequestType)
      {
        @Override
        public void onResponse(JSONObject paramJSONObject)
        {
          try
          {
            super.onResponse(paramJSONObject);
            // For example, {"success":true,"count":"3"} calls onCountReceived(3), and
            // {"success":false} or a body without "success" calls onError.
            if ((paramJSONObject != null) && (paramJSONObject.has("success")) && (paramJSONObject.getBoolean("success")))
            {
              try
              {
                if (paramVoiceMailCallback != null)
                {
                  String str = paramJSONObject.getString("count");
                  Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
                  paramVoiceMailCallback.onCountReceived(Integer.parseInt(str));
                }
              }
              catch (NumberFormatException localNumberFormatException)
              {
                // A count that is not an integer is only logged, so the callback gets neither
                // onCountReceived nor onError.
                Log.d(VoiceMailManager.Companion.getClass().getSimpleName(), paramJSONObject.getString("count") + " vm response is not int");
              }
              return;
            }
            if (paramVoiceMailCallback != null) {
              paramVoiceMailCallback.onError();
            }
          }
          catch (Throwable localThrowable)
          {
            // A JSONException from getBoolean or getString, such as a missing "count" key, leaves
            // the listener unchecked through rethrow instead of reaching onError.
            throw rethrow(localThrowable);
          }
        }
      }, new BaseRequest.BaseErrorListener(localAddressUtils, localRequestType, null)
      {
        @Override
        public void onErrorResponse(VolleyError paramVolleyError)
        {
          // The base listener handles the error first, and only then is the callback notified.
          super.onErrorResponse(paramVolleyError);
          if (paramVoiceMailCallback != null) {
            paramVoiceMailCallback.onError();
          }
        }
      }));
    }
  }
  
  public static abstract interface VoiceMailCallback
  {
    public abstract void onCountReceived(int paramInt);
    
    public abstract void onError();
  }
}
