/*
 * Entity mapped by the SimpleTable and SimpleColumn annotations to table t_user, with one column
 * per private String field and member_id marked by SimpleId as the identifier. Every value,
 * including state fields such as joininState and memberMobileBind, is held as a String, so code
 * reading them as numbers or flags must convert them itself. The getters and setters hold no logic
 * and no checks, so null or empty values are stored and returned unchanged. Implementing
 * Serializable lets an instance be written and read back whole.
 */
package com.ralbenix.hnpuser.bean;

import com.simple.util.db.annotation.SimpleColumn;
import com.simple.util.db.annotation.SimpleId;
import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

/**
 * 用户实体
 */
@SimpleTable(name = "t_user")
public class User implements Serializable  {

    /**
     * 会员id 唯一id
     */
    @SimpleColumn(name = "member_id")
    @SimpleId
    private String memberId;

    /**
     * 会员 手机
     */
    @SimpleColumn(name = "member_mobile")
    private String memberMobile;

    /**
     * 会员姓名
     */
    @SimpleColumn(name = "member_name")
    private String memberName;

    /**
     * 会员头像
     */
    @SimpleColumn(name = "member_avatar")
    private String memberAvatar;

    /**
     * 会员性别
     */
    @SimpleColumn(name = "member_sex")
    private String memberSex;

    /**
     * 会员类型
     */
    @SimpleColumn(name = "member_type")
    private String memberType;

    /**
     * wechat unionid
     */
    @SimpleColumn(name = "weixin_unionid")
    private String weixinUnionid;

    /**
     * 是否加盟
     */
    @SimpleColumn(name = "joinin_state")
    private String joininState;

    /**
     * 绑定手机状态
     */
    @SimpleColumn(name = "member_mobile_bind")
    private String memberMobileBind;

    /**
     * 登录令牌
     */
    @SimpleColumn(name = "token")
    private String token;

    /**
     * Kept at 1; Java serialization compares this value when reading an instance back, and a
     * mismatch makes deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Static accessor that only returns the constant above; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * memberId is the field carrying SimpleId, yet nothing here rejects null or empty values, so
     * the caller must supply a real identifier.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getWeixinUnionid() {
        return weixinUnionid;
    }

    public void setWeixinUnionid(String weixinUnionid) {
        this.weixinUnionid = weixinUnionid;
    }

    public String getJoininState() {
        return joininState;
    }

    public void setJoininState(String joininState) {
        this.joininState = joininState;
    }

    public String getMemberMobileBind() {
        return memberMobileBind;
    }

    public void setMemberMobileBind(String memberMobileBind) {
        this.memberMobileBind = memberMobileBind;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds the text from all ten fields in declaration order, each wrapped in single quotes; a
     * null field prints as the word null, so an unset memberId appears as memberId='null'.
     */
    @Override
    public String toString() {
        return "User{" +
                "memberId='" + memberId + '\'' +
                ", memberMobile='" + memberMobile + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberAvatar='" + memberAvatar + '\'' +
                ", memberSex='" + memberSex + '\'' +
                ", memberType='" + memberType + '\'' +
                ", weixinUnionid='" + weixinUnionid + '\'' +
                ", joininState='" + joininState + '\'' +
                ", memberMobileBind='" + memberMobileBind + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
