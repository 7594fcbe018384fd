/*
 * Holds one change-log row with plain getters and setters. The only logic is in getOn_table_name,
 * which passes the value through MibeVo_2.FixNullString. The fields are package-private, so code
 * in the same package can set them without the setters.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.sql.Timestamp;

/**
 * One row of the DataChangeLog table. getId returns data_change_log_id. operation holds
 * DataChangeLogDAO's codes (0 insert, 1 update, 2 delete).
 */
public class DataChangeLog extends AlgoBLL {

    long data_change_log_id;
    String on_table_name;
    long record_id;
    int operation;
    /**
     * Holds both date and time of the change, not just the day.
     */
    Timestamp operation_time;

    @Override
    public long getId() {
        return data_change_log_id;
    }

    public void setData_change_log_id(long data_change_log_id) {
        this.data_change_log_id = data_change_log_id;
    }

    /**
     * Only this getter filters its value; the others return the fields unchanged.
     */
    public String getOn_table_name() {
        return MibeVo_2.FixNullString(on_table_name);
    }

    public void setOn_table_name(String on_table_name) {
        this.on_table_name = on_table_name;
    }

    public long getRecord_id() {
        return record_id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public Timestamp getOperation_time() {
        return operation_time;
    }

    public void setOperation_time(Timestamp operation_time) {
        this.operation_time = operation_time;
    }

}
