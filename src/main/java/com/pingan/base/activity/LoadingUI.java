package com.pingan.base.activity;

/**
 * The app's skin: appStyleId picks the colour scheme (0..3) the course screens draw with.
 */
public class LoadingUI {
    public static int appStyleId = 0;
}
