/*
 * Turns a JSON reply string into one Strategy article with its ordered list of StrategyContent
 * blocks. The top-level status decides the path: "success" reads the data object, and anything
 * else logs error_message and yields null. Any JSON failure along the way is caught, so callers
 * get either a filled Strategy or null and must check for null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveArticle {
    String           TAG = "ReolveArticle";
    public Strategy reolve(Context context, String data) {
        Strategy strategy = null;
        try {
            JSONObject all = new JSONObject(data);
            // getString throws when the status key is absent, which lands in the catch and returns
            // null.
            String status = all.getString("status");
            if(status.equals("success")){
                JSONObject da = all.getJSONObject("data");
                strategy = new Strategy();
                strategy.setAt_id(da.optInt("at_id"));
                strategy.setA_id(da.optInt("a_id"));
                strategy.setA_title(da.optString("a_title"));
                strategy.setA_img_show_number(da.optInt("a_img_show_number"));
                Log.i(TAG, "strategy.getA_img_show_number()：" + strategy.getA_img_show_number());
                List<StrategyContent> list = new ArrayList<StrategyContent>();
                // Blocks are kept in reply order. A missing field falls back to the opt defaults:
                // 0 for numbers and an empty string for text.
                JSONArray ja =da.getJSONArray("a_content_format");
                for (int j  = 0; j< ja.length() ;j++) {
                    JSONObject jg = (JSONObject) ja.get(j);
                    StrategyContent strategyContent = new StrategyContent();
                    strategyContent.setType(jg.optString("type"));
                    strategyContent.setStyle(jg.optString("style"));
                    strategyContent.setContent(jg.optString("content"));
                    strategyContent.setWidth(jg.optInt("width"));
                    strategyContent.setHeight(jg.optInt("height"));
                    list.add(strategyContent);
                }
                strategy.setStrategyContents(list);
            }else{

                // Any status other than success, including an unknown one, ends here with strategy
                // still null.
                String error = all.getString("error_message");
                Log.e(TAG, "error:" + error);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without its data or content blocks gives no article.
            strategy = null;

        }

        return strategy;
    }
}
