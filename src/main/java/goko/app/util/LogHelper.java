/*
 * Writes debug log lines under the shared Constant.TAG, either as plain text or as "name : text".
 */
package goko.app.util;

import android.util.Log;

import goko.lib.Constant;

public class LogHelper {

    public LogHelper(){
    }

    public void info(String text){
        Log.d(Constant.TAG, text);
    }

    public void info(String name, String text){
        Log.d(Constant.TAG, name + " : " + text);
    }

}
