/*
 * Two callbacks: one gets the exception, the other the token type, account name and token.
 */
package com.elvator.support.auth;

public interface IDAuthTask {

	void onExecuteError(Exception e);

	void taskOk(String authTokenType, String accountName, String token);
}
