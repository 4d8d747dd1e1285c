package com.melrivo.rensheyunapp;

/**
 * Build settings that Contants.initUrl and the update library read by reflection.
 */
public final class BuildConfig {
    public static final String UPDATE_SERVER = "http://updates.example/mobileupdate/helo/";
    public static final String UPDATE_APKNAME = "rensheyunapp.apk";
    public static final String UPDATE_VERJSON = "rensheyunapp.json";
    public static final String BASIC_PATH = "ZWT";
}
