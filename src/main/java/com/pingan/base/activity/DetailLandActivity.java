package com.pingan.base.activity;

/**
 * Hosts the handed-over fragment in landscape (manifest: landscape orientation).
 */
public class DetailLandActivity extends DetailActivity {
}
