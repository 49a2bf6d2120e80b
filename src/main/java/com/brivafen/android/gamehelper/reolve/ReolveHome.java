/*
 * Parses a paged article list reply into a Home holding Strategy items, page_total and a status of
 * success. For each article it reads the content blocks, then derives preview fields from them: up
 * to three image thumbnails and the first text block as a summary. The status "empty" logs
 * error_message and returns null, as does any other status or a JSON failure before the Home
 * exists. A Home created before a failure is returned as it stands.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveHome {
    String TAG = "ReolveHome";
    public Home reolve(Context context, String data,int type) {
        Home home = null;
        try {
            JSONObject all = new JSONObject(data);
            String status = all.getString("status");
            // Only "empty" and "success" are handled; any other status returns null without
            // logging.
            if(status.equals("empty")){
                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }else if(status.equals("success")) {
                // home is created before the list is parsed, so a JSON error inside the loop
                // returns this Home with no list or status set.
                home = new  Home();
                List<Strategy>  list = new ArrayList<>();
                JSONArray jsonArray = all.getJSONArray("article_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.i(TAG,"i:"+i);
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    Strategy strategy = new Strategy();
                    List<StrategyContent> strategyContents = new ArrayList<>();
                    strategy.setAt_id(obj.optInt("at_id"));
                    strategy.setA_id(obj.optInt("a_id"));
                    strategy.setA_title(obj.optString("a_title"));
                    strategy.setA_img_show_number(obj.optInt("a_img_show_number"));
                    Log.i(TAG, "strategy.getA_img_show_number()：" + strategy.getA_img_show_number());
                    // getJSONArray throws when an article lacks a_content_format, which ends the
                    // whole parse rather than skipping that article.
                    JSONArray ja = obj.getJSONArray("a_content_format");
                    for (int j  = 0; j< ja.length() ;j++) {
                        Log.i(TAG, "j:" + j);
                        JSONObject jg = (JSONObject) ja.get(j);
                        StrategyContent strategyContent = new StrategyContent();
                        strategyContent.setType(jg.optString("type"));
                        strategyContent.setStyle(jg.optString("style"));
                        strategyContent.setContent(jg.optString("content"));
                        strategyContent.setWidth(jg.optInt("width"));
                        strategyContent.setHeight(jg.optInt("height"));
                        strategyContents.add(strategyContent);
                    }
                    // Picks thumbnails from "img" blocks only, and imageCount counts the images seen.
                    // When a_img_show_number is 1, the first image goes to pic1 and the loop
                    // stops. Otherwise the first three images fill pic1, pic2 and pic3 in order.
                    // For example, images at blocks 1, 4 and 6 give those three blocks. Fewer
                    // images leave the later pics unset.
                    int imageCount = 0;
                    // The a_img_show_number check runs first on each img block, so when that value
                    // is 1 the imageCount branches are never reached.
                    for(int  q = 0;q < strategyContents.size();q++){
                        StrategyContent strategyContent = strategyContents.get(q);

                        if("img".equals(strategyContents.get(q).getType()))
                        {
                            if(strategy.getA_img_show_number() == 1){
                                strategy.setPic1(strategyContent.getContent());
                                Log.i(TAG, "strategy.getPic1()：" + strategy.getPic1());
                                break;
                            }else if(imageCount == 0){
                                strategy.setPic1(strategyContents.get(q).getContent());
                                Log.i(TAG, "strategy.getPic1()：" + strategy.getPic1());
                            }
                            else if(imageCount == 1){
                                strategy.setPic2(strategyContents.get(q).getContent());
                                Log.i(TAG, "strategy.getPic2()：" + strategy.getPic2());
                            }
                            else if(imageCount == 2){
                                strategy.setPic3(strategyContents.get(q).getContent());
                                Log.i(TAG, "strategy.getPic3()：" + strategy.getPic3());
                                break;
                            }
                            imageCount++;
                        }
                    }
                    // The summary is the content of the first text block, and with no text block
                    // it stays unset. For example, blocks img, text A and text B give A.
                    for(int  l = 0;l < strategyContents.size(); l++){
                        String t = strategyContents.get(l).getType();
                        if("text".equals(t))
                        {
                            strategy.setContent(strategyContents.get(l).getContent());
                            Log.i(TAG, "strategy：" + strategy.getContent());
                            break;

                        }


                    }
                    // The full block list stays on the Strategy alongside the derived pics and
                    // summary.
                    strategy.setStrategyContents(strategyContents);
                    list.add(strategy);
                }
                // page_total becomes 0 when absent. Status is set to success only after the list
                // is complete, so a Home returned from a failed parse has no status.
                int page_total = all.optInt("page_total");
                home.setPage_total(page_total);
                home.setList(list);
                home.setStatus("success");
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return home;
    }
}
