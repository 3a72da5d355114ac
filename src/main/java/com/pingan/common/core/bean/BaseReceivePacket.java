/*
 * Serializable base for received network packets. It holds the raw text in result, the server's
 * code and message as strings, and the request url, callback name, packet type and page index.
 * Only plain accessors exist, and url and callback have setters but no getters here.
 */
package com.pingan.common.core.bean;

import java.io.Serializable;

/**
 * 网络返回报文的基类：result 为原始报文，code / message 为服务端返回值
 */
public class BaseReceivePacket implements Serializable {

    private String result;
    private String message;
    /**
     * A string, so compare it with equals rather than ==.
     */
    private String code;
    private String url;
    private String callback;
    /**
     * Both ints start at 0 until set.
     */
    private int receivePacketType;
    private int currentPage;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getReceivePacketType() {
        return receivePacketType;
    }

    public void setReceivePacketType(int receivePacketType) {
        this.receivePacketType = receivePacketType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
