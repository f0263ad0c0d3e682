/*
 * Parses a list-of-users response: the top-level code and text go to the BaseData fields, and the
 * "data" array is handed back to Gson as a string and mapped into a LinkedList of UserData. Each
 * element is filled by field name, just as UserData.create fills a single profile. Input that is
 * not a JSON object yields null.
 */
package com.ralralio.wanwo.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataList extends BaseData {

    private List<UserData> dataList;

    public static UserDataList create(String data){

        UserDataList dataList = new UserDataList();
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

            Type type = new TypeToken<LinkedList<UserData>>() {}.getType();
            Gson gson = new Gson();

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // Callers must expect a null list, not an empty one, when "data" is missing, is not an
            // array, or has no elements.
            if (jsonArray != null && jsonArray.length()>0) {
                LinkedList<UserData> userList = gson.fromJson(jsonArray.toString(), type);
                dataList.setDataList(userList);
            }
        }
        return dataList;
    }

    public List<UserData> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserData> dataList) {
        this.dataList = dataList;
    }
}
