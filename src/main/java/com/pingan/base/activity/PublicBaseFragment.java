package com.pingan.base.activity;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * The root of the app's fragments: a support fragment with RxLifecycle, the type the navigation
 * pushes to the Detail* activities.
 */
public class PublicBaseFragment extends RxFragment {
}
