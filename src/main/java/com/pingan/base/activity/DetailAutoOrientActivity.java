package com.pingan.base.activity;

/**
 * Hosts the handed-over fragment and follows the device's rotation (manifest: sensor orientation).
 */
public class DetailAutoOrientActivity extends DetailActivity {
}
