/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 128-bit digest as 32 lowercase hex
 * characters. Null or whitespace-only input returns null instead of a hash.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * MD5算法实现类
 * 
 */
public final class Md5Utils {

    /**
     * 计算字符串的MD5值（十六进制）
     * 
     * @param value 待计算的字符串
     * @return 空白字符串时返回null
     */
    public static String toMd5(String value) {

        String md5Value = null;

        // The blank test uses trim, but the untrimmed value is hashed, so " a" and "a" give
        // different digests.
        if (value != null && value.trim().length() > 0) {
            String source = value;
            try {
                byte[] sourceBytes = source.getBytes("UTF-8");
                md5Value = computeMd5Hex(sourceBytes);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return md5Value;
    }

    /**
     * 计算MD5
     * 
     * @param value byte数组
     * @return
     */
    private static String computeMd5Hex(byte[] value) {

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(value);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking with 0xff makes the signed byte unsigned, so -1 becomes 255 rather than
                // a negative int.
                int val = ((int) md5Bytes[i]) & 0xff;
                // Each byte is written as two hex digits, high nibble first, so 10 becomes "0a"
                // and the leading zero is kept.
                hexValue.append(Integer.toHexString((val & 0xf0) >>> 4));
                hexValue.append(Integer.toHexString(val & 0xf));
            }
            return hexValue.toString();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
