package com.alibaba.sdk.android.media.core;

/**
 * <p>
 * 配置信息
 */
public final class Config {

    /**
     * online-host
     */
    public static String UPLOAD_HOST_ONLINE = "http://upload.media.aliyun.com";
    /**
     * host
     */
    public static String UPLOAD_HOST = UPLOAD_HOST_ONLINE;

    /**
     * SDK_TYPE
     */
    public static String SDK_TYPE = "Android";

    /**
     * SDK_VERSION
     */
    public static String SDK_VERSION = "4.2.0";

    /**
     * 每个线程从文件中获取数据后，一次性向服务器发送的块
     */
    public static int UPLOAD_BLOCK_DEF_SIZE = 2 * 1024 * 1024;
    /**
     * 一次请求中上传的最大字符串（byte byte byte）
     */
    public static int UPLOAD_BLOCK_MAX_SIZE = 5 * 1024 * 1024;
    /**
     * 一次请求中上传的最小的字符串（byte byte byte）
     */
    public static int UPLOAD_BLOCK_MIN_SIZE = 100 * 1024;
    /**
     * None of these fields are final, so callers can change any value at runtime.
     */
    public static int UPLOAD_THREAD_PRIORITY = Thread.NORM_PRIORITY;
    public static int UPLOAD_THREAD_POOL_SIZE = 3;

    /**
     * ImageLoader
     */
    public static int IMAGELOADER_THREAD_PRIORITY = Thread.NORM_PRIORITY;
    /**
     * The image loader uses the same settings as uploads: priority 5 and a pool of three threads.
     */
    public static int IMAGELOADER_POOL_SIZE = 3;
    public static int IMAGELOADER_MAX_WIDTH = 720; //加载图片时的最大长
    public static int IMAGELOADER_MAX_HEIGHT = 1280; //加载图片时的最大高

    /**
     * HTTP
     */
    public static int HTTP_RETRY_COUNTS = 2;// 若是出现网络问题重试的次数
    public static int HTTP_CONNECT_TIMEOUT = 10000;// 连接超时:10秒
    public static int HTTP_READ_TIMEOUT = 60000;// 读写超时：60秒
    public static int BUFFER_SIZE = 4096;

    public static String UPLOAD_AK_TOP = "UPLOAD_AK_TOP";

}
