/*
 * Parses the game's main screen reply into a Main. It holds the ordered list of First entries plus
 * the game's id, top picture, loading picture and formatted description. Entries of type "nav"
 * also get a Menu from nav_info, the same mapping the First list parser uses. Non-success statuses
 * log error_message and return null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.First;
import com.brivafen.android.gamehelper.entity.Main;
import com.brivafen.android.gamehelper.entity.Menu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveMain {
    String TAG = "ReolveMain";
    public Main reolve(Context context, String data,int type) {
        Main main = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            // Any status but success leaves main null, and a missing status key throws into the
            // catch.
            if(status.equals("success")){
                main = new Main();
                // Entries are collected in a local list and attached to main only at the end,
                // after the game block is read.
                List<First> firsts  = new ArrayList<>();
                JSONArray jsonArray = all.getJSONArray("list");
                for(int i = 0;i<jsonArray.length();i++)
                {
                    First first = new First();
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    first.setTitle(obj.optString("title"));
                    Log.e(TAG, "first.getTitle()" + first.getTitle());
                    first.setType(obj.optString("type"));
                    first.setThumbnail(obj.optString("thumbnail"));
                    first.setSequence(obj.optInt("sequence"));
                    first.setArticle_id(obj.optInt("article_id"));
                    first.setVideo_id(obj.optInt("video_id"));
                    first.setNav_id(obj.optInt("nav_id"));
                    // Literal-first comparison means a First of any other type, including an empty
                    // one, skips the Menu.
                    if ("nav".equals(first.getType()))
                    {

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
                    firsts.add(first);
                }

                // game must be present on success, while its fields default to 0 or an empty
                // string when absent.
                JSONObject  game = all.getJSONObject("game");

                int g_id = game.optInt("g_id");
                String g_top_picture = game.optString("g_top_picture");
                // The reply key g_load_picture is stored through setA_load_picture, so the loading
                // picture is read back under the a_ name.
                String a_load_picture = game.optString("g_load_picture");
                String g_description_format = game.optString("g_description_format");
                main.setG_id(g_id);
                main.setA_load_picture(a_load_picture);
                main.setG_top_picture(g_top_picture);
                main.setG_description_format(g_description_format);
                main.setFirsts(firsts);

            }else{

                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply missing nav_info or game gives no Main, not a half-filled one.
            main = null;

        }

        return main;
    }
}
