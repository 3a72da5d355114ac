package com.pingan.base.activity;

/**
 * DetailHWActivity in landscape (manifest: landscape orientation).
 */
public class DetailHWLandActivity extends DetailHWActivity {
}
