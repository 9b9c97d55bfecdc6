// Stand-in for the Baidu location SDK's LocationClientOption: of the settings only the scan span matters to the
// stand-in LocationClient; the rest are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; 0 gives one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
