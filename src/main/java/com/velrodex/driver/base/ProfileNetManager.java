/*
 * Gives each server call its own method on top of the Retrofit service. Apart from the two ID-card
 * calls, each method routes its parameter map through getMapData, which adds two fixed fields,
 * serialises the map to JSON, AES-encrypts it and sends the resulting string as the request body.
 * The Observable from the service is returned unchanged, so subscription, threading and error
 * handling stay with the caller.
 */
package com.velrodex.driver.base;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.network.RetrofitHelper;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;

import java.util.Map;

import rx.Observable;

public class ProfileNetManager {

    private static final String TAG = "ProfileNetManager";
    /**
     * Taken from RetrofitHelper once in the constructor; every method below calls through it.
     */
    private RetrofitService mRetrofitService;

    public ProfileNetManager(Context context) {
        mRetrofitService = RetrofitHelper.getInstance(context).getServer();
    }

    /**
     * 身份证 正面识别
     */
    public Observable<JSONObject> idcard(Map<String, String> map) {
        // Both ID-card calls send the map as-is, unencrypted and without appName or osName, and
        // get a raw JSONObject back instead of a JsonDataBean.
        return this.mRetrofitService.idcard(map);
    }

    /**
     * 身份证 反面识别
     */
    public Observable<JSONObject> idcardBack(Map<String, String> map) {
        return this.mRetrofitService.idcardBack(map);
    }

    /**
     * 获取短信- 发送验证码
     */
    public Observable<JsonDataBean> getSMSCode(Map<String, Object> map) {
        // The map is changed and encrypted right here, while the Observable is being built, even
        // if nobody subscribes; the same holds for every method that calls getMapData.
        return this.mRetrofitService.getSMSCode(getMapData(map));
    }

    /**
     * 司机登录接口
     */
    public Observable<JsonDataBean> driverLogin(Map<String, Object> map) {
        return this.mRetrofitService.driverLogin(getMapData(map));
    }

    /**
     * 司机设置加油偏好接口
     */
    public Observable<JsonDataBean> setRefuelingPreferences(Map<String, Object> map) {
        return this.mRetrofitService.setRefuelingPreferences(getMapData(map));
    }


    /**
     * 查询合作商列表（付款组织）
     */
    public Observable<JsonDataBean> selectPayaccountList(Map<String, Object> map) {
        return this.mRetrofitService.selectPayaccountList(getMapData(map));
    }

    /**
     * 给自己企业的站点--数据加密
     */
    public Observable<JsonDataBean> selectStationList(Map<String, Object> map) {
        return this.mRetrofitService.selectStationList(getMapData(map));
    }

    /**
     * 给其他企业的站点--数据加密
     */
    public Observable<JsonDataBean> selectStationListOtherGoods(Map<String, Object> map) {
        return this.mRetrofitService.selectStationListOtherGoods(getMapData(map));
    }


    /**
     * 查询订单数据
     */
    public Observable<JsonDataBean> selectOrderInfo(Map<String, Object> map) {
        return this.mRetrofitService.selectOrderInfo(getMapData(map));
    }


    /**
     * 生成二维码1
     */
    public Observable<JsonDataBean> qrCodeOne(Map<String, Object> map) {
        return this.mRetrofitService.qrCodeOne(getMapData(map));
    }


    /**
     * 生成二维码2
     */
    public Observable<JsonDataBean> qrCodeTwo(Map<String, Object> map) {
        return this.mRetrofitService.qrCodeTwo(getMapData(map));
    }


    /**
     * 更新合同订单信息--状态
     */
    public Observable<JsonDataBean> updateCodeForOrderInfo(Map<String, Object> map) {
        return this.mRetrofitService.updateCodeForOrderInfo(getMapData(map));
    }


    /**
     * 查询充值记录
     */
    public Observable<JsonDataBean> selectFkwtInfo(Map<String, Object> map) {
        return this.mRetrofitService.selectFkwtInfo(getMapData(map));
    }

    /**
     * 新增充值记录
     */
    public Observable<JsonDataBean> addFkwtInfo(Map<String, Object> map) {
        return this.mRetrofitService.addFkwtInfo(getMapData(map));
    }


    /**
     * 添加收藏站点
     */
    public Observable<JsonDataBean> addCollectInfo(Map<String, Object> map) {
        return this.mRetrofitService.addCollectInfo(getMapData(map));
    }


    /**
     * 取消收藏站点
     */
    public Observable<JsonDataBean> cancellationCollectInfo(Map<String, Object> map) {
        return this.mRetrofitService.cancellationCollectInfo(getMapData(map));
    }


    /**
     * 查询收藏站点
     */
    public Observable<JsonDataBean> selectCollectInfo(Map<String, Object> map) {
        return this.mRetrofitService.selectCollectInfo(getMapData(map));
    }


    /**
     * 根据付款组织&站点查询可用货种
     */
    public Observable<JsonDataBean> selectGoodsByCustomIdAndStationNumber(Map<String, Object> map) {
        return this.mRetrofitService.selectGoodsByCustomIdAndStationNumber(getMapData(map));
    }

    /**
     * 根据付款组织&站点&物品名称查询司机常用签收人
     */
    public Observable<JsonDataBean> selectSignByCustomIdAndStNumAndCoName(Map<String, Object> map) {
        return this.mRetrofitService.selectSignByCustomIdAndStNumAndCoName(getMapData(map));
    }

    /**
     * 查询消息数据
     */
    public Observable<JsonDataBean> selectOilsInfo(Map<String, Object> map) {
        return this.mRetrofitService.selectOilsInfo(getMapData(map));
    }


    /**
     * 查询个司机可隶属的付款组织（就是自己可用的付款列表）
     */
    public Observable<JsonDataBean> selectCustomForDri(Map<String, Object> map) {
        return this.mRetrofitService.selectCustomForDri(getMapData(map));
    }


    /**
     * ocr 车辆识别
     */
    public Observable<JsonDataBean> ocrVehicleNumber(Map<String, Object> map) {
        return this.mRetrofitService.ocrVehicleNumber(getMapData(map));
    }


    /**
     * 司机注销账号
     */
    public Observable<JsonDataBean> sjLogout(Map<String, Object> map) {
        return this.mRetrofitService.sjLogout(getMapData(map));
    }

    ////////========工具方法============
    /**
     * 给传递过来的参数做加密处理
     */
    public String getMapData(Map<String, Object> map) {
        // Writes into the caller's map, replacing any earlier values for these two keys, so a map
        // reused for a second call still holds them.
        map.put("appName", "driverApp");
        map.put("osName", "ANDROID");

        // The whole map becomes one JSON object, e.g. {phone=123} turns into an object with phone,
        // appName and osName keys, and that text is encrypted with Constants.AES_SECRET_KEY.
        String data= JSONObject.toJSONString(map);
        String encrypted = "";
        // If encryption throws, the stack trace is printed and the empty string is returned and
        // sent as the body, so the request still goes out.
        try {
            encrypted = AESEncrypt.encrypt(data, Constants.AES_SECRET_KEY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every encrypted body is written to the debug log.
        Log.d(TAG, "getMapData: encrypted="+encrypted);
        return encrypted;
    }
}
