/*
 * Holds a printer's identifiers and address, print task fields and the transport type from the
 * printer library; toString labels the device by that transport.
 */
package cn.evretra.android.saas.sales.entity;

import com.dorvinix.printerlib.VAR;

/**
 * 打印设备
 */
public class PrintDevice {

    private int tp;
    private String did;
    private String mdl;
    private String address;

    private String taskid;
    /**
     * progress and status are plain ints with no range check here.
     */
    private int progress;
    private int status;
    /**
     * Drives the label in toString; a null value is treated like any unlisted type.
     */
    private VAR.TransType transType;

    /**
     * pstatus is stored apart from status; nothing here links the two.
     */
    private int pstatus;
    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMdl() {
        return mdl;
    }

    public void setMdl(String mdl) {
        this.mdl = mdl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPstatus() {
        return pstatus;
    }

    public void setPstatus(int pstatus) {
        this.pstatus = pstatus;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public VAR.TransType getTransType() {
        return transType;
    }

    public void setTransType(VAR.TransType transType) {
        this.transType = transType;
    }

    @Override
    public String toString() {
        // Wi-Fi and Bluetooth get their own prefixes and everything else, including null, gets the
        // unknown prefix; for TRANS_BT, did "P1" and address "A" the result is 蓝牙：P1, a newline,
        // then 地址：A.
        if (getTransType() == VAR.TransType.TRANS_WIFI) {
            return "WIFI："+getDid()+"\n地址："+getAddress();
        }else if (getTransType() == VAR.TransType.TRANS_BT){
            return "蓝牙："+getDid()+"\n地址："+getAddress();
        }else {
            return "未知："+getDid()+"\n地址："+getAddress();
        }
    }
}
