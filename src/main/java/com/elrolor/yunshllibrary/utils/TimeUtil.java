/*
 * Converts between epoch timestamps, date strings and Chinese display text for chat, list,
 * red-packet and recording screens. Every method is static and builds its own SimpleDateFormat or
 * Calendar per call, so no formatter is shared between threads and no call order is needed.
 * Parsing helpers return 0, false or null on bad input instead of throwing. The display methods
 * rest on the private day and year checks near the end and on getBetweenDay, secondToTime and
 * format. Some inputs are in seconds and others in milliseconds, as each method notes.
 */
package com.elrolor.yunshllibrary.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtil {

    /**
     * Formats in the default time zone with any SimpleDateFormat pattern; the display methods
     * below route most of their output through it.
     */
    public static String format(long millis, String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(timeStr);
        return sdf.format(new Date(millis));
    }

    public static String getTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(millis));
    }

    /**
     * Returns an empty string for null instead of throwing, and keeps only the date part.
     */
    public static String getTime(Date date) {
        if (date == null) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /***将指定格式的字符串转换为long**/
    public static long parseTime(String date, String format) {
        // An input that fails to parse returns 0, which is also the value of the epoch itself, so
        // callers cannot tell the two apart.
        SimpleDateFormat formatter1 = new SimpleDateFormat(format);
        long timestamp = 0;
        try {
            timestamp = formatter1.parse(date).getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }


    /***将yyyy-MM-dd HH:mm:ss字符串转换为long**/
    public static long parseTime(String date) {
        // Unlike the two-argument overload, a parse failure is swallowed without a log and yields
        // 0.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = 0;
        try {
            timestamp = formatter1.parse(date).getTime();
        } catch (Exception ex) {
        }
        return timestamp;
    }


    // 将指定格式的字符串转换为日期中的日
    public static long parsedate(String date, String format) {
        SimpleDateFormat formatter1 = new SimpleDateFormat(format);
        long timestamp = 0;
        try {
            // getDate gives the day of the month, 1 to 31, widened to long; a failed parse returns
            // 0.
            timestamp = formatter1.parse(date).getDate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }

    public static String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   //时间显示格式
        return format.format(new Date());
    }
    public static String getMonthTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");   //时间显示格式
        return format.format(date);
    }
    public static String getDayTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("dd");   //时间显示格式
        return format.format(date);
    }


    public static boolean isToday(String time) {
        boolean isToday = false;
        try {
            // A parse failure, including a null or malformed string, lands in the catch block and
            // returns false.
            Date saveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            long saveTime = saveDate.getTime();
            Calendar calendar = Calendar.getInstance();
            // Milliseconds elapsed since local midnight, built from the clock fields; at 10:00:00
            // this is 36,000,000.
            long todayTime = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                    + calendar.get(Calendar.MINUTE) * 60
                    + calendar.get(Calendar.SECOND)) * 1000;
            // True when the saved time is less than that span before now, so at 10:00 a 09:00
            // entry gives 3,600,000 and passes, while a later time makes the difference negative
            // and also passes.
            if (calendar.getTimeInMillis() - saveTime < todayTime) {
                isToday = true;
            }
        } catch (Exception e) {
            isToday = false;
        }
        return isToday;
    }

    /**
     * The argument order does not matter. Within one calendar year it returns the difference of
     * day-of-year numbers, so 23:59 and 00:01 on the next day give 1. Across years it counts
     * 24-hour periods, counting a started one as a whole one.
     */
    public static int getBetweenDay(long timer0, long timer1) {
        Calendar earlierCal = Calendar.getInstance();
        Calendar laterCal = Calendar.getInstance();
        int days = 0;
        if (timer0 > timer1) {
            earlierCal.setTimeInMillis(timer1);
            laterCal.setTimeInMillis(timer0);
        } else {
            earlierCal.setTimeInMillis(timer0);
            laterCal.setTimeInMillis(timer1);

        }

        // Logs both day-of-year numbers on each call.
        LogUtils.d("TimeUtil", laterCal.get(Calendar.DAY_OF_YEAR) + "----" + earlierCal.get(Calendar.DAY_OF_YEAR));

        int earlierDay = earlierCal.get(Calendar.DAY_OF_YEAR);
        int laterDay = laterCal.get(Calendar.DAY_OF_YEAR);
        if (earlierCal.get(Calendar.YEAR) == laterCal.get(Calendar.YEAR)) {
            days = laterDay - earlierDay;
        } else {
            // Uses the signed inputs again, so abs keeps the result positive; a 30-hour gap gives
            // 1.25 days, rounded up to 2.
            days = (int) Math.ceil(Math.abs(timer1 - timer0) / (1000.0 * 3600 * 24));

        }
        return days;
    }

    /*
    传入一个时间戳返回一个分好的年月日
    */
    private static List<String> judgeDate(Long timeStamp) {
        List<String> list = new ArrayList<>();
        // Each Chinese unit character is one char, so the fixed offsets below line up: year 0-4,
        // month 5-7, day 8-10, hour 11-13, minute 14-16.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        String s = fmt.format(new Date(timeStamp));
        String hour = s.substring(11, 13);//发布的时间。。时
        String minute = s.substring(14, 16);//发布的时间。。分
        String year = s.substring(0, 4);//年
        String month = s.substring(5, 7);//月
        String day = s.substring(8, 10);//日
        int hourOfDay = Integer.parseInt(hour);
        int shiftedHour = hourOfDay + 8;
        // When the hour plus 8 exceeds 24, that is from hour 17 on, the day field is replaced by
        // day plus one; Integer.toString drops zero padding, so day 05 becomes 6.
        if (shiftedHour > 24) {
            String nextDay = Integer.toString(Integer.parseInt(day) + 1);
            list.add(year);//0Year
            list.add(month);//1month
            list.add(nextDay);//2day
            list.add(hour);//3hour
            list.add(minute);//4minute
            return list;
        } else {
            list.add(year);
            list.add(month);
            list.add(day);
            list.add(hour);
            list.add(minute);
            return list;
        }
    }

    /**
     * 格式化时间
     *
     * @param dateTime 需要格式化的时间
     * @return 字符串时间
     */
    public static String formatTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Calendar calendar = null;
        try {
            date = sdf.parse(dateTime);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (calendar != null) {
            // Month is zero-based in Calendar, hence the +1; no zero padding, so 2024-03-05
            // becomes 2024年3月5日. A parse failure leaves calendar null and returns null.
            return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            return null;
        }
    }

    public static boolean isLeapYear(int year) {
        // Divisible by 4 but not by 100, or divisible by 400: 2000 is leap, 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * 显示聊天消息时间
     * <p/>
     * 如果消息创建时间与当前时间在同一天，则显示消息时间，格式为HH:mm，否则显示yyyy-MM-dd格式
     *
     * @param createTime 消息创建时间（毫秒）
     * @return 显示的时间
     */
    public static String getRecentChatTime(long createTime) {
        // getBetweenDay ignores argument order, so a future time on a different day also gets the
        // full date.
        if (TimeUtil.getBetweenDay(System.currentTimeMillis(), createTime) >= 1)
            return format(createTime, "yyyy-MM-dd");
        return format(createTime, "HH:mm");
    }

    /**
     * Same day test as getRecentChatTime, but older messages keep their hour and minute.
     */
    public static String getChatTime(long createTime) {
        if (TimeUtil.getBetweenDay(System.currentTimeMillis(), createTime) >= 1)
            return format(createTime, "yyyy-MM-dd HH:mm");
        return format(createTime, "HH:mm");
    }

    /**
     * 获取红包结束时间
     *
     * @param start 秒为单位
     * @param end   秒为单位
     * @return time
     */
    public static String getRedPacketEnd(long start, long end) {
        // Both inputs are seconds, so leftTime is seconds too.
        long leftTime = end - start;
        String showTime;
        // Anything under a minute, including a negative span, is shown as one minute.
        if (leftTime < 60) {
            showTime = "1分钟";
        } else if (leftTime < 60 * 60) {
            showTime = leftTime / 60 + "分钟";
        } else {
            // Integer division truncates, so 3,700 seconds shows as 1 hour.
            showTime = leftTime / 3600 + "小时";
        }
        return showTime;
    }

    /**
     * 获取显示时间戳<br></>
     * 时间显示形如：一分钟内，显示为1分钟前；一小时内显示为XX分钟前；一天内显示为XX小时前；一周内显示为XX天前；今年内显示为XX月XX日；其他显示为XXXX年XX月XX日
     *
     * @return time
     */
    //秒为单位
    public static String getTimeShowStr(long time) {
        long currentTime = System.currentTimeMillis();
        // The argument is in seconds and is scaled to milliseconds before comparing with the
        // clock.
        long realTime = time * 1000;
        long leftTime = currentTime - realTime;
        String showTime;
        if (isThisYear(new Date(realTime))) {
            // A time in the future makes leftTime negative, so it falls into this first branch.
            if (leftTime < 60 * 1000) {
                showTime = "1分钟前";
            } else if (leftTime < 60 * 60 * 1000) {
                showTime = leftTime / (60 * 1000) + "分钟前";
            } else if (leftTime < 24 * 60 * 60 * 1000) {
                // Truncates, so a 90-minute gap shows 1小时前.
                showTime = (leftTime / (60 * 60 * 1000)) + "小时前";
            } else if (leftTime < 7 * 24 * 60 * 60 * 1000) {
                showTime = (leftTime / (24 * 60 * 60 * 1000)) + "天前";
            } else {
                showTime = format(realTime, "M月dd日");
            }
        } else {
            showTime = format(realTime, "yyyy年MM月dd日");
        }
        return showTime;
    }

    /**
     * 获取录音时长<br></>
     * 时间显示形如：一小时内，显示为XX分XX秒；一天内显示为 XX小时XX分XX秒；一天以上显示为XX天
     *
     * @param Time 秒
     * @return time
     */
    //秒为单位
    public static String getRecordTimeStr(int Time) {
        String showTime;

        // Negative durations give an empty string.
        if (Time < 0) {
            showTime = "";
        } else if (Time < 60 * 60) {
            // Time is below 3,600 here, so Time * 1000 stays within int range; the value is
            // formatted as an instant with only its minute and second fields, so 125 gives 02:05.
            showTime = format(Time * 1000, "mm:ss");
        } else if (Time < 24 * 60 * 60) {
            // From one hour up to a day, secondToTime adds the hour field, e.g. 3,725 gives
            // 01:02:05.
            showTime = secondToTime(Time);
        } else {
            // Whole days only, truncated: 90,000 seconds gives 1天.
            showTime = Time / (24 * 60 * 60) + "天";
        }
        return showTime;
    }

    /**
     * 获取年
     *
     * @return time
     */
    public static int getYear(long time) {
        Calendar cal = Calendar.getInstance();
        // The argument is in seconds; getDay below scales it the same way.
        cal.setTimeInMillis(time * 1000);
        return cal.get(Calendar.YEAR);
    }

    /**
     * 获取日
     *
     * @return time
     */
    public static int getDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time * 1000);
        return cal.get(Calendar.DATE);
    }

    /**
     * 比较时间是否在当前时间之后
     *
     * @param time 目的时间
     * @return 返回判断结果
     */
    public static boolean compareCurrentDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date time1 = null;
        Date time2 = null;
        try {
            time1 = sdf.parse(time);
            // Today is formatted and parsed again so both sides sit at midnight; a date equal to
            // today therefore returns false, and only later days return true.
            time2 = sdf.parse(sdf.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return time1.getTime() > time2.getTime();
    }

    public static boolean compareCurrentTime(String time) {
        // Null or empty input returns false before any parsing.
        if (TextUtil.isEmpty(time)) return false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time1 = null;
        Date time2 = null;
        try {
            time1 = sdf.parse(time);
            // Reformatting now drops its milliseconds, so a string equal to the current second is
            // not counted as after.
            time2 = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return time1.getTime() > time2.getTime();
    }

    /**
     * <p/>
     * 如果是今天则为 时:分
     * 如果是昨天为 昨天时:分
     * 如果是今年则为 x月x日 时:分
     * 如果不是今年则为 xx年x月x日 时:分
     */
    public static String getChatTimeNew(long time) {
        String showStr;
        Date targetDate = new Date(time);
        // The branches are tried in order: today, yesterday, earlier this year, other year. On 1
        // January a message from the day before fails isThisYear and gets the full year format.
        if (isThisYear(targetDate)) {
            SimpleDateFormat format = new SimpleDateFormat("H:mm");
            if (isToday(targetDate)) {
                showStr = format.format(targetDate);
            } else if (isYestYesterday(targetDate)) {
                showStr = "昨天" + format.format(targetDate);
            } else {
                SimpleDateFormat weekFormat = new SimpleDateFormat("M月d日 H:mm");
                showStr = weekFormat.format(targetDate);
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 H:mm");
            showStr = format.format(targetDate);
        }
        return showStr;
    }

    /**
     * <p/>
     * 如果是今天则为 时:分
     * 如果是昨天为 昨天
     * 如果是今年则为 x月x日
     * 如果不是今年则为 xx年x月x日
     */
    public static String getTimeShowStrNew(long time) {
        String showStr;
        Date targetDate = new Date(time);
        if (isThisYear(targetDate)) {
            SimpleDateFormat format = new SimpleDateFormat("H:mm");
            // Same branch order as getChatTimeNew, but only today keeps the time of day.
            if (isToday(targetDate)) {
                showStr = format.format(targetDate);
            } else if (isYestYesterday(targetDate)) {
                showStr = "昨天";
            } else {
                SimpleDateFormat weekFormat = new SimpleDateFormat("M月d日");
                showStr = weekFormat.format(targetDate);
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
            showStr = format.format(targetDate);
        }
        return showStr;
    }

    private static int minutesAgo(long time) {
        // Integer division truncates toward zero, so 90 seconds ago gives 1 minute.
        long timeDiff = (System.currentTimeMillis() - time) / (60 * 1000);
        return (int) timeDiff;
    }

    private static boolean isToday(Date date) {
        boolean isToday = false;
        Date now = new Date();
        // The deprecated Date getters read local-time fields, so this compares the local calendar
        // date with today's.
        isToday = date.getYear() == now.getYear()
                && date.getMonth() == now.getMonth()
                && date.getDate() == now.getDate();
        return isToday;
    }

    /**
     * Matches the local calendar day just before today, also across a month or year boundary.
     */
    private static boolean isYestYesterday(Date date) {
        boolean isYestYesterday = false;
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on 1 March this lands on the last day
        // of February.
        yesterday.add(Calendar.DATE, -1);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        isYestYesterday = target.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && target.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
        return isYestYesterday;
    }

    private static boolean isThisWeek(Date date) {
        boolean isThisWeek = false;
        Date now = new Date();
        // Needs the same year and month with a date 1 to 6 days before today; the getDay condition
        // reduces to the target's weekday being above 0, which excludes Sunday.
        isThisWeek = date.getYear() == now.getYear()
                && date.getMonth() == now.getMonth()
                && now.getDay() - date.getDay() < now.getDay()
                && now.getDate() - date.getDate() > 0
                && now.getDate() - date.getDate() < 7;
        return isThisWeek;
    }

    private static boolean isThisYear(Date date) {
        boolean isThisYear = false;
        Date now = new Date();
        // getYear returns the year minus 1900 for both dates, so equality still means the same
        // calendar year.
        isThisYear = date.getYear() == now.getYear();
        return isThisYear;
    }

    public static long timeStrToLong(String timeStr) {
        // Uses a two-digit year pattern and returns seconds, not milliseconds; a parse failure
        // returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        long time = 0l;
        try {
            time = format.parse(timeStr).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String secondToTime(long second) {
        DecimalFormat df = new DecimalFormat("00");

        // Whole days are dropped first, so 90,061 seconds is treated as 3,661 and gives 01:01:01.
        second %= 24 * 60 * 60;
        long hour = second / 3600;
        second %= 3600;
        long minute = second / 60;
        second %= 60;
        // The hour is shown only when non-zero: 125 gives 02:05, 3,725 gives 01:02:05.
        if (hour > 0) {
            return df.format(hour) + ":" + df.format(minute) + ":" + df.format(second);
        }
        return df.format(minute) + ":" + df.format(second);
    }


    public static String sencondToTimeCn(long second) {
        DecimalFormat df = new DecimalFormat("00");

        // Same split as secondToTime, with Chinese unit characters instead of colons: 3,725 gives
        // 01时02分05秒.
        second %= 24 * 60 * 60;
        long hour = second / 3600;
        second %= 3600;
        long minute = second / 60;
        second %= 60;
        if (hour > 0) {
            return df.format(hour) + "时" + df.format(minute) + "分" + df.format(second) + "秒";
        }
        return df.format(minute) + "分" + df.format(second) + "秒";
    }

    /**
     * 毫秒转分钟（不足一分钟按一分钟计）
     *
     * @param millis 毫秒
     * @return String
     */
    public static String secondToMinute(long millis) {
        // The input is milliseconds; any remainder rounds up, so 60,001 gives 2 and 60,000 gives
        // 1.
        long minute = millis / 60000;
        if (millis % 60000 > 0) minute += 1;
        return minute + "";
    }

    /***
     * 判断时间差是否小于2分钟
     **/
    public static boolean isOneMinus(long time1, long time2) {
        // The difference is signed, so any time2 earlier than time1 also returns true; the limit
        // is 2 minutes, 120,000 ms.
        return (time2 - time1) < 2 * 60 * 1000;
    }
}
