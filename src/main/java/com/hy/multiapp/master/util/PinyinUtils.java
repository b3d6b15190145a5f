/*
 * Converts text containing Chinese characters to toneless pinyin with pinyin4j, joining syllables
 * with a caller-supplied separator. One static output format is shared, and format resets its case
 * type on every call, so concurrent calls with different modes can affect each other's output.
 */
package com.hy.multiapp.master.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    /**
     * 大小写
     */
    public enum CaseMode { UPPERCASE, LOWERCASE, FIRSTUPPER };

    /**
     * Shared by every call to format and not synchronized; its case type is whatever the most
     * recent call set.
     */
    static HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();

    static {
        // 初始化format
        outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 格式化文本
     * @param text 中文文本
     * @param separator 分隔符
     * @param mode 中文文本字母大小写模式
     * @return 文本
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    public static String format(String text, String separator, CaseMode mode) throws BadHanyuPinyinOutputFormatCombination {
        // Null, empty or all-whitespace input returns an empty string before the shared format is
        // touched.
        if (text == null || text.trim().length() == 0) {
            return "";
        }

        if (mode == CaseMode.UPPERCASE) {
            // 全部大写
            text = text.toUpperCase();
            outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        } else {
            // 全部小写
            text = text.toLowerCase();
            outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        }

        int length = text.length();
        String result = "";
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // Characters up to code 128 are copied without a separator. For example, format("中a文",
            // "-", LOWERCASE) gives "zhong" + "-" + "a" + "wen" = "zhong-awen".
            if (c <= 128) {
                result += c;
                continue;
            }

            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, outputFormat);
            // Characters pinyin4j has no reading for are kept unchanged, like ASCII.
            if (pinyinArray == null) {
                result += c;
                continue;
            }

            // Only the first reading is used when a character has several.
            String pinyin = pinyinArray[0];
            // FIRSTUPPER goes through the lowercase branch above, then capitalizes the first
            // letter, so "zhong" becomes "Zhong".
            if (mode == CaseMode.FIRSTUPPER) {
                pinyin = (pinyinArray[0].toUpperCase()).charAt(0) + pinyin.substring(1);
            }
            result += pinyin + (index == text.length() - 1 ? "" : separator);
        }
        // No separator follows the last character, so trim only removes whitespace copied from the
        // ends of the input.
        return result.trim();
    }

}
