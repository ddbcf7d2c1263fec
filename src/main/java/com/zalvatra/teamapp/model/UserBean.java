/*
 * Carries numeric ids for the user and the unit, an auth value, two account times as text, the
 * user and unit names, a data-source string and an avatar URL. Only getters exist, so the fields
 * are set from outside the class.
 */
package com.zalvatra.teamapp.model;

/**
 * Login payload (data of open/user/login).
 */
public class UserBean {
    private int id;
    private int unitId;
    /**
     * Kept as an opaque string; nothing here parses or checks it.
     */
    private String auth;
    private String createTime;
    private String overTime;
    private String userName;
    private String unitName;
    private String dbResource;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getAuth() {
        return auth;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getDbResource() {
        return dbResource;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
