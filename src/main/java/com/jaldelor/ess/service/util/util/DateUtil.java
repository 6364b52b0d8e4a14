/*
 * Gives the current time as local or UTC values and as formatted strings, turns epoch-millisecond
 * timestamps into UTC date-times, and counts minutes since midnight. getNow and getNowForMat use
 * the system default zone, while the other current-time methods and the parsers use UTC.
 */
package com.jaldelor.ess.service.util.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期时间相关操作
 */
public class DateUtil {

    public static LocalDateTime getNow() {
        return LocalDateTime.now();
    }

    public static String getNowForMat() {
        return getNow().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
    public static String getNowStartDay() {
        // Starts from the UTC date, not the system zone, so it returns the same string as
        // getZoneNowStartDay, ending in 00:00:00.
        return getZonedNow().toLocalDate().atStartOfDay().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static ZonedDateTime getZonedNow() {
        return ZonedDateTime.now(ZoneId.of("UTC"));
    }

    public static String getZoneNowFormat() {
        return getZonedNow().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static String getZoneNowStartDay() {
        return getZonedNow().toLocalDate().atStartOfDay().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static LocalDateTime parseLong2Date(Long timestamp) {
        // The milliseconds are read as an instant and given as UTC wall-clock time, with no offset
        // kept.
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.of("UTC"));
        return localDateTime;
    }

    public static LocalDateTime parseLong2Date(String timestamp) {
        // Text that is not a number makes Long.valueOf throw NumberFormatException.
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.valueOf(timestamp)), ZoneId.of("UTC"));
        return localDateTime;
    }

    public static ZonedDateTime parseLong2ZonedDate(Long timestamp) {
        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.of("UTC"));
        return zonedDateTime;
    }

    public static ZonedDateTime parseLong2ZonedDate(String timestamp) {
        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(Long.valueOf(timestamp)), ZoneId.of("UTC"));
        return zonedDateTime;
    }

    /**
     * @return 该时间到时分挤掉了多少分钟
     */
    public static Integer getMinuteByZonedDate(ZonedDateTime zonedDateTime) {
        // For example, 13:45:30 gives 13 * 60 + 45 = 825; seconds and smaller units are dropped.
        return zonedDateTime.getHour() * 60 + zonedDateTime.getMinute();
    }

    /**
     * @return 该时间到时分挤掉了多少分钟
     */
    public static Integer getMinuteByLocalDate(LocalDateTime localDateTime) {
        // Same count for a LocalDateTime, read as it stands with no zone conversion.
        return localDateTime.getHour() * 60 + localDateTime.getMinute();
    }
}
