/*
 * Pairs a group name with a list of CommonBean items. The fields are public, so callers can read
 * them directly as well as through the accessors, and the list is stored by reference.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;
import java.util.List;

public class LabelGroupBean implements Serializable{

    public String name;
    public List<CommonBean> listData;

    public LabelGroupBean(String name, List<CommonBean> listData){
        this.name = name;
        this.listData = listData;
    }

    /**
     * Leaves both name and listData null.
     */
    public LabelGroupBean(){

    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommonBean> getListData() {
        return listData;
    }

    public void setListData(List<CommonBean> listData) {
        this.listData = listData;
    }
}
