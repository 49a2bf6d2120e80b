/*
 * Turns a hot search reply into a list of Strategy items that carry only a game id and a search
 * word. The word goes into a_title, and at_id is fixed at -1 for every item rather than read from
 * the reply. Non-success statuses log error_message and return null. A JSON failure before the
 * list exists also returns null, while one inside the loop returns the items read so far.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Strategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveHot {
    String TAG = "ReolveHot";
    public List<Strategy> reolve(Context context, String data,int type) {
        List<Strategy> list = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            if(status.equals("success")){
                list = new ArrayList<Strategy>();
                 JSONArray jsonArray = all.getJSONArray("article_search_list");
                for(int i = 0;i<jsonArray.length();i++)
                {
                    Strategy strategy = new Strategy();
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    // The reply's g_id is stored through setG_tid.
                    strategy.setG_tid(obj.optInt("g_id"));
                    strategy.setA_title(obj.optString("asw_word"));
                    strategy.setAt_id(-1);
                    list.add(strategy);
                }

            }else{

                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return list;
    }
}
