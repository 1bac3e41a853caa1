// Stand-in for the Tapjoy SDK, which no registry here serves: an error the SDK reports.
package com.tapjoy;

public class TJError {

    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
