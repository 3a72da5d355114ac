/*
 * Holds the signed-in user as one LoginItem behind a single shared instance. Each getter on
 * LoginBusiness reads the current item, and logout swaps in an empty one. A null item passed to
 * setLoginItem, and null fields passed to LoginItem, become empty values, so no getter here
 * returns null.
 */
package com.pingan.jar.utils.common;

/**
 * 当前登录用户（由接入 SDK 的宿主登记）。未登录时各项为空字符串。
 */
public class LoginBusiness {

    private static final LoginBusiness instance = new LoginBusiness();
    /**
     * Swapped as a whole and never changed in place, since LoginItem has no setters.
     */
    private LoginItem loginItem = new LoginItem();

    public static class LoginItem {
        private String sid = "";
        private String umId = "";
        private String loginUmId = "";
        private String userName = "";
        private String emplId = "";
        private String userPhoto = "";
        /**
         * False unless the full constructor is given true, so an empty item is not a guest.
         */
        private boolean guest;

        public LoginItem() {
        }

        public LoginItem(String sid, String umId, String userName, String emplId, String userPhoto, boolean guest) {
            this.sid = nonNull(sid);
            this.umId = nonNull(umId);
            // loginUmId is always a copy of umId; no constructor sets it separately.
            this.loginUmId = this.umId;
            this.userName = nonNull(userName);
            this.emplId = nonNull(emplId);
            this.userPhoto = nonNull(userPhoto);
            this.guest = guest;
        }

        public String getSid() {
            return sid;
        }

        public String getUmId() {
            return umId;
        }

        public String getLoginUmId() {
            return loginUmId;
        }

        public String getUserName() {
            return userName;
        }

        public String getEmplId() {
            return emplId;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public boolean isGuest() {
            return guest;
        }

        private static String nonNull(String s) {
            return s == null ? "" : s;
        }
    }

    public static LoginBusiness getInstance() {
        return instance;
    }

    /**
     * Synchronized together with getLoginItem, so a newly set item is visible to other threads at
     * once.
     */
    public synchronized void setLoginItem(LoginItem item) {
        loginItem = item == null ? new LoginItem() : item;
    }

    public synchronized LoginItem getLoginItem() {
        return loginItem;
    }

    public void logout() {
        setLoginItem(null);
    }

    /**
     * Each getter fetches the item afresh, so two getters called in a row can describe different
     * users if a login happens between them.
     */
    public String getSid() {
        return getLoginItem().getSid();
    }

    /** 登录接口使用的 sid，与当前会话的 sid 相同 */
    public String getLoginSid() {
        // Returns the same value as getSid.
        return getLoginItem().getSid();
    }

    public String getUmid() {
        return getLoginItem().getUmId();
    }

    public String getLoginUmid() {
        return getLoginItem().getLoginUmId();
    }

    public String getUserName() {
        return getLoginItem().getUserName();
    }

    public String getEmplId() {
        return getLoginItem().getEmplId();
    }

    public String getUserPhoto() {
        return getLoginItem().getUserPhoto();
    }

    public boolean isGuestLogin() {
        return getLoginItem().isGuest();
    }
}
