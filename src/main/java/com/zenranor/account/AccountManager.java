/*
 * Holds one process-wide AccountManager whose saveAccount replaces any earlier account with the
 * given one.
 */
package com.zenranor.account;

/**
 * Keeps the account that signed in.
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();
    private SsoAccount account;

    public static AccountManager getInstance() {
        return instance;
    }

    public void saveAccount(SsoAccount account) {
        this.account = account;
    }
}
