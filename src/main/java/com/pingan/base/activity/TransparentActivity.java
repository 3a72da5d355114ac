package com.pingan.base.activity;

/**
 * Hosts the handed-over fragment over the previous page (manifest: translucent theme).
 */
public class TransparentActivity extends DetailActivity {
}
