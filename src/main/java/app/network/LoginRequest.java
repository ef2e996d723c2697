/*
 * Pairs the code request with LoginResponseListener and LoginErrorListener through the superclass,
 * and sends the cell number as its single form parameter, keyed CellNo.
 */
package app.network;

import android.content.Context;

import b.a.b.n;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend to send a code to the cell number.
 */
public class LoginRequest extends n {

    public final String cellNo;

    public LoginRequest(Context context, int method, String url, LoginResponseListener listener,
                        LoginErrorListener errorListener, String cellNo) {
        super(method, url, listener, errorListener);
        this.cellNo = cellNo;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, and an empty cell number is still sent as an empty
        // value.
        Map<String, String> params = new HashMap<>();
        params.put("CellNo", cellNo);
        return params;
    }
}
