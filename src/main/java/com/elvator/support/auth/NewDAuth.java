package com.elvator.support.auth;

/**
 * The sync screens' name for DAuth's token holder: getInstance, getAuthToken, setAuthToken and
 * isLogin are DAuth's, so both names share one token.
 */
public class NewDAuth extends DAuth {
}
