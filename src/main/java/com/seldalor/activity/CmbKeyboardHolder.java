/*
 * Keeps one edit text, one keyboard function object and a settings string in static fields, so any
 * code in the process can reach them.
 */
package com.seldalor.activity;

import android.app.Application;

import cmb.pb.ui.cmbwidget.CmbEditText;
import cmb.pb.util.CMBKeyboardFunc;

import java.util.HashMap;

public class CmbKeyboardHolder {
    /**
     * Each map holds at most one entry, under key 1L. The setters clear the map before putting, so
     * a new value replaces the old one.
     */
    private static HashMap editTexts =new HashMap();
    private static HashMap reserveMap =new HashMap();
    private static HashMap keyboardFuncs=new HashMap();
    private static String settingText;
    public static Boolean initialized =false;


    public static CmbEditText getEditText(){
        // Returns null until setEditText has been called.
        return (CmbEditText)editTexts.get(1L);
    }
    public static void setEditText(Application app,CmbEditText editText){
        editTexts.clear();
        editTexts.put(1L, editText);


    }
    public static void setKeyboardFunc(CMBKeyboardFunc func){
        keyboardFuncs.clear();
        keyboardFuncs.put(1L,func);

    }

    public static void setSettingText(String settingTextPara)
    {
        settingText =settingTextPara;
    }

    public static String getSettingText()
    {
        return settingText;
    }

    public static CMBKeyboardFunc getKeyboardFunc(){ return (CMBKeyboardFunc)keyboardFuncs.get(1L);
    }
}
