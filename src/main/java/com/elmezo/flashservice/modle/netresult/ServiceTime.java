package com.elmezo.flashservice.modle.netresult;

/**
 * The "available_time" object sent with the registration: "HH:mm" times and comma-separated
 * weekdays (0 = Sunday). The field names are the JSON keys.
 */
public class ServiceTime {
    protected String id;
    protected String start_time;
    protected String end_time;
    protected String weekday;

    public void setId(String id) {
        this.id = id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }
}
