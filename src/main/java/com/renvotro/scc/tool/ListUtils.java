package com.renvotro.scc.tool;

import java.util.Collection;
import java.util.Iterator;

public class ListUtils {
  private static final String TAG = "ListUtils";

    /**
     * 集合是否为空
     * @param list 集合数据
     * @return true 空
     */
    public static boolean isEmpty(Collection list) {
        if (list == null || list.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * 集合是否不为空
     * @param list 集合数据
     * @return true 不为空
     */
    public static boolean isNotEmpty(Collection list) {
        return !isEmpty(list);
    }

    /**
     * 将集合中的数据拼接成字符串
     * @param list      集合
     * @param separator 分隔符
     * @return 拼接后的字符串
     */
    public static String listToStrings(Collection list, String separator) {
        // Null or empty gives "", and one element gives its toString with no separator. For
        // example, [a, b, c] with "," gives "a,b,c".
        if(list == null) {
            return "";
        }

        Iterator it = list.iterator();
        if (!it.hasNext()) {
            return "";
        }

        String first = it.next().toString();
        if (!it.hasNext()) {
            return first;
        }

        // Elements after the first go through StringBuilder.append, so a null element becomes
        // "null".
        StringBuilder sb = new StringBuilder(64);
        sb.append(first);
        while (it.hasNext()) {
            sb.append(separator);
            sb.append(it.next());
        }
        return sb.toString();
    }
}
