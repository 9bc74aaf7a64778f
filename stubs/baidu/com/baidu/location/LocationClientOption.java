package com.baidu.location;

/**
 * Stand-in for Baidu's location options, read by LocationClient.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean mNeedDeviceDirect;
    boolean mNeedAddress;
    boolean mOpenGps;
    String mCoorType = "gcj02";

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    /** Only the high accuracy mode (GPS and network) exists here. */
    public void setLocationMode(LocationMode mode) {
    }

    /** "gcj02" converts the fixes from WGS-84 to GCJ-02; any other type leaves them in WGS-84. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }
}
