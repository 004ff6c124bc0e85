// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.exception;

/** Stand-in for the missing shared framework: an error answered to the client as ApiResp. */
public class ApiException extends RuntimeException {
    public static final int DEFAULT_CODE = 500;

    private final int code;

    public ApiException(String message) {
        this(DEFAULT_CODE, message);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
