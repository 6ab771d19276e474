/*
 * Carries a snapshot of connection-pool counters and settings through an Android Parcel.
 * writeToParcel and readFromParcel move the seven fields in one fixed order, and CREATOR rebuilds
 * an instance through the parcel constructor. Instances can also be filled directly with setInfo
 * or with the single setters.
 */
package com.vivo.speechsdk.common.thread;

import android.os.Parcel;
import android.os.Parcelable;

public class WebSocketPoolInfo implements Parcelable {

    private int connNum;
    private int idleConnNum;
    private int communicationNum;
    private long longestIdleDuration;
    private int unhealthyConnNum;
    private int maxConnNum;
    private long connKeepTime;

    /**
     * Reads the fields in the order writeToParcel wrote them, so the parcel must be positioned at
     * the start of such a record.
     */
    public WebSocketPoolInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCommunicationNum() {
        return this.communicationNum;
    }

    public long getConnKeepTime() {
        return this.connKeepTime;
    }

    public int getConnNum() {
        return this.connNum;
    }

    public int getIdleConnNum() {
        return this.idleConnNum;
    }

    public long getLongestIdleDuration() {
        return this.longestIdleDuration;
    }

    public int getMaxConnNum() {
        return this.maxConnNum;
    }

    public int getUnhealthyConnNum() {
        return this.unhealthyConnNum;
    }

    /**
     * The order int, int, int, long, int, int, long must match writeToParcel exactly; reading a
     * long where an int was written shifts every later field. Calling it on an existing object
     * overwrites all seven fields.
     */
    public void readFromParcel(Parcel parcel) {
        this.connNum = parcel.readInt();
        this.idleConnNum = parcel.readInt();
        this.communicationNum = parcel.readInt();
        this.longestIdleDuration = parcel.readLong();
        this.unhealthyConnNum = parcel.readInt();
        this.maxConnNum = parcel.readInt();
        this.connKeepTime = parcel.readLong();
    }

    public void setCommunicationNum(int communicationNum) {
        this.communicationNum = communicationNum;
    }

    public void setConnKeepTime(long connKeepTime) {
        this.connKeepTime = connKeepTime;
    }

    public void setConnNum(int connNum) {
        this.connNum = connNum;
    }

    public void setIdleConnNum(int idleConnNum) {
        this.idleConnNum = idleConnNum;
    }

    /**
     * Sets all seven fields at once, in the same order as the parcel layout.
     */
    public void setInfo(int connNum, int idleConnNum, int communicationNum, long longestIdleDuration,
            int unhealthyConnNum, int maxConnNum, long connKeepTime) {
        this.connNum = connNum;
        this.idleConnNum = idleConnNum;
        this.communicationNum = communicationNum;
        this.longestIdleDuration = longestIdleDuration;
        this.unhealthyConnNum = unhealthyConnNum;
        this.maxConnNum = maxConnNum;
        this.connKeepTime = connKeepTime;
    }

    public void setLongestIdleDuration(long longestIdleDuration) {
        this.longestIdleDuration = longestIdleDuration;
    }

    public void setMaxConnNum(int maxConnNum) {
        this.maxConnNum = maxConnNum;
    }

    public void setUnhealthyConnNum(int unhealthyConnNum) {
        this.unhealthyConnNum = unhealthyConnNum;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.connNum);
        parcel.writeInt(this.idleConnNum);
        parcel.writeInt(this.communicationNum);
        parcel.writeLong(this.longestIdleDuration);
        parcel.writeInt(this.unhealthyConnNum);
        parcel.writeInt(this.maxConnNum);
        parcel.writeLong(this.connKeepTime);
    }

    /**
     * Leaves every field at 0 until it is set.
     */
    public WebSocketPoolInfo() {
    }


    /**
     * Android finds this field by the name CREATOR when unmarshalling, so it must stay public and
     * static.
     */
    public static final Parcelable.Creator<WebSocketPoolInfo> CREATOR =
        new WebSocketPoolInfoCreator();

    public static class WebSocketPoolInfoCreator implements
        Parcelable.Creator<WebSocketPoolInfo> {

        @Override
        public WebSocketPoolInfo createFromParcel(Parcel parcel) {
            return new WebSocketPoolInfo(parcel);
        }

        @Override
        public WebSocketPoolInfo[] newArray(int size) {
            return new WebSocketPoolInfo[size];
        }

    }


}
