package com.zalvatra.teamapp.model.request;

/**
 * Body of open/user/login. Holds the password: never log it.
 */
public class LoginBeanRequest {
    private String loginName;
    private String password;
    private String type;
    private String code;

    public LoginBeanRequest(String loginName, String password, String type, String code) {
        this.loginName = loginName;
        this.password = password;
        this.type = type;
        this.code = code;
    }
}
