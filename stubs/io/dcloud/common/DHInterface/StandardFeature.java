/*
 * Stand-in for the DCloud H5+ runtime's StandardFeature (io.dcloud.common.DHInterface.StandardFeature):
 * the base of a plug-in ("feature") that pages reach with plus.bridge.exec(feature, action, args).
 * The runtime hands the feature the application context and calls the public method named by the
 * action with (IWebview, JSONArray); execute() does that here.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;

public abstract class StandardFeature {
    protected Context mApplicationContext;

    /** Called once when the runtime creates the feature. */
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }

    /** Runs action (a public method taking IWebview and JSONArray) for the page pWebview. */
    public String execute(IWebview pWebview, String action, JSONArray args) {
        if (mApplicationContext == null) {
            mApplicationContext = pWebview.getActivity().getApplicationContext();
        }
        try {
            Object result = getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(this, pWebview, args);
            return result == null ? null : String.valueOf(result);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException("feature " + getClass().getName() + " has no action " + action, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        }
    }
}
