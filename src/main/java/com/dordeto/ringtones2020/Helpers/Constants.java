/*
 * Holds one public, static, non-final default title string for shared use.
 */
package com.dordeto.ringtones2020.Helpers;

public class Constants {

    public static String defaultTitle="Best of Ringtones & Wallpapers 2020";
}
