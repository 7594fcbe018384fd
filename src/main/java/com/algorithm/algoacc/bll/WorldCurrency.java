/*
 * Currency record with id, name and format text, plus helpers that turn amounts into text and back
 * using US separators. Both helpers compare this currency's id with CurrentCompany.baseCurrency to
 * choose how many decimals to allow, so their results depend on that shared value at call time.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class WorldCurrency {

    private String currency_id;
    private String currency_name;
    private String currency_format;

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

    public String getCurrency_format() {
        return MibeVo_2.FixNullString(currency_format);
    }

    public void setCurrency_format(String currency_format) {
        this.currency_format = currency_format;
    }

    /**
     * For the base currency it allows up to 2 decimals with none forced, otherwise 2 to 4; e.g.
     * 1234.5 gives 1,234.5 for the base currency and 1,234.50 otherwise, and 1234.56789 gives
     * 1,234.57 or 1,234.5679.
     */
    public String formatValue(double inputValue) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);//to sure that use Comma as thousand Seperator

        if (getCurrency_id().equals(CurrentCompany.baseCurrency)) {
            formatter.setMaximumFractionDigits(2);
        } else {
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(4);
        }

        return formatter.format(inputValue);
    }

    /**
     * Parses from the start of the text with US separators, so 1,234.5 yields 1234.5; text that
     * cannot be parsed yields 0.
     */
    public double ParseValue(String inputValue) {
        double result = 0;
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);//to sure that use Comma as thousand Seperator
        if (getCurrency_id().equals(CurrentCompany.baseCurrency)) {
            formatter.setMaximumFractionDigits(2);
        } else {
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(4);
        }
        try {
            Number parserValue = formatter.parse(inputValue);
            result = parserValue.doubleValue();
        } catch (ParseException ex) {
            new Exception(ex.toString());
        }
        // result stays 0 when parse threw, so bad input returns the same 0 as a real zero amount.
        return result;
    }

}
