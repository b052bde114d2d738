package com.baidu.mgame.onesdk.net;

/**
 * 下载状态
 */
public class DownLoadStatus {
}
