package com.sylatia.diapers.tools;

public class CommonUtils {

    /**
     * Two upper-case hex digits a byte, no separators: 08 00 gives "0800".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
