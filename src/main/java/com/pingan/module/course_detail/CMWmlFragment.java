package com.pingan.module.course_detail;

import android.support.v4.app.Fragment;

/**
 * The web courseware page's fragment. Supervision keeps its window to this screen alone while a
 * DetailActivity shows it (SuperviseHelper matches it by class name).
 */
public class CMWmlFragment extends Fragment {
}
