// Stand-in for the Facebook login SDK's login result.
package com.facebook.login;

public class LoginResult {
}
