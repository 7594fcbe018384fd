/*
 * Key-value setting record with a numeric id; the key and value getters pass the stored text
 * through MibeVo_2.FixNullString, while the setters store exactly what they receive.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class Setting {

    /**
     * The fields are private with no initial values, so a fresh Setting has id 0 and null key and
     * value fields until they are set.
     */
    private long setting_id;
    private String setting_key;
    private String setting_value;

    public long getSetting_id() {
        return setting_id;
    }

    public void setSetting_id(long setting_id) {
        this.setting_id = setting_id;
    }

    public String getSetting_key() {
        return MibeVo_2.FixNullString(setting_key);
    }

    public void setSetting_key(String setting_key) {
        this.setting_key = setting_key;
    }

    public String getSetting_value() {
        return MibeVo_2.FixNullString(setting_value);
    }

    public void setSetting_value(String setting_value) {
        this.setting_value = setting_value;
    }

}
