// Stand-in for the Baijiayun SDKs' network error.
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
