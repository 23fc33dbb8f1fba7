/*
 * Groups diaper records into per-day entries for display. Each WetItem holds a month-day label and
 * the list of (state text, clock time) pairs recorded on that day. getWetItemList walks Diapers
 * records in list order and formats times through FormatUtils. It opens a new group whenever a
 * record falls outside the current day window.
 */
package com.sylatia.diapers.entity;

import com.sylatia.diapers.tools.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class WetItem {
    private String date;
    private List<W_T> wTList;

    public WetItem(String date, List<W_T> wTList) {
        this.date = date;
        this.wTList = wTList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<W_T> getWTList() {
        return wTList;
    }

    public void setWTList(List<W_T> wTList) {
        this.wTList = wTList;
    }

    public static class W_T {
        private String wet;
        private String time;

        public W_T(String wet, String time) {
            this.wet = wet;
            this.time = time;
        }

        public String getWet() {
            return wet;
        }

        public void setWet(String wet) {
            this.wet = wet;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
    // 按天把记录分组
    public static List<WetItem> getWetItemList(List<Diapers> wetList) {
        List<WetItem> wetItemList = new ArrayList<>();
        // An empty input returns an empty list.
        if (wetList.size() != 0) {
            List<W_T> tTList = null;
            long time0 = wetList.get(0).getTime();
            long refTime = FormatUtils.stampToDayStart(time0);
            String Date = FormatUtils.stampToMonthDay(time0);
            for (int i = 0; i < wetList.size(); i++) {
                long time = wetList.get(i).getTime();
                String type = wetList.get(i).parserState();
                // The window is [day start, day start + 86,400,000 ms). The input should be in
                // time order: a record outside the window closes the current group. A later record
                // from an earlier day opens a new group rather than rejoining the old one. For
                // example, records at day 1 08:00, day 1 20:00 and day 2 09:00 give two groups,
                // holding two pairs and one pair.
                if (time < refTime + 24 * 3600 * 1000 && time >= refTime) {
                    Date = FormatUtils.stampToMonthDay(time);
                    if (tTList == null) {
                        tTList = new ArrayList<>();
                    }
                    tTList.add(new WetItem.W_T(type, FormatUtils.stampToTime(time)));
                } else {
                    wetItemList.add(new WetItem(Date, tTList));
                    tTList = new ArrayList<>();
                    tTList.add(new WetItem.W_T(type, FormatUtils.stampToTime(time)));
                    refTime=FormatUtils.stampToDayStart(time);
                    Date = FormatUtils.stampToMonthDay(time);

                }
                // The last record adds the open group, which the loop otherwise adds only when a
                // new day begins.
                if (i == wetList.size() - 1) {
                    wetItemList.add(new WetItem(Date, tTList));
                }
            }
        }
        return wetItemList;
    }
}
