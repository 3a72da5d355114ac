package com.pingan.base.activity;

/**
 * Hosts the handed-over fragment in a hardware-accelerated window (web pages, video).
 */
public class DetailHWActivity extends DetailActivity {
}
