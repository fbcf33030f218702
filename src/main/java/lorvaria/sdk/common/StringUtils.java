package lorvaria.sdk.common;

public class StringUtils {

    // null 或 ""
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // null 或只有空白字符
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    // 姓名打码：保留第一个字符，其余变成 *
    public static String toStar(String name) {
        if (isEmpty(name)) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name.charAt(0));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    // 身份证打码：保留前 4 位和后 4 位
    public static String idcardToStart(String idcard) {
        if (idcard == null || idcard.length() <= 8) {
            return idcard;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(idcard.substring(0, 4));
        for (int i = 4; i < idcard.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(idcard.substring(idcard.length() - 4));
        return sb.toString();
    }

    // 非空且每个字符都是中文
    public static boolean isChinese(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!ChineseUtil.isChinese(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
