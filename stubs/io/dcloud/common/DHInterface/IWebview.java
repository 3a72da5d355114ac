/*
 * Stand-in for the DCloud H5+ runtime's IWebview (io.dcloud.common.DHInterface.IWebview): the page
 * that called a plug-in. Only the member the app's plug-ins call.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {
    /** The activity that hosts the page. */
    Activity getActivity();
}
