package com.dordeto.ringtones2020.Helpers;

/**
 * Declares a single no-argument callback, backPressed, for implementers to supply.
 */
public interface OnBackPressedInterface {
    void backPressed();
}
