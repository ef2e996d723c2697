/*
 * Turns bytes into lowercase hex, two digits each; a negative byte such as -1 prints as "ff".
 */
package app.core;

public class Hex {
    public static String toHexString(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
