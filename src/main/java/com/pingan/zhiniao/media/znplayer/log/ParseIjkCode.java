/*
 * Maps a player status or error code to a short Chinese description through one switch, with a
 * fallback string for any code not listed.
 */
package com.pingan.zhiniao.media.znplayer.log;

/**
 * 解析ijk报错code
 */
public class ParseIjkCode {
    public static String parse(int errorCode) {
        switch (errorCode) {
            case -110:
                return "数据超时";
            case 1:
                return "未知信息";
            case -10000:
                return "资源连接中断，或者不支持该格式";
            case -1010:
                return "数据不支持";
            case -1004:
                return "IO错误";
            case 2:
                return "播放下一条";
            case 3:
                return "视频开始整备中，准备渲染";
            case 700:
                return "视频日志跟踪";
            case 701:
                return "开始缓冲中";
            case 702:
                return "缓冲结束";
            case 703:
                return "网络带宽";
            case 801:
                return "不可设置播放位置";
            // Unlisted codes, for example 42, return the prefix text followed by that number, so
            // the result is never null.
            default:
                return "错误代码:" + errorCode;
        }
    }
}
