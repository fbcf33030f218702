/*
 * Classifies characters by Unicode block to tell whether a char or a string holds CJK ideographs
 * or related punctuation and width forms.
 */
package lorvaria.sdk.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseUtil {

    /**
     * 判断是否为中文字符
     *
     * @param c
     * @return
     */
    public static boolean isChinese(char c) {
        // The check includes punctuation and fullwidth forms, so a fullwidth comma or a general
        // punctuation mark such as an em dash counts as Chinese, not only ideographs.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Example: '中' is in CJK Unified Ideographs and returns true; 'a' is in Basic Latin and
        // returns false.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否为中文字符串
     *
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        // Returns at the first matching char; an empty string gives false, and a null one throws.
        char[] ch = str.toCharArray();
        for (char c : ch) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 中文是否包含 穿一个汉字
     *
     * @param charname
     * @return
     */
    public static boolean isChineseWord(char charname) {
        char[] chars = {charname};
        Pattern patt = Pattern.compile("");
        Matcher matcher = patt.matcher(new String(chars));
        if (matcher.find()) {
            return true;
        }
        return false;
    }
    /**
     * 中文是否包含 穿字符串
     *
     * @param charname
     * @return
     */
    public static boolean containsChineseWords(String charname) {
        Pattern patt = Pattern.compile("");
        Matcher matcher = patt.matcher(charname);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
}
