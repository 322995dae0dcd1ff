// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.model): the answer to a request.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
