/*
 * Parses a JSON reply into a list of First entries, each an item that may refer to an article, a
 * video or a nav menu. On status "success" each element of the list array becomes a First, and
 * entries of type "nav" also get a Menu built from their nav_info object. Other statuses log
 * error_message and return null, and a JSON error also yields null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.First;
import com.brivafen.android.gamehelper.entity.Menu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveFirst {
    String TAG = "ReolveFirst";
    public List<First> reolve(Context context, String data,int type) {
        List<First> list = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            if(status.equals("success")){
                // The list is created only on success, so null means failure while an empty list
                // means the reply's list array had no items.
                list = new ArrayList<First>();
                 JSONArray jsonArray = all.getJSONArray("list");
                for(int i = 0;i<jsonArray.length();i++)
                {
                    First first = new First();
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    first.setTitle(obj.optString("title"));
                    first.setType(obj.optString("type"));
                    first.setThumbnail(obj.optString("thumbnail"));
                    // Missing numeric ids become 0 through optInt, so an item without article_id
                    // or video_id reads as id 0.
                    first.setSequence(obj.optInt("sequence"));
                    first.setArticle_id(obj.optInt("article_id"));
                    first.setVideo_id(obj.optInt("video_id"));
                    first.setNav_id(obj.optInt("nav_id"));
                    // Only "nav" entries read nav_info; for other types setMenu is never called
                    // here, so code reading the menu should check the type first.
                    if("nav".equals(first.getType())){
                        JSONObject nav_info = obj.getJSONObject("nav_info");
                        Menu menu = new Menu();
                        menu.setG_id(nav_info.optInt("g_id"));
                        menu.setAt_id(nav_info.optInt("at_id"));
                        menu.setVideo_type(nav_info.optString("video_type"));
                        menu.setN_name(nav_info.optString("n_name"));
                        menu.setT_ids(nav_info.optString("t_ids"));
                        menu.setNt_id(nav_info.optInt("nt_id"));
                        menu.setN_open_android(nav_info.optInt("n_open_android"));
                        menu.setN_icon_index(nav_info.optInt("n_icon_index"));
                        first.setMenu(menu);
                    }
                    list.add(first);
                }

            }else{

                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A list cut short, for example by a nav entry without nav_info, is not returned.
            list = null;

        }

        return list;
    }
}
