/*
 * Extracts the gift code string from a JSON reply: on status "success" it returns code, or an
 * empty string if that key is absent; otherwise, or on any JSON error, it returns null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveGiftCode {
    String TAG = "ReolveGift";
    public String reolve(Context context, String data,int type) {
        String    code = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            if(status.equals("success")){
                code = all.optString("code");

            }else{

                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return code;
    }
}
