/*
 * A plain holder of ten string fields, each with a getter and setter that store and return the
 * value unchanged. Nothing is validated, converted or defaulted, so every field stays null until
 * its setter is called.
 */
package com.lf.daguan;

/**
 * One user action on a goods, uploaded for statistics.
 */
public class UserAction {
    /**
     * The accessor names keep the underscores of the fields, e.g. action_type has getAction_type
     * and setAction_type.
     */
    private String userid;
    private String imei;
    private String cid;
    private String itemid;
    private String action_type;
    /**
     * Counts and times (action_num, timestamp) are held as text too; nothing here parses or
     * formats them, so callers must pass them already formatted.
     */
    private String action_num;
    private String action_detail;
    private String scene_type;
    private String timestamp;
    private String rec_requestid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getAction_num() {
        return action_num;
    }

    public void setAction_num(String action_num) {
        this.action_num = action_num;
    }

    public String getAction_detail() {
        return action_detail;
    }

    public void setAction_detail(String action_detail) {
        this.action_detail = action_detail;
    }

    public String getScene_type() {
        return scene_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRec_requestid() {
        return rec_requestid;
    }

    public void setRec_requestid(String rec_requestid) {
        this.rec_requestid = rec_requestid;
    }
}
