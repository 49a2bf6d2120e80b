/*
 * Parses one page of the gift list from a JSON reply into a Common holding the Gift list plus page
 * and page_total. Success fills all three, while any other status logs error_message and returns
 * null. JSON errors are caught and printed, and the Common is returned as it stood when parsing
 * stopped, so a failure after it is created gives a Common without its list.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Common;
import com.brivafen.android.gamehelper.entity.Gift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveGift {
    String TAG = "ReolveGift";
    public Common<Gift,Object> reolve(Context context, String data,int type) {
        Common<Gift,Object>    common = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            if(status.equals("success")){
                common = new Common<Gift,Object>();

                List<Gift> list = new ArrayList<Gift>();
                JSONArray jsonArray = all.getJSONArray("list");
                for(int i = 0;i<jsonArray.length();i++)
                {
                    Gift gift = new Gift();
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    gift.setId(obj.optInt("id"));
                    gift.setName(obj.optString("name"));
                    gift.setIcon(obj.optString("icon"));
                    gift.setContent(obj.optString("content"));
                    gift.setStatus(obj.optInt("status"));
                    list.add(gift);

                }
                common.setmList(list);
                // page and page_total default to 0 when absent, which the caller sees as page 0 of
                // 0.
                common.setPage(all.optInt("page"));
                common.setPageTotal(all.optInt("page_total"));
            }else{

                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return common;
    }
}
