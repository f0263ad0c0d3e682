/*
 * Builds a TagDataList from a response whose "data" key holds an array. Code and text are copied
 * from the top level, and Gson turns the array into a LinkedList of TagData. Input that does not
 * parse as a JSON object returns null.
 */
package com.ralralio.wanwo.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagDataList extends BaseData {

    private List<TagData> dataList;

    public static TagDataList create(String data){

        TagDataList dataList = new TagDataList();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        }catch (Exception e){
            jsonObject = null;
        }
        if(jsonObject == null){
            dataList = null;
        }else{
            dataList.setCode(jsonObject.optInt("code"));
            dataList.setMsg(jsonObject.optString("text"));

            Type type = new TypeToken<LinkedList<TagData>>() {}.getType();
            Gson gson = new Gson();

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // An absent, non-array or empty "data" leaves dataList null rather than an empty list;
            // for {"code":0,"text":"ok","data":[]} getDataList() returns null while code is 0 and
            // msg is "ok".
            if (jsonArray != null && jsonArray.length()>0) {
                LinkedList<TagData> tagList = gson.fromJson(jsonArray.toString(), type);
                dataList.setDataList(tagList);
            }
        }
        return dataList;
    }

    public List<TagData> getDataList() {
        return dataList;
    }

    public void setDataList(List<TagData> dataList) {
        this.dataList = dataList;
    }
}
