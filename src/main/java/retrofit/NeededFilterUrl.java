/*
 * Decides whether a URL matches any entry in a shared, mutable filter list by folding the whole
 * list into one alternation regex. needFilter rebuilds the pattern from the current list on every
 * call, then requires the regex to match the entire URL. When the list is empty, the last compiled
 * pattern stays in use. At start that pattern is ".", which matches only one-character strings.
 */
package retrofit;

import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NeededFilterUrl {
    public static String rule = ".";
    public static Pattern pattern = Pattern.compile(rule);

    public static List<String> filter = new ArrayList<>();

    private static StringBuilder builder = new StringBuilder();

    private static synchronized void buildPattern() {
        builder.setLength(0);
        if(filter!=null&&filter.size()>0) {
            for (String s : filter) {
                // Version path segments become wildcards: "a/v2/b" turns into "a/v[0-9_]+/b", so
                // any numbered version matches. All other characters in an entry are used as regex
                // syntax.
                String url = s.replaceAll("/v[0-9]+/", "/v[0-9_]+/");
                builder.append("(").append(url).append(")|");
            }
            // Drops the trailing "|" left by the loop, giving for example "(x)|(y)".
            builder.delete(builder.length() - 1, builder.length());
            LogUtils.w("FilterUrl",builder.toString());
            rule = ".*("+builder+").*";
            LogUtils.w("FilterUrl","rule:"+rule);
            pattern = Pattern.compile(rule);
        }

    }


    public static boolean needFilter(String url){
        try {
            buildPattern();
            Matcher matcher = pattern.matcher(url);
            boolean b = matcher.matches();
            LogUtils.w("FilterUrl", "is need to filter " + b);
            return b;
        }catch (Exception e){
            // Any failure during the rebuild or the match, such as an entry that is not a valid
            // regex, counts as no match.
            return false;
        }
    }
}
