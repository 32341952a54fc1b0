/*
 * Prints any object as Gson JSON on standard output, after a tag and a vertical bar.
 */
package com.selrifen.v5.commons;

import com.google.gson.Gson;

public class LogUtil {
    public static void log(String tag, Object object) {
        Gson gson = new Gson();
        String log = gson.toJson(object);
        System.out.println(tag + "|" + log);
    }
}
