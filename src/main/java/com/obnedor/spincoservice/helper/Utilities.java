package com.obnedor.spincoservice.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The web service's namespace and date helpers. */
public class Utilities {

    /** SOAP namespace of the CRM web service; each SOAP action is this plus the method name. */
    public String getNameSpace() {
        return "Synergy.ICRM/";
    }

    public static Date addMinutesToDate(long minutes, Date beforeTime) {
        return new Date(beforeTime.getTime() + minutes * 60000L);
    }

    /** The current UTC wall-clock time, as a Date in the device's time zone. */
    public static Date getGMTDate() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
                utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));
        return local.getTime();
    }
}
