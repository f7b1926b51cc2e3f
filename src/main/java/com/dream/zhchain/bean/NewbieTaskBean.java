/*
 * Holds one newbie task's id, name, reward text, disabled-state text, state code, type and end
 * time; the reward and end time are strings stored as given and never parsed.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * One task of the newbie task list.
 */
public class NewbieTaskBean implements Serializable {

    private int mId;

    private String taskName;

    private String reward;

    private String txtDisable;

    /**
     * 2-已完成
     */
    private int state;

    private int type;

    private String endTime;

    /**
     * The accessors getmId and setmId keep the field's lowercase m after the prefix.
     */
    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getTxtDisable() {
        return txtDisable;
    }

    public void setTxtDisable(String txtDisable) {
        this.txtDisable = txtDisable;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * type and endTime have setters only; this class offers no way to read them back.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
