/*
 * Builds a WeeklySignData from a flat JSON response, reading code, text, img and name all from the
 * top level with no "data" wrapper. Text that does not parse returns null.
 */
package com.ralralio.wanwo.data;

import org.json.JSONObject;

public class WeeklySignData extends BaseData{

    private String img;
    private String name;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static WeeklySignData create(String data){
        WeeklySignData weeklySignData = new WeeklySignData();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        }catch (Exception e){
            jsonObject = null;
        }
        if(jsonObject == null){
            weeklySignData = null;
        }else{
            weeklySignData.setCode(jsonObject.optInt("code"));
            weeklySignData.setMsg(jsonObject.optString("text"));
            // A missing img or name becomes an empty string, not null, so an emptiness check
            // rather than a null check shows whether the server sent them.
            weeklySignData.setImg(jsonObject.optString("img"));
            weeklySignData.setName(jsonObject.optString("name"));
        }
        return weeklySignData;
    }
}
