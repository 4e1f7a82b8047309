package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串操作的工具类
 * 
 */
public final class StringUtils {

    /**
     * 该字符串不为null, 并且该去除头尾空白符后长度大于0
     * 
     * @param str
     * @return
     * */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 获取当前日期
     * 
     * @param format 日期表达式
     * @return 日期字符串
     */
    private static String formatCurrentDate(String format) {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(date);
    }

    /**
     * 当字符串为空（System.isEmpty）时，返回 null
     * 
     * @param str 字符串
     * @return 字符串 或 null
     */
    private static String nullIfEmpty(String str) {
        return isEmpty(str) ? null : str;
    }

    /**
     * 判断字符串是否为空（System.isEmpty）
     * 
     * @param str 字符串
     * @return 字符串 是否为空（System.isEmpty）
     */
    private static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, matching isNotBlank's rule.
        return str == null || "".equalsIgnoreCase(str.trim());
    }

    /**
     * 判断字符串是否由数字组成
     * 
     * @param val
     *            需要判断的字符串
     * @return 是/否
     */
    private static boolean isNumeric(String val) {
        int len = val.length();
        // Scans from the end; an empty string returns true, and null throws. Character.isDigit
        // accepts non-ASCII digits too.
        while (--len >= 0) {
            if (!Character.isDigit(val.charAt(len))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将null转化为"" (表拉示空)（System.isEmpty）
     * 
     * @param str 字符串
     * @return 字符串 或 ""（空字符串），如果str = null 或 空（System.isEmpty）
     */
    private static String trimToEmpty(String str) {
        // Whitespace-only input becomes "", and other input is returned trimmed.
        return isEmpty(str) ? "" : str.trim();
    }
}
