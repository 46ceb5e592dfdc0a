package com.ds.cancer;

import com.ds.cancer.utils.SerializableMap;

/**
 * 全局常量与状态
 */
public class Constant {

    /**
     * App mode: true builds the community app (MainActivity), false the escort app
     * (EscortMainActivity). Switch it here.
     */
    public static boolean COMMUNITY_MODE = false;

    public static String record = "";
    public static SerializableMap serializableMap;
    public static boolean IS_PAY;
    public static int ISNEW;
    public static String UPDATESOFTADDRESS;

    public static boolean getModel() {
        return COMMUNITY_MODE;
    }
}
