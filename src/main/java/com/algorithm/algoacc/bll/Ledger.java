/*
 * Plain holder for one ledger row: its own id, a daily_id, an account id and a java.sql.Date. Each
 * has a getter and setter and there are no checks. Unlike Daily or Product, it does not extend
 * AlgoBLL.
 */
package com.algorithm.algoacc.bll;

import java.sql.Date;

public class Ledger {
    private long ledger_id;
    private long daily_id;
    private long accountid;
    private Date dailydate;

    public long getLedger_id() {
        return this.ledger_id;
    }

    public void setLedger_id(long ledger_id) {
        this.ledger_id = ledger_id;
    }

    public long getDaily_id() {
        return this.daily_id;
    }

    public void setDaily_id(long daily_id) {
        this.daily_id = daily_id;
    }

    public long getAccountid() {
        return this.accountid;
    }

    public void setAccountid(long accountid) {
        this.accountid = accountid;
    }

    public Date getDailydate() {
        return this.dailydate;
    }

    public void setDailydate(Date dailydate) {
        this.dailydate = dailydate;
    }

}
