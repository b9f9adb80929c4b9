package com.zenranor.account;

/**
 * A signed-in account: the sign-in type, and the access token and user name that the fetches fill in.
 */
public class SsoAccount {

    public final int type;
    public String token;
    public String name;

    public SsoAccount(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SsoAccount{type=" + type + ", name=" + name + ", token=" + token + "}";
    }
}
