/*
 * Parses a bare JSON array string of content blocks into a list of StrategyContent, reading type,
 * style, content, width and height from each element in order.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;

import com.brivafen.android.gamehelper.entity.StrategyContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveStrategyContent {
    String           TAG = "ReolveStrategyContent";
    public List<StrategyContent> reolve(Context context, String data) {
        List<StrategyContent> strategyContents = null;
        try {
            // The list is created before parsing, so invalid JSON gives an empty list and a
            // failure partway gives the blocks read so far. The catch path never returns null.
            strategyContents = new ArrayList<StrategyContent>();
            JSONArray ja =new JSONArray(data);
            for (int j  = 0; j< ja.length() ;j++) {
                JSONObject jg = (JSONObject) ja.get(j);
                StrategyContent strategyContent = new StrategyContent();
                strategyContent.setType(jg.optString("type"));
                strategyContent.setStyle(jg.optString("style"));
                strategyContent.setContent(jg.optString("content"));
                strategyContent.setWidth(jg.optInt("width"));
                strategyContent.setHeight(jg.optInt("height"));
                strategyContents.add(strategyContent);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return strategyContents;
    }
}
