/*
 * Holds one currency's id, name, display pattern and rate, and converts amounts between double and
 * text using that pattern. formatValue and ParseValue each build a Locale.US NumberFormat. Both
 * pick fraction-digit limits by searching currency_format for ".0…" and ".#…" markers, so
 * formatting and parsing read the same pattern string. The sync_id value is also the id this
 * entity reports through getId.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class Currency extends AlgoBLL {
    private String currency_id;
    private String currency_name;
    /**
     * Only inspected with contains(). For example "#,##0.00" means exactly two decimals and
     * "#,##0.##" up to two, while null keeps the locale defaults.
     */
    private String currency_format;
    private double rate;

    public String getCurrency_id() {
        return MibeVo_2.FixNullString(currency_id);
    }

    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public String getCurrency_name() {
        return MibeVo_2.FixNullString(currency_name);
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getCurrency_format() {
        return MibeVo_2.FixNullString(currency_format);
    }

    public void setCurrency_format(String currency_format) {
        this.currency_format = currency_format;
    }

    /**
     * Formats with US grouping and decimal point. With "#,##0.00" the first chain hits ".00" and
     * fixes 2 digits. The second chain then finds no ".#" but does find a ".", so it changes
     * nothing, and 1234.5 gives "1,234.50". A pattern with no "." sets 0 digits, so 1234.56 gives
     * "1,235".
     */
    public String formatValue(double doubleObject) {

        // A new formatter per call means no formatter state is shared between calls or threads.
        NumberFormat nfCur = NumberFormat.getInstance(Locale.US);
        if (currency_format != null) {
            // The longest marker is tested first, because ".0000" also contains ".000", ".00" and
            // ".0".
            if (currency_format.contains(".0000")) {
                nfCur.setMinimumFractionDigits(4);
                nfCur.setMaximumFractionDigits(4);
            } else if (currency_format.contains(".000")) {
                nfCur.setMinimumFractionDigits(3);
                nfCur.setMaximumFractionDigits(3);
            } else if (currency_format.contains(".00")) {
                nfCur.setMinimumFractionDigits(2);
                nfCur.setMaximumFractionDigits(2);
            } else if (currency_format.contains(".0")) {
                nfCur.setMinimumFractionDigits(1);
                nfCur.setMaximumFractionDigits(1);
            }

            // Runs after the fixed-digit chain, so a matching ".#" marker overrides it with a
            // minimum of 0 and the given maximum.
            if (currency_format.contains(".####")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(4);
            } else if (currency_format.contains(".###")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(3);
            } else if (currency_format.contains(".##")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(2);
            } else if (currency_format.contains(".#")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(1);
            } else if (!currency_format.contains(".")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(0);
            }
        }
        // Zero, including -0.0, returns the bare "0" regardless of the pattern, so a ".00" pattern
        // still shows "0", not "0.00".
        return (doubleObject != 0) ? nfCur.format(doubleObject) : "0";
    }

    /**
     * Parses US-formatted text such as "1,234.5" into 1234.5, setting up the formatter from the
     * same markers as formatValue. With no pattern the maximum is set to 4 digits.
     * NumberFormat.parse stops at the first unusable character, so "12abc" yields 12.0.
     */
    public double ParseValue(String stringObject) {
        NumberFormat nfCur = NumberFormat.getInstance(Locale.US);
        if (currency_format != null) {
            if (currency_format.contains(".0000")) {
                nfCur.setMinimumFractionDigits(4);
            } else if (currency_format.contains(".000")) {
                nfCur.setMinimumFractionDigits(3);
            } else if (currency_format.contains(".00")) {
                nfCur.setMinimumFractionDigits(2);
            } else if (currency_format.contains(".0")) {
                nfCur.setMinimumFractionDigits(1);
            }

            if (currency_format.contains(".####")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(4);
            } else if (currency_format.contains(".###")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(3);
            } else if (currency_format.contains(".##")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(2);
            } else if (currency_format.contains(".#")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(1);
            } else if (!currency_format.contains(".")) {
                nfCur.setMinimumFractionDigits(0);
                nfCur.setMaximumFractionDigits(0);
            }
        } else {
            nfCur.setMaximumFractionDigits(4);
        }

        // Starts at 0 and stays 0 when parse throws a ParseException, so text such as "abc"
        // returns 0.
        double parsedValue = 0;
        try {
            parsedValue = nfCur.parse(stringObject).doubleValue();
        } catch (ParseException e) {
            new Exception(e.toString());
        }

        return parsedValue;
    }

    private long sync_id;

    public long getSync_id() {
        return sync_id;
    }

    public void setSync_id(long sync_id) {
        this.sync_id = sync_id;
    }

    /**
     * Reports sync_id as the entity id rather than a separate field.
     */
    @Override
    public long getId() {
        return sync_id;
    }

}
