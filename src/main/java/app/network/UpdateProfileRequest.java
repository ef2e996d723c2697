/*
 * Collects the seven profile fields into a form-parameter map once, in the constructor, and hands
 * that same map back each time the request asks for its parameters. The response and error
 * listeners go to the superclass.
 */
package app.network;

import android.content.Context;

import b.a.b.n;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the edited profile to the backend.
 */
public class UpdateProfileRequest extends n {

    public final Map<String, String> params = new HashMap<>();

    public UpdateProfileRequest(Context context, int method, String url, UpdateProfileResponseListener listener,
                                UpdateProfileErrorListener errorListener, String authUserId, String fullName,
                                String cnic, String cellNo, String imei, int gender, int city) {
        super(method, url, listener, errorListener);
        params.put("AuthUserId", authUserId);
        params.put("FullName", fullName);
        params.put("CNIC", cnic);
        params.put("CellNo", cellNo);
        params.put("IMEI", imei);
        // Gender and city are sent as decimal text, so a gender of 2 becomes "2".
        params.put("GenderId", String.valueOf(gender));
        params.put("CityId", String.valueOf(city));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
