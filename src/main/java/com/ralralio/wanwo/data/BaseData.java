package com.ralralio.wanwo.data;

import org.json.JSONObject;

/** The envelope of every server reply: "code" (0 is success) and the message in "text". */
public class BaseData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns null when data does not parse as a JSON object.
     */
    public static BaseData create(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
        BaseData baseData = new BaseData();
        baseData.setCode(jsonObject.optInt("code"));
        baseData.setMsg(jsonObject.optString("text"));
        return baseData;
    }
}
