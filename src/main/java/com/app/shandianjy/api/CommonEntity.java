/*
 * Envelope around every response: a status code, a message and a payload; only code 200 counts as
 * success.
 */
package com.app.shandianjy.api;

public class CommonEntity<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isReqSuccess() {
        return code == 200;
    }
}
