// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.exception): a failure on the client side (no network, no file).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
