/*
 * Holds a version-check result, built by create from a response whose "data" object Gson maps onto
 * the four fields by their exact names: "isUpdate", "update_desc", "url" and "version_name". The
 * top-level code and text are written after that mapping.
 */
package com.ralralio.wanwo.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class VersionData extends BaseData{

    private boolean isUpdate;
    private String update_desc;
    private String url;
    private String version_name;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    /**
     * Returns null when data does not parse. Without a "data" object only code and msg are set, and
     * isUpdate stays false.
     */
    public static VersionData create(String data){
        VersionData versionData = new VersionData();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        }catch (Exception e){
            jsonObject = null;
        }
        if(jsonObject == null){
            versionData = null;
        }else{
            if(jsonObject.optJSONObject("data") != null){
                Type type = new TypeToken<VersionData>() {}.getType();
                Gson gson = new Gson();
                // Only the org.json parse is inside the try; if Gson cannot map a value, for
                // example an object under "url", its exception goes to the caller instead of
                // producing null.
                versionData = gson.fromJson(jsonObject.optJSONObject("data").toString(), type);
            }
            // These are set after Gson, so the outer code and text override anything mapped from
            // "data".
            versionData.setCode(jsonObject.optInt("code"));
            versionData.setMsg(jsonObject.optString("text"));
        }
        return versionData;
    }
}
