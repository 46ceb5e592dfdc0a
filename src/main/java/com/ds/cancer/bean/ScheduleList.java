/*
 * Describes one weekday entry of a doctor's schedule as five int fields, with the morning,
 * afternoon and night values kept separately. No range is checked: weekDay and the three slot
 * values are stored exactly as set, and an unset field reads as zero.
 */
package com.ds.cancer.bean;

public class ScheduleList {

    private int doctorId;
    private int weekDay;
    private int morning;
    private int afternoon;
    private int night;

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public void setMorning(int morning) {
        this.morning = morning;
    }

    public void setAfternoon(int afternoon) {
        this.afternoon = afternoon;
    }

    public void setNight(int night) {
        this.night = night;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public int getMorning() {
        return morning;
    }

    public int getAfternoon() {
        return afternoon;
    }

    public int getNight() {
        return night;
    }

}
