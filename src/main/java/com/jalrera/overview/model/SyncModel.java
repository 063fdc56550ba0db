/*
 * Holds a name, a true/false status and a flag string, all set by the only constructor and each
 * replaceable through a setter.
 */
package com.jalrera.overview.model;

public class SyncModel {
    /**
     * Read by get_name and written by set_name, following the underscore in the field name.
     */
    private String _name;
    private boolean status;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private String flag;

    public SyncModel(String _name, boolean status, String flag) {
        this._name = _name;
        this.status = status;
        this.flag = flag;
    }


    public String get_name() {
        return _name;
    }

    public boolean isStatus() {
        return status;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


}
