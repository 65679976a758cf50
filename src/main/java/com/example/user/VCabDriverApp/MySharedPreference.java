/*
 * Wraps one private SharedPreferences file, "vcab.driver.app", with string and boolean read and
 * write methods that the app uses for the signed-in driver's data. The constants are the key names
 * passed to these methods. Every write uses commit, so it is saved synchronously before the call
 * returns.
 */
package com.example.user.VCabDriverApp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
    public SharedPreferences sharedPreferences;
    public Activity activity;
    public static final String APP_SESSION="old";
    // for driver info
    public static final String STATUS ="status";
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * This key is the string "0" itself, as are DRIVER_ID_NEW and DRIVER_ID_NEW_ONE, so all three
     * name one stored entry.
     */
    public static final String Current_USER_ID = "0";
    public static final String DRIVER_ID_NEW= "0";
    public static final String DRIVER_ID_NEW_ONE="0";
    public static final String ROLE_ID="role_id";
    /**
     * FIRST_NAME and LAST_NAME share the key "TEST", and MOBILE and DRIVER_STATUS share
     * "token_type", so each pair reads and writes one entry.
     */
    public static final String FIRST_NAME="TEST";
    public static final String LAST_NAME="TEST";
    public static final String MOBILE="token_type";
    public static final String DRIVER_STATUS="token_type";
    public static final String USER_EMAIL="test@gmail.com";
    // curr status
    public static final String DRIVER_CONDITION = "offline";
    //current latitude
    public static final String CURR_LAT="30.4569";
    //current longitude
    public static final String CURR_LONGI="70.8231";




    /**
     * Leaves both activity and sharedPreferences null, so the accessors need activity set and
     * createSharedPreferences called before use.
     */
    public MySharedPreference() {
    }

    public MySharedPreference(Activity activity) {
        this.activity = activity;
        createSharedPreferences();
    }

    public void createSharedPreferences(){
        sharedPreferences = activity.getSharedPreferences("vcab.driver.app", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return sharedPreferences.getString(key, "");
    }

    public boolean getboolean(String key) {
        // getboolean and isBoolean read the same way, defaulting to false, and putboolean and
        // setBoolean write the same way.
        return sharedPreferences.getBoolean(key, false);
    }

    public void putboolean(String key,boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void removeString(String key) {
        sharedPreferences.edit().remove(key).commit();
    }

    public void removeAll(){
        sharedPreferences.edit().clear().commit();
    }

    public void setBoolean(String key, boolean val){
        sharedPreferences.edit().putBoolean(key,val).commit();}
    public boolean isBoolean(String key){
        return sharedPreferences.getBoolean(key,false);
    }
}
