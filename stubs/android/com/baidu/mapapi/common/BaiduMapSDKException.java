// Stand-in for the Baidu map SDK's BaiduMapSDKException: unchecked, so callers may catch it around SDKInitializer.
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
}
