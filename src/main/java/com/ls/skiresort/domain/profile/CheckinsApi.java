/*
 * Plain holder for the check-ins server's url, login and password. The setters store values
 * unchecked, and each value stays null until it is set.
 */
package com.ls.skiresort.domain.profile;

/**
 * Address and credentials of the check-ins server.
 */
public class CheckinsApi {
    private String url;
    private String login;
    private String password;

    public String getUrl() {
        return url;
    }

    public void setUrl(String theUrl) {
        url = theUrl;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String theLogin) {
        login = theLogin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String thePassword) {
        password = thePassword;
    }
}
