package com.ralralio.wanwo.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A reply whose "data" is an array of items of one class. The list stays null when "data" is
 * absent or not an array.
 */
public class DataList<T> extends BaseData {

    private List<T> list;

    /**
     * Returns null when data does not parse as a JSON object.
     */
    public static <T> DataList<T> create(String data, Class<T> itemClass) {
        DataList<T> dataList = new DataList<T>();
        return dataList.fill(data, itemClass) ? dataList : null;
    }

    @SuppressWarnings("unchecked")
    protected boolean fill(String data, Class<T> itemClass) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            return false;
        }
        setCode(jsonObject.optInt("code"));
        setMsg(jsonObject.optString("text"));
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            list = (List<T>) new Gson().fromJson(jsonArray.toString(),
                    TypeToken.getParameterized(List.class, itemClass).getType());
        }
        return true;
    }

    public List<T> getList() {
        return list;
    }
}
