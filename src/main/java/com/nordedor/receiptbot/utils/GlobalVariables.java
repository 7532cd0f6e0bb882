/*
 * Holds app-wide static state that other classes read directly, such as the database helper used
 * by SyncService and LazyAdapter. initializeValues must run before that helper or the preferences
 * are used. Each field is set only while null, so the first context passed wins and later calls
 * change nothing.
 */
package com.nordedor.receiptbot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.nordedor.receiptbot.data.DBHelper;

import java.util.ArrayList;

public class GlobalVariables {

    public static ArrayList<userInfo> arrUserInfo=new ArrayList<userInfo>();
	public static Context context;
    public static SharedPreferences preferences;
    public static DBHelper dbHelper;
    public static Bitmap image;
    public static void initializeValues(Context context){
        if (GlobalVariables.context==null) {
            GlobalVariables.context = context;
        }
        if(dbHelper==null){
            dbHelper=new DBHelper(GlobalVariables.context);
        }
        if(preferences==null){
            preferences = PreferenceManager.getDefaultSharedPreferences(GlobalVariables.context);
        }
    }
    public static int forbiddenUser=403;
}
