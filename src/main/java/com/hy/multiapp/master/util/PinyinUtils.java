package com.hy.multiapp.master.util;

public class PinyinUtils {
    /**
     * 大小写
     */
    public enum CaseMode { UPPERCASE, LOWERCASE, FIRSTUPPER };

    /**
     * Shared by every call; format() overwrites its case setting each time before converting.
     */
    static i.a.a.k.b outputFormat = new i.a.a.k.b();

    static {
        // 初始化format
        outputFormat.e(i.a.a.k.a.b);
        outputFormat.f(i.a.a.k.c_2.c);
    }

    /**
     * 格式化文本
     * @param text 中文文本
     * @param separator 分隔符
     * @param mode 中文文本字母大小写模式
     * @return 文本
     * @throws i.a.a.k.e.a
     */
    public static String format(String text, String separator, CaseMode mode) throws i.a.a.k.e.a {
        // Null, empty or whitespace-only text gives an empty string, never null.
        if (text == null || text.trim().length() == 0) {
            return "";
        }

        if (mode == CaseMode.UPPERCASE) {
            // 全部大写
            text = text.toUpperCase();
            outputFormat.e(i.a.a.k.a.b);
        } else {
            // 全部小写
            text = text.toLowerCase();
            outputFormat.e(i.a.a.k.a.c);
        }

        int length = text.length();
        String result = "";
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // Characters up to 128 are copied unchanged and get no separator.
            if (c <= 128) {
                result += c;
                continue;
            }

            String[] pinyinArray = i.a.a.e_2.i(c, outputFormat);
            // A character with no conversion result is kept as it is, with no separator after it.
            if (pinyinArray == null) {
                result += c;
                continue;
            }

            // Only the first reading is used.
            String pinyin = pinyinArray[0];
            // FIRSTUPPER takes the lowercase branch above, then capitalises the first letter of
            // each reading.
            if (mode == CaseMode.FIRSTUPPER) {
                pinyin = (pinyinArray[0].toUpperCase()).charAt(0) + pinyin.substring(1);
            }
            // The separator follows every converted character except the last one in the text.
            result += pinyin + (index == text.length() - 1 ? "" : separator);
        }
        return result.trim();
    }

}
