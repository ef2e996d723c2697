/*
 * Loads the signed-in user's profile from the "userdetail" string in default shared preferences.
 * That string is a JSON envelope whose "Object" member holds a second JSON-encoded string, so it
 * is parsed twice. The fields are then copied into a fresh UserDetail. Any parse failure stops the
 * copying but still returns the object, with whatever fields were set before the failure.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail implements Serializable
{
    /**
     * String fields start as "" and ints as 0, so callers get these defaults for anything the
     * stored JSON lacks or that is never reached.
     */
    public String userId= "";
    public String fullName= "";
    public String cnic= "";
    public String cellNo= "";
    public String imei= "";
    public String token= "";
    public int genderId= 0;
    public int cityId= 0;
    public String smsCode= "";


    /**
     * Each call reads and parses preferences again and returns a new object, so repeated calls
     * cost a full parse each time.
     */
    public static UserDetail load(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty stored value makes the JSONObject constructor throw, so a missing profile
        // yields an object with all defaults.
        String response = settings.getString("userdetail", "");
        UserDetail userDetail = new UserDetail();
        try {

            JSONObject jsonObject = new JSONObject(response);
            // Message and Code are read only to require that they exist; if either is absent,
            // getString or getInt throws and no field is filled.
            jsonObject.getString("Message");
            jsonObject.getInt("Code");
            JSONObject object = new JSONObject(jsonObject.getString("Object"));
            // A JSON null comes back from getString as the text "null", and this check keeps the
            // empty default in that case.
            if(!object.getString("AuthUserId").equalsIgnoreCase("null"))
            {
                userDetail.userId = object.getString("AuthUserId");
            }
            if(!object.getString("FullName").equalsIgnoreCase("null"))
            {
                userDetail.fullName = object.getString("FullName");
            }
            if(!object.getString("CNIC").equalsIgnoreCase("null"))
            {
                userDetail.cnic = object.getString("CNIC");
            }
            if(!object.getString("CellNo").equalsIgnoreCase("null"))
            {
                userDetail.cellNo = object.getString("CellNo");
            }
            if(!object.getString("IMEI").equalsIgnoreCase("null"))
            {
                userDetail.imei = object.getString("IMEI");
            }
            if(!object.getString("Token").equalsIgnoreCase("null"))
            {
                userDetail.token = object.getString("Token");
            }
            // getInt throws if CityId is missing or not numeric, leaving cityId, genderId and
            // smsCode at their defaults while earlier fields keep their values.
            userDetail.cityId = object.getInt("CityId");
            userDetail.genderId = object.getInt("GenderId");
            if(!object.getString("smsCode").equalsIgnoreCase("null"))
            {
                userDetail.smsCode = object.getString("smsCode");
            }
            if (!object.getString("smsResponse").equalsIgnoreCase("null"))
            {
                object.getString("smsResponse");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  userDetail;
    }
}
