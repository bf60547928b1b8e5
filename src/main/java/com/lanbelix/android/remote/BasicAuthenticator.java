/*
 * Supplies one fixed username and password whenever the platform's URL connections ask for
 * password authentication; HttpFetcher installs it as the process-wide default.
 */
package com.lanbelix.android.remote;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class BasicAuthenticator extends Authenticator {
    final String username;
    final String password;

    BasicAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(this.username, this.password.toCharArray());
    }
}
