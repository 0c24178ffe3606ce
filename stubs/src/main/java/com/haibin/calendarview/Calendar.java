// Stand-in for the calendar view library's (com.haibin.calendarview) Calendar bean: one day of the
// grid.
package com.haibin.calendarview;

public class Calendar {

    private static final String[][] GREGORIAN_FESTIVALS = {
            {"0101", "元旦"}, {"0214", "情人节"}, {"0308", "妇女节"}, {"0312", "植树节"},
            {"0401", "愚人节"}, {"0501", "劳动节"}, {"0504", "青年节"}, {"0601", "儿童节"},
            {"0701", "建党节"}, {"0801", "建军节"}, {"0910", "教师节"}, {"1001", "国庆节"},
            {"1225", "圣诞节"}};

    private final int year;
    private final int month;
    private final int day;

    /** month is 1-based. */
    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** 0 = Sunday ... 6 = Saturday. */
    public int getWeek() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    public String getGregorianFestival() {
        String key = String.format(java.util.Locale.US, "%02d%02d", month, day);
        for (String[] festival : GREGORIAN_FESTIVALS) {
            if (festival[0].equals(key)) {
                return festival[1];
            }
        }
        return "";
    }

    /** The stand-in keeps no lunar calendar, so it knows no traditional festival. */
    public String getTraditionFestival() {
        return "";
    }

    boolean isSameDay(Calendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }
}
