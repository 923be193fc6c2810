/*
 * Holds the result of a login or a phone binding: a token, plus the member's record nested under
 * data.member_info. Every member field is kept as a string, including id, sex, type and the state
 * flags, so callers compare text rather than numbers. A reader has to go through getData() and
 * then getMember_info() before reaching any profile field.
 */
package com.ralbenix.hnpuser.bean.responbean;

/**
 * Answer of auth/login and auth/bindmobild: the token and the member.
 */
public class LoginResponBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The token sits beside member_info, not inside it, so it is read from DataBean directly.
         */
        private String token;
        private MemberInfoBean member_info;

        public String getToken() {
            return token;
        }

        public MemberInfoBean getMember_info() {
            return member_info;
        }

        public static class MemberInfoBean {
            private String member_id;
            private String member_mobile;
            private String member_name;
            private String member_avatar;
            private String member_sex;
            private String member_type;
            private String weixin_unionid;
            private String joinin_state;
            private String member_mobile_bind;

            public String getMember_id() {
                return member_id;
            }

            public String getMember_mobile() {
                return member_mobile;
            }

            public String getMember_name() {
                return member_name;
            }

            public String getMember_avatar() {
                return member_avatar;
            }

            public String getMember_sex() {
                return member_sex;
            }

            public String getMember_type() {
                return member_type;
            }

            public String getWeixin_unionid() {
                return weixin_unionid;
            }

            public String getJoinin_state() {
                return joinin_state;
            }

            public String getMember_mobile_bind() {
                return member_mobile_bind;
            }
        }
    }
}
