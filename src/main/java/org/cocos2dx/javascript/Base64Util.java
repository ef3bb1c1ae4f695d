/*
 * Converts between byte arrays and Base64 text through the JAXB DatatypeConverter helpers, and
 * keeps no state of its own.
 */
package org.cocos2dx.javascript;

import javax.xml.bind.DatatypeConverter;

public class Base64Util {

    // 字节数组 转 base64字符串
    public static String ByteArrToBase64Str(byte [] src){
        return DatatypeConverter.printBase64Binary(src);
    }

    public static byte [] base64StrToByteArr(String src) throws Exception {
        return DatatypeConverter.parseBase64Binary(src);
    }

}
