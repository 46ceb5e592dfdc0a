// Stand-in for the DatePicker library's DPMode: only the single-date mode the app uses.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
