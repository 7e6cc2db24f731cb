/*
 * Checked exception with a fixed English message for an app signature mismatch.
 */
package com.drateno.analytics.exception;

/**
 * 应用签名与drateno_games_config中的check_sign不符
 */
public class Yodo1CheckSignException extends Exception {

    public Yodo1CheckSignException() {
        super("app signature does not match check_sign");
    }
}
