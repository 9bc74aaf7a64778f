package com.elmezo.flashservice.modle.netresult;

/**
 * The "available_time" object of the registration data, with the keys of ServiceTime.
 */
public class ServiceTimeResult extends ServiceTime {

    public String getId() {
        return id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getWeekday() {
        return weekday;
    }
}
