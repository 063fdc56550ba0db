package com.jalrera.overview.database.OfflineModels;

/**
 * One stored mode of travel, as read back by OfflineDatabase.getAllMotList.
 */
public class MotData {
    private String motId;
    private String motName;

    public MotData(String motId, String motName) {
        this.motId = motId;
        this.motName = motName;
    }

    public String getMotId() {
        return motId;
    }

    public String getMotName() {
        return motName;
    }
}
