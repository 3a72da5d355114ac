package com.pingan.jar.utils.http;

/**
 * 以根节点解析整个返回的 JSON，与 SimpleJsonResult 相同
 */
public class RootJsonResult extends SimpleJsonResult {

    public RootJsonResult(Class c) {
        super(c);
    }
}
