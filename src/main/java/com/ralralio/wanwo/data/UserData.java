/*
 * Holds a user profile and builds it from a response whose "data" object Gson maps onto the
 * fields, matching JSON keys to field names exactly, so keys such as "userID" or "isSignedToday"
 * must use this spelling and case. create first parses the text with org.json to confirm it is an
 * object and to pick out "data". Gson then replaces the blank instance, and the top-level code and
 * text are written onto whichever instance is returned. The getters and setters only read and
 * write the fields.
 */
package com.ralralio.wanwo.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class UserData extends BaseData{

    /**
     * 用户ID
     */
    private String userID;
    /**
     * 昵称
     */
    private String userName;
    /**
     * 头像url
     */
    private String userIcon;
    /**
     * 微信ID
     */
    private String wechatID;
    /**
     * 手机号
     */
    private String userTel;
    /**
     * 性别
     */
    private String gender;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 签名
     */
    private String signature;
    /**
     * 邀请码
     */
    private String inviteCode;
    /**
     * 邀请人数
     */
    private String invited;
    /**
     * 累计签到时间
     */
    private String attendance;
    /**
     * 穿戴勋章ID
     */
    private String medalID;
    /**
     * 今日是否已签到
     */
    private boolean isSignedToday;
    /**
     * 显示金晶点数
     */
    private String crystal;
    /**
     * 荧光刷数量
     */
    private String speedUp;
    /**
     * 佩戴的勋章图片
     */
    private String medalIcon;
    /**
     * 排名
     */
    private String rank;
    /**
     * 已输入的邀请码
     */
    private String usedInviteCode;

    /**
     * 微信名
     */
    private String wechatName;
    /**
     * 微信头像
     */
    private String wechatIcon;

    /**
     * Like the fields above, dress, account and accountType are set only from keys of the same
     * name in "data" or through their setters.
     */
    private String dress;

    private String account;
    private String accountType;

    public String getUserID() {
        return userID;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getWechatID() {
        return wechatID;
    }

    public void setWechatID(String wechatID) {
        this.wechatID = wechatID;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInvited() {
        return invited;
    }

    public void setInvited(String invited) {
        this.invited = invited;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getMedalID() {
        return medalID;
    }

    public void setMedalID(String medalID) {
        this.medalID = medalID;
    }

    /**
     * Gson sets this from the key "isSignedToday", not "signedToday"; a missing key leaves it
     * false.
     */
    public boolean isSignedToday() {
        return isSignedToday;
    }

    public void setSignedToday(boolean signedToday) {
        isSignedToday = signedToday;
    }

    public String getCrystal() {
        return crystal;
    }

    public void setCrystal(String crystal) {
        this.crystal = crystal;
    }

    public String getSpeedUp() {
        return speedUp;
    }

    public void setSpeedUp(String speedUp) {
        this.speedUp = speedUp;
    }

    public String getMedalIcon() {
        return medalIcon;
    }

    public void setMedalIcon(String medalIcon) {
        this.medalIcon = medalIcon;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getUsedInviteCode() {
        return usedInviteCode;
    }

    public void setUsedInviteCode(String usedInviteCode) {
        this.usedInviteCode = usedInviteCode;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getWechatIcon() {
        return wechatIcon;
    }

    public void setWechatIcon(String wechatIcon) {
        this.wechatIcon = wechatIcon;
    }

    public void setDress(String dress) {
        this.dress = dress;
    }

    public String getDress() {
        return dress;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns null when data does not parse as a JSON object. Without a "data" object the result
     * is an empty UserData that carries only code and msg.
     */
    public static UserData create(String data){
        // This blank instance is the result only when "data" is not an object; the Gson branch
        // below swaps in a newly built instance.
        UserData userData = new UserData();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        }catch (Exception e){
            jsonObject = null;
        }
        if(jsonObject == null){
            userData = null;
        }else{
            // A "data" value that is null, a string or an array is taken as no profile.
            if(jsonObject.optJSONObject("data") != null){
                // The TypeToken gives the plain UserData type; Gson builds the object by
                // reflection, and fields whose keys are absent stay null or false.
                Type type = new TypeToken<UserData>() {}.getType();
                Gson gson = new Gson();
                // Gson fills each String field from either a JSON string or a number, so
                // "invited": 12 becomes "12"; an object or array under such a key makes fromJson
                // throw, and that exception is outside the try and reaches the caller.
                userData = gson.fromJson(jsonObject.optJSONObject("data").toString(), type);
            }
            // This runs after the Gson step, so the result carries the top-level code and text;
            // "text" is stored through setMsg, and a missing key gives 0 or an empty string.
            userData.setCode(jsonObject.optInt("code"));
            userData.setMsg(jsonObject.optString("text"));
        }
        return userData;
    }
}
