package com.VALREVIO.ChengHao.Other;

public class HexConver {

    /**
     * Upper-case hex, two characters a byte: {0x01, (byte) 0xAB} gives "01AB".
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // & 0xFF keeps negative bytes to two digits: (byte) 0xAB gives "AB".
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Binary digits of a hex string, zero-padded on the left to length: ("5", 8) gives "00000101".
     */
    public static String hexadecimalToBinary(String hex, int length) {
        // Throws NumberFormatException on non-hex text. Longer results are not cut: ("1F", 3)
        // gives "11111".
        StringBuilder binary = new StringBuilder(Integer.toBinaryString(Integer.parseInt(hex, 16)));
        while (binary.length() < length) {
            binary.insert(0, '0');
        }
        return binary.toString();
    }
}
