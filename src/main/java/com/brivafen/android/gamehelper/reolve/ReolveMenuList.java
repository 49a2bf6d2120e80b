/*
 * Builds the side menu from a JSON reply. A fixed home entry comes first, then each server menu
 * item whose n_open_android is 1, then a fixed user settings entry last. Server icon numbers 0 to
 * 5 map to drawable ids, and any other number maps to the all icon. Only the first entry starts
 * selected, and non-success statuses log error_message and return null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.leitingzhanji.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveMenuList {
    String TAG = "ReolveMenuList";
    public List<Menu> reolve(Context context, String data,int type) {
        List<Menu> list = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            if(status.equals("success")){
                list = new ArrayList<Menu>();
                 JSONArray jsonArray = all.getJSONArray("list");
                // The home entry, labelled 返回首页 (back to home), gets only a name and the home
                // icon, with no ids set.
                Menu menu = new Menu();
                menu.setN_name("返回首页");
                menu.setN_icon_index(R.drawable.slider_home);
                list.add(menu);
                for(int i = 0;i<jsonArray.length();i++)
                {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    // Items without n_open_android read as 0 and are left out, as is any value
                    // other than 1.
                    int flag = obj.optInt("n_open_android");
                    if(1 == flag){
                        menu = new Menu();
                        menu.setG_id(obj.optInt("g_id"));
                        menu.setAt_id(obj.optInt("at_id"));
                        menu.setT_ids(obj.optString("t_ids"));
                        menu.setN_name(obj.optString("n_name"));
                        menu.setNt_id(obj.optInt("nt_id"));
                        menu.setVideo_type(obj.optString("video_type"));
                        // n_icon_index is replaced by a drawable resource id here, so after
                        // parsing it holds R.drawable values rather than server numbers. For
                        // example, 3 becomes slider_guide and 9 becomes slider_all.
                        int icon =  obj.optInt("n_icon_index");
                        if(icon == 0){
                            menu.setN_icon_index(R.drawable.slider_home);
                        }else if(icon == 1){
                            menu.setN_icon_index(R.drawable.slider_strategy);
                        }else if(icon == 2){
                            menu.setN_icon_index(R.drawable.slider_notice);
                        }else if(icon == 3){
                            menu.setN_icon_index(R.drawable.slider_guide);
                        }else if(icon == 4){
                            menu.setN_icon_index(R.drawable.slider_screenshot);
                        }else if(icon == 5){
                            menu.setN_icon_index(R.drawable.slider_recommend);
                        }else{
                            menu.setN_icon_index(R.drawable.slider_all);
                        }
                        list.add(menu);
                    }
                }
                // The user settings entry, 用户设置, is added after the loop so that on success it
                // comes last.
                menu = new Menu();
                menu.setN_name("用户设置");
                menu.setN_icon_index(R.drawable.slider_user);
                list.add(menu);
                // Sets select on every entry, so that only the home entry at index 0 starts
                // selected.
                for(int j = 0 ;j<list.size();j++){
                    if(j == 0){
                        list.get(j).setSelect(true);
                    }else{
                        list.get(j).setSelect(false);
                    }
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
