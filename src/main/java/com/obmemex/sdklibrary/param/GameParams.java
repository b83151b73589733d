/*
 * Mutable static fields, one set per process, that start empty or false until loaded, and any code
 * can read or overwrite them. OTHER stays null until set.
 */
package com.obmemex.sdklibrary.param;

import com.alibaba.fastjson.JSONObject;

/**
 * The game's and channel's identity, loaded from assets by ParamService.
 */
public class GameParams {
    public static String GAME_ID = "";
    public static String GAME_CHANNEL_ID = "";
    public static String GAME_PACKAGE_NAME = "";
    public static String GAME_PACKAGE_VERSION = "";
    public static String GAME_SDK_VERSION = "";
    public static String GAME_KEY = "";
    public static boolean IS_H5 = false;
    public static String H5_GAME_URL = "";
    public static String SDK_SPLASH = "";
    public static String CHANNEL_PACKAGE = "";
    public static String CHANNEL_VERSION = "";
    public static JSONObject OTHER;
}
