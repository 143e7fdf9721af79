/*
 * Validates input strings against fixed patterns: ASCII letters mixed with digits,
 * CJK-letter-digit text of at most 20 characters, CJK or Latin letters only, positive integers,
 * and a set of ASCII and full-width special symbols. Each check compiles its pattern on every
 * call. isInputLimit, checkNumberLetter and checkChineseEnglishLetter return false for null or
 * empty input.
 */
package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式工具
 */
public class RegularUtils {


    //数字和字母混合正则表达式
    private static String regNumberLetter = "^[A-Za-z0-9]+$";
    //字母、汉字和数字
    private static String regChineseNumberLetter = "[\\u4e00-\\u9fa5a-zA-Z0-9]{0,20}";
    //中文和英文字母组成，不包括数字
    private static String regChineseEnglishLetter = "^[\\u4e00-\\u9fa5a-zA-Z]+$";
    //除数字0以外的数字
    private static String regNumberNoZero = "^[1-9][0-9]*$";
    //特殊符号的匹配
    private static String regSpecialSymbols = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";


    /**
     * 判断是否字母、数字组成
     *
     * @param strValue
     * @return
     */
    public static boolean isLetterDigit(String strValue) {
        // Both flags must end true and the string must hold only ASCII letters and digits: "abc1"
        // passes, while "abc" and "123" fail; a null argument throws NullPointerException.
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < strValue.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(strValue.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(strValue.charAt(i))) {    //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        if (isDigit && isLetter && strValue.matches("^[a-zA-Z0-9]+$")) {
            return true;
        } else {
            return false;
        }

    }

    //输入内容经过判定，只能由汉字、字母或数字组成，最多20位。
    public static boolean isInputLimit(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return false;
        } else {
            // The pattern has no anchors, but Matcher.matches() requires the whole input to fit,
            // so 21 characters fail, and so does a single symbol.
            Pattern p = Pattern.compile(regChineseNumberLetter);
            Matcher m = p.matcher(inputString);
            return m.matches();
        }
    }


    /**
     * 检验 字母、数字组合
     *
     * @param checkString
     */
    public static boolean checkNumberLetter(String checkString) {
        if (TextUtils.isEmpty(checkString)) {
            return false;
        } else {
            return Pattern.compile(regNumberLetter).matcher(checkString).matches();
        }
    }

    /**
     * 检验 中文和英文字母组成，不包括数字
     *
     * @param checkString
     */
    public static boolean checkChineseEnglishLetter(String checkString) {
        if (TextUtils.isEmpty(checkString)) {
            return false;
        } else {
            return Pattern.compile(regChineseEnglishLetter).matcher(checkString).matches();
        }
    }


    /**
     * 除数字0以外的数字和特殊符号的匹配，只有不是此类数字且为特殊符号时返回false
     *
     * @param value 数字
     */
    public static boolean checkNumberNoZero(String value) {
        boolean isMatch = false;         //定义是否符合标准
        boolean specialMatch = false;    //特殊符号
        if (!TextUtils.isEmpty(value)) {
            isMatch = Pattern.compile(regNumberNoZero).matcher(value).matches(); //验证输入的值和正则表达式是否匹配
            // The symbol pattern is a single character class, so matches() is true only when value
            // is exactly one listed symbol.
            specialMatch = Pattern.compile(regSpecialSymbols).matcher(value).matches();
        }

        // The result is false only for a single listed symbol: "@" gives false, while "0", "abc",
        // "12" and an empty string all give true.
        if (isMatch == false && specialMatch == true) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 正则表达式判断是否包含特殊符号
     *
     * @param strList
     * @return true：不包含特殊符号，false：包含特殊符号
     */
    public static boolean checkInputType(String strList) {
        Pattern pattern = Pattern.compile(regSpecialSymbols);
        Matcher matcher = pattern.matcher(strList);
        // find() looks for an occurrence anywhere, so "a@b" returns false; an empty string returns
        // true, and null throws NullPointerException.
        if (matcher.find()) {
            return false;
        } else {
            return true;
        }
    }
}
