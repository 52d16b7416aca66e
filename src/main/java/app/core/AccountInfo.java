/*
 * Plain mutable holder bundling an account, its auth data, package name and scope.
 */
package app.core;

import android.accounts.Account;

public final class AccountInfo {
    public Account account;
    public AuthData authData;
    public String packageName;
    public String scope;
}
