/*
 * Holds one day's label with its readings as display strings, and builds such days from raw
 * Temperature records. The builder walks the records once: it creates a day on the first reading
 * of that day and appends later readings to it.
 */
package com.sylatia.diapers.entity;

import com.sylatia.diapers.tools.FormatUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One day of the temperature history and its readings.
 */
public class TemperatureItem {
    private final String date;
    private final List<T_T> tTList;

    public TemperatureItem(String date, List<T_T> tTList) {
        this.date = date;
        this.tTList = tTList;
    }

    public String getDate() {
        return date;
    }

    public List<T_T> getTTList() {
        return tTList;
    }

    public static class T_T {
        private final String temperature;
        private final String time;

        public T_T(String temperature, String time) {
            this.temperature = temperature;
            this.time = time;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Groups readings by their local day, in the order the days first appear.
     */
    public static List<TemperatureItem> getTemperatureItemList(List<Temperature> temperatures) {
        // The LinkedHashMap keeps days in first-seen order. Its key is stampToDay's text, while
        // each item is labelled with stampToMonthDay's text.
        Map<String, TemperatureItem> days = new LinkedHashMap<>();
        for (Temperature temperature : temperatures) {
            long time = temperature.getTime();
            String day = FormatUtils.stampToDay(time);
            TemperatureItem item = days.get(day);
            if (item == null) {
                item = new TemperatureItem(FormatUtils.stampToMonthDay(time), new ArrayList<T_T>());
                days.put(day, item);
            }
            // Readings keep their input order. The value is the double's text plus the degree
            // sign, so 37 becomes 37.0℃ and 36.5 becomes 36.5℃.
            item.tTList.add(new T_T(temperature.getTemp() + "℃", FormatUtils.stampToTime(time)));
        }
        return new ArrayList<>(days.values());
    }
}
