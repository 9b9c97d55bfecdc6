/*
 * Declares the app's server endpoints for Retrofit: a multipart file upload, two ID-card
 * recognition calls that send a plain JSON map, and a set of driver calls under JyDriver/ that
 * each take one pre-encrypted String body and return a JsonDataBean. Retrofit builds the
 * implementation at runtime, and every method returns an RxJava 1 Observable.
 */
package com.velrodex.driver.base;

import com.alibaba.fastjson.JSONObject;
import com.velrodex.driver.bean.JsonDataBean;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Paths are relative, so Retrofit resolves them against the base URL the instance was built with.
 * Encrypt has runtime retention, so reflection can see it on these methods during a call, but the
 * String body that reaches them is already encrypted by ProfileNetManager.getMapData. The Headers
 * entries fix JSON content and accept types on every call except upload, which sends a multipart
 * body instead. The Observables from Retrofit's RxJava adapter send nothing until subscribed, and
 * each new subscription sends the request again.
 */
public interface RetrofitService {

    // 文件上传
    @Multipart
    @POST("uploadFile/doUpload")
    Observable<UploadResponse> upload(@Part MultipartBody.Part file);

    // 身份证正面识别
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("aliOcr/idcard")
    Observable<JSONObject> idcard(@Body Map<String, String>  map);

    // 身份证反面识别
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("aliOcr/idcardBack")
    Observable<JSONObject> idcardBack(@Body Map<String, String> map);


    // 获取短信-发验证码
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/getSMSCode")
    Observable<JsonDataBean> getSMSCode(@Body String JsonData);

    // 司机登录
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/driverLogin")
    Observable<JsonDataBean> driverLogin(@Body String JsonData);

    // 司机设置加油偏好接口
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/setRefuelingPreferences")
    Observable<JsonDataBean> setRefuelingPreferences(@Body String JsonData);


    // 查询合作商列表（付款组织）
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectPayaccountList")
    Observable<JsonDataBean> selectPayaccountList(@Body String JsonData);

    // 给自己企业的站点
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectStationList")
    Observable<JsonDataBean> selectStationList(@Body String JsonData);

    //给其他企业的站点
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectStationListOtherGoods")
    Observable<JsonDataBean> selectStationListOtherGoods(@Body String JsonData);

    // 查询合同订单的数据
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectOrderInfo")
    Observable<JsonDataBean> selectOrderInfo(@Body String JsonData);


    // 生成二维码1
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/qrCodeOne")
    Observable<JsonDataBean> qrCodeOne(@Body String JsonData);

    // 生成二维码2
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/qrCodeTwo")
    Observable<JsonDataBean> qrCodeTwo(@Body String JsonData);

    // 更新合同订单信息-状态
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/updateCodeForOrderInfo")
    Observable<JsonDataBean> updateCodeForOrderInfo(@Body String JsonData);

    // 查询充值记录
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectFkwtInfo")
    Observable<JsonDataBean> selectFkwtInfo(@Body String JsonData);

    // 新增充值记录
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/addFkwtInfo")
    Observable<JsonDataBean> addFkwtInfo(@Body String JsonData);

    // 添加收藏站点
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/addCollectInfo")
    Observable<JsonDataBean> addCollectInfo(@Body String JsonData);


    // 取消收藏站点
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/cancellationCollectInfo")
    Observable<JsonDataBean> cancellationCollectInfo(@Body String JsonData);

    // 查询收藏站点
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectCollectInfo")
    Observable<JsonDataBean> selectCollectInfo(@Body String JsonData);


    // 根据付款组织&站点查询可用货种
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectGoodsByCustomIdAndStationNumber")
    Observable<JsonDataBean> selectGoodsByCustomIdAndStationNumber(@Body String JsonData);


    // 根据付款组织&站点&物品名称查询司机常用签收人
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectSignByCustomIdAndStNumAndCoName")
    Observable<JsonDataBean> selectSignByCustomIdAndStNumAndCoName(@Body String JsonData);


    // 查询消息数据
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectOilsInfo")
    Observable<JsonDataBean> selectOilsInfo(@Body String JsonData);

    // 查询个司机可隶属的付款组织（就是自己可用的付款列表）
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/selectCustomForDri")
    Observable<JsonDataBean> selectCustomForDri(@Body String JsonData);

    // ocr 车辆识别
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/ocrVehicleNumber")
    Observable<JsonDataBean> ocrVehicleNumber(@Body String JsonData);

    // 司机注销账号
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("JyDriver/sjLogout")
    Observable<JsonDataBean> sjLogout(@Body String JsonData);

}
