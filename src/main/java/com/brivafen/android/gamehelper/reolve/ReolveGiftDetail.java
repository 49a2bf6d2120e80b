/*
 * Builds one GiftDetail from the data object of a JSON reply, returning null when status is not
 * success or when any JSON read fails. Time and device are stored as display strings with Chinese
 * labels for usage time and operating platform, ready to show as they are.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.GiftDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveGiftDetail {
    String TAG = "ReolveGiftDetail";
    public GiftDetail reolve(Context context, String data,int type) {
        GiftDetail giftDetail = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            if(status.equals("success")){
                giftDetail = new GiftDetail();
                // getJSONObject throws if data is absent, and the catch then resets giftDetail,
                // which was already created, back to null.
                JSONObject da = all.getJSONObject("data");
                giftDetail.setId(da.optInt("id"));
                giftDetail.setName(da.optString("name"));
                giftDetail.setIcon(da.optString("icon"));
                giftDetail.setContent(da.optString("content"));
                giftDetail.setExplanation(da.optString("explanation"));
                // With both times absent the result is the label followed by just the dash,
                // because optString returns empty strings.
                giftDetail.setTime("使用时间："+da.optString("begin_time") +"—"+ da.optString("end_time"));
                giftDetail.setDevice("运营平台："+da.optString("device"));
                giftDetail.setNum(da.optInt("num"));
                giftDetail.setStatus(da.optInt("status"));
                Log.e(TAG, "status:" + da.optInt("status"));
                giftDetail.setDownurl(da.optString("downurl"));
                giftDetail.setCode(da.optString("code"));
            }else{

                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            giftDetail = null;

        }

        return giftDetail;
    }
}
