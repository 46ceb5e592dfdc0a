/*
 * Holds one int, isExists, returned as is; callers decide what its values mean.
 */
package com.ds.cancer.bean;

public class IsExistOrderBean {
    private int isExists;

    public void setIsExists(int isExists) {
        this.isExists = isExists;
    }

    public int getIsExists() {
        return isExists;
    }

}
