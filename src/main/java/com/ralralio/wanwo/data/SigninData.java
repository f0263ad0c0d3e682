/*
 * Turns a sign-in response string into a SigninData by reading top-level JSON keys with org.json's
 * opt getters, so a missing key gives an empty string or 0 instead of an error. Text that fails to
 * parse makes create return null, so callers must check for null before reading any field.
 */
package com.ralralio.wanwo.data;

import android.util.Log;

import org.json.JSONObject;

public class SigninData extends BaseData{

    private String status;
    private String award;
    private String param;
    private int today;

    public static SigninData create(String data){
        // Logs the raw response at error level under the tag "xlz" on every call, before parsing,
        // so even unparseable input shows up in the log.
        Log.e("xlz", "signdata = "+data);
        SigninData signinData = new SigninData();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        }catch (Exception e){
            jsonObject = null;
        }
        if(jsonObject == null){
            signinData = null;
        }else{
            signinData.setCode(jsonObject.optInt("code"));
            signinData.setMsg(jsonObject.optString("text"));
            signinData.setStatus(jsonObject.optString("status"));
            signinData.setAward(jsonObject.optString("award"));
            signinData.setParam(jsonObject.optString("param"));
            // optInt turns a missing key or non-numeric text into 0, while a numeric string such
            // as "3" is coerced to 3.
            signinData.setToday(jsonObject.optInt("today"));
        }
        return signinData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }
}
