package com.ralvivik.mobile.portal.utils.calendar;

import android.database.Cursor;

import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.engine.MobileSettings;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import sama.framework.db.ObjectManager;
import sama.framework.utils.SamaUtils;

/**
 * The Islamic months of the calendar service, read from its data's IslamicMonths table on first use.
 */
public class IslamicYearMonthManager extends ObjectManager {

    private static IslamicYearMonthManager _Instance;

    private IslamicYearMonthManager() {
        super("IslamicYearMonth", null, true);
    }

    public static IslamicYearMonthManager getInstance() {
        if (_Instance == null) {
            _Instance = new IslamicYearMonthManager();
        }
        return _Instance;
    }

    /** Today's Islamic date, day, month's name and year in Persian digits; null without the calendar service. */
    public synchronized String getToday() {
        if (items.isEmpty()) {
            load();
        }
        LocalDate today = LocalDate.now();
        for (Object item : items) {
            Month month = (Month) item;
            long day = ChronoUnit.DAYS.between(month.start, today);
            if (day >= 0 && day < month.days) {
                return SamaUtils.toHindiNumbers((day + 1) + " " + month.name + " " + month.year);
            }
        }
        return null;
    }

    private void load() {
        DBAdapterPortal db = new DBAdapterPortal();
        int calendarId = MobileSettings.getInstance().calandarId;
        if (calendarId > 0 && db.getServiceItem(calendarId) != null) {
            Cursor c = db.query("SELECT year, name, startDate, days FROM IslamicMonths");
            while (c.moveToNext()) {
                Month month = new Month();
                month.year = c.getInt(0);
                month.name = c.getString(1);
                month.start = LocalDate.parse(c.getString(2));
                month.days = c.getInt(3);
                add(month);
            }
            c.close();
        }
    }

    /** An Islamic month: its name and year, the Gregorian day it starts on and its length in days. */
    public static class Month {
        public int year;
        public String name;
        public LocalDate start;
        public int days;
    }
}
