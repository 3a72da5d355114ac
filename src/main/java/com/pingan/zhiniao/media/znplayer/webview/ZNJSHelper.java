/*
 * Lets page JavaScript call methods on a Java bridge object. addJSSupport enables JavaScript and,
 * from API 17 on, registers the bridge with addJavascriptInterface; on older versions it only
 * records the bridge in mJsInterfaceMap under "android". For that older path, genSaftyJSString
 * produces a script that defines window.android with one stub per public method, and each stub
 * sends a JSON call description through prompt(). handlePrompt decodes such a prompt, runs the
 * method by reflection and answers through the JsPromptResult. The map is the only state the two
 * halves share.
 */
package com.pingan.zhiniao.media.znplayer.webview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZNJSHelper {

  private static final String MSG_PROMPT_HEADER = "android:";
  private static final String MSG_SCRIPT_HEADER = "<!-- safeJsForHtml -->";

  private static final String KEY_INTERFACE_NAME = "obj";
  private static final String KEY_FUNCTION_NAME = "func";
  private static final String KEY_ARG_ARRAY = "args";
  private static final String VAR_ARG_PREFIX = "arg";
  /**
   * Names of java.lang.Object methods, which are never turned into stubs and never invoked from a
   * prompt.
   */
  private static final String[] mFilterMethods =
      new String[]{"getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait"
      };

  private HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();

  /**
   * Picks the parameter type used to look up the target method: Integer maps to int, Boolean maps
   * to boolean, and anything else maps to String. For args [3, true, "x"] the lookup signature is
   * (int, boolean, String), so only methods declared with exactly those types can match.
   */
  private Class<?> getClassFromJsonObject(Object obj) {
    Class<?> cls = obj.getClass();
    if (cls == Integer.class) {
      cls = Integer.TYPE;
    } else if (cls == Boolean.class) {
      cls = Boolean.TYPE;
    } else {
      cls = String.class;
    }
    return cls;
  }

  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  public void addJSSupport(WebView webView, ZNJSBinder jsBinder) {
    try {
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);

      // API 17 and above register the bridge directly. Below that, the object is only kept in the
      // map for the prompt path.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        webView.addJavascriptInterface(jsBinder, "android");
      } else {
        mJsInterfaceMap.put("android", jsBinder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // These removals run inside the try, so if one throws, the error is logged and the rest of
        // the setup is skipped.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Stops pages loaded from file URLs from reading content of any origin.
        settings.setAllowUniversalAccessFromFileURLs(false);
      }
    } catch (Exception e) {
      ZNMediaLog.printStacktrace(e);
    }
  }

  public boolean handlePrompt(String url, String message, String defaultValue,
      JsPromptResult result) {
    boolean isHandled = false;
    // Only prompts whose text starts with "android:" are claimed. Any other prompt returns false
    // untouched, leaving the result to the caller.
    if (message.startsWith(MSG_PROMPT_HEADER)) {
      // The rest must be JSON such as {"obj":"android","func":"play","args":[1,"a"]}. Bad JSON or
      // a missing key throws and ends in result.cancel().
      String strJsonData = message.substring(MSG_PROMPT_HEADER.length());

      try {
        JSONObject jsonData = new JSONObject(strJsonData);
        String interfaceName = jsonData.getString(KEY_INTERFACE_NAME);
        String functionName = jsonData.getString(KEY_FUNCTION_NAME);
        JSONArray argsJsonArray = jsonData.getJSONArray(KEY_ARG_ARRAY);

        Object[] argsArray = null;
        JSONArray args = new JSONArray();
        for (int i = 0; i < argsJsonArray.length(); i++) {
          // JSON nulls are dropped, which shifts later arguments: [1,null,"a"] becomes [1,"a"] and
          // resolves to a two-parameter method.
          if (argsJsonArray.get(i) != JSONObject.NULL) {
            args.put(argsJsonArray.get(i));
          }
        }

        int length = args.length();
        // When no arguments are left, argsArray stays null, which getMethod and invoke treat as an
        // empty list, so a no-arg method is selected.
        if (length > 0) {
          argsArray = new Object[length];
          for (int i = 0; i < length; i++) {
            argsArray[i] = args.get(i);
          }
        }

        isHandled =
            invokeJSInterfaceMethod(result, interfaceName, functionName, argsArray);
      } catch (Exception e) {
        ZNMediaLog.printStacktrace(e);
      }

      // Covers exceptions thrown before or during the call, so a claimed prompt ends up either
      // confirmed or cancelled.
      if (!isHandled) {
        result.cancel();
      }
    }

    return isHandled;
  }

  private boolean invokeJSInterfaceMethod(JsPromptResult result, String interfaceName,
      String methodName, Object[] args) {
    boolean isHandled = false;

    Object interfaceObj = mJsInterfaceMap.get(interfaceName);
    // Unknown interface names, a null method name and Object method names are all rejected before
    // any reflection happens.
    if (interfaceObj == null || methodName == null || filterMethods(methodName)) {
      result.cancel();
      return false;
    }

    Class<?>[] parameterTypes = null;
    int length = args != null ? args.length : 0;

    if (length > 0) {
      parameterTypes = new Class<?>[length];

      for (int i = 0; i < length; i++) {
        parameterTypes[i] = getClassFromJsonObject(args[i]);
      }
    }

    try {
      Method method = interfaceObj.getClass().getMethod(methodName, parameterTypes);
      // getMethod also finds public methods inherited from Object, so anything declared by Object
      // is refused here as well.
      if (method.getDeclaringClass() == Object.class) {
        result.cancel();
        return false;
      }
      Object returnValue = method.invoke(interfaceObj, args);

      // A void method makes invoke return null. Null is replaced by "", so the page's prompt()
      // always receives a string.
      if (returnValue == null || returnValue.getClass() == void.class) {
        returnValue = "";
      }
      result.confirm(returnValue.toString());
      isHandled = true;
    } catch (NoSuchMethodException e) {
      ZNMediaLog.printStacktrace(e);
    } catch (Exception e) {
      ZNMediaLog.printStacktrace(e);
    }

    if (!isHandled) {
      result.cancel();
    }
    return isHandled;
  }

  /**
   * Returns null when the map is empty, which is the case whenever addJSSupport took the API 17
   * path. Otherwise it returns a javascript: URL of the form javascript:(function
   * JsAddJavascriptInterface_(){...})().
   */
  public String genSaftyJSString() {
    if (mJsInterfaceMap.size() == 0) {
      return null;
    }
    Iterator<Map.Entry<String, Object>> it = mJsInterfaceMap.entrySet().iterator();
    StringBuilder sb = new StringBuilder();
    sb.append("javascript:");
    sb.append("(").append("function JsAddJavascriptInterface_()").append("{");
    {
      try {
        while (it.hasNext()) {
          Map.Entry<String, Object> entry = it.next();
          String interfaceName = entry.getKey();
          Object interfaceObj = entry.getValue();
          createJsMethod(interfaceName, interfaceObj, sb);
        }
      } catch (Exception e) {
        ZNMediaLog.printStacktrace(e);
      }
    }
    sb.append("})()");

    String js = sb.toString();
    return js;
  }

  private void createJsMethod(String interfaceName, Object interfaceObj, StringBuilder sb) {
    if (TextUtils.isEmpty(interfaceName) || interfaceObj == null || sb == null) {
      return;
    }

    Class<? extends Object> objClass = interfaceObj.getClass();
    // If window.<name> already exists, the branch is empty, so running the script again leaves the
    // existing object alone.
    sb.append("if(").append("typeof(window.").append(interfaceName).append(")!='undefined'");
    sb.append("){");
    sb.append("}");
    sb.append("else {");

    sb.append("    window.").append(interfaceName).append("={");
    // getMethods lists every public method, including inherited ones, so the stubs mirror all of
    // them except the filtered names.
    for (Method method : objClass.getMethods()) {
      String methodName = method.getName();
      if (filterMethods(methodName)) {
        continue;
      }
      sb.append("        ").append(methodName).append(":function(");

      int argsCount = 0;
      Class<?>[] parameterTypes = method.getParameterTypes();
      argsCount = parameterTypes.length;

      if (argsCount > 0) {
        int endIndex = argsCount - 1;
        for (int i = 0; i < endIndex; i++) {
          sb.append(VAR_ARG_PREFIX).append(i).append(",");
        }
        sb.append(VAR_ARG_PREFIX).append(endIndex);
      }

      sb.append(")").append(" {");

      Class<?> resultClass = method.getReturnType();
      if (resultClass != void.class) {
        // Stubs for methods with a return value pass prompt()'s string back to the caller, while
        // void stubs discard it. For void play(int) the stub reads play:function(arg0) {
        // prompt('android:'+JSON.stringify({obj:'android',func:'play',args:[arg0]}));}, and the
        // next stub follows.
        sb.append("            return ");
        sb.append("prompt('").append(MSG_PROMPT_HEADER).append("'+");
      } else {
        sb.append("            prompt('").append(MSG_PROMPT_HEADER).append("'+");
      }

      sb.append("JSON.stringify({");
      sb.append(KEY_INTERFACE_NAME).append(":'").append(interfaceName).append("',");
      sb.append(KEY_FUNCTION_NAME).append(":'").append(methodName).append("',");
      sb.append(KEY_ARG_ARRAY).append(":");
      sb.append("[");

      if (argsCount > 0) {
        // Lists the same arg0..argN names as the parameter list, in the same order, so
        // handlePrompt receives the values by position.
        int endIndex = --argsCount;
        for (int i = 0; i < endIndex; i++) {
          sb.append(VAR_ARG_PREFIX).append(i).append(",");
        }
        sb.append(VAR_ARG_PREFIX).append(endIndex);
      }

      sb.append("]})");
      sb.append(");");

      sb.append("        }, ");
    }

    sb.append("    };");

    sb.append("}");
  }

  /**
   * Scans the seven names one by one; the match is exact and case-sensitive.
   */
  private boolean filterMethods(String methodName) {
    for (String name : mFilterMethods) {
      if (name.equals(methodName)) {
        return true;
      }
    }
    return false;
  }
}
