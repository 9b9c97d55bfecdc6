/*
 * Presenter that wraps each ProfileNetManager call in the same RxJava pipeline. The call's
 * observable is subscribed on the IO scheduler, results come back on the Android main thread, and
 * a BaseObserver forwards them to the caller's CallbackListener. onCreate must run first, since it
 * builds the manager and the CompositeSubscription that every request is added to; onStop
 * unsubscribes that composite, which cancels outstanding deliveries. Errors reach the listener as
 * one string: the throwable's message, a comma, then BaseObserver's category constant.
 */
package com.velrodex.driver.precenter;

import android.content.Context;

import com.velrodex.driver.base.ProfileNetManager;
import com.velrodex.driver.bean.JsonDataBean;
import com.velrodex.driver.listener.CallbackListener;
import com.velrodex.driver.listener.Presenter;
import com.velrodex.driver.network.BaseObserver;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * NetWorkPresenter
 * 网络请求数据层表示
 */
public class NetWorkPresenter implements Presenter {

    /**
     * Used only by onCreate, to build the ProfileNetManager.
     */
    private Context mContext;
    /**
     * Null until onCreate; every request method dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    private ProfileNetManager mProfileNetManager;
    private static final String TAG = "NetWorkPresenter";
    /**
     * Holds one subscription per started request so onStop can cancel them together; each onCreate
     * call replaces it.
     */
    private CompositeSubscription mCompositeSubscription;

    public NetWorkPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onCreate() {
        // Calling onCreate again replaces both objects without unsubscribing the old composite, so
        // requests started earlier still deliver to their listeners.
        mProfileNetManager = new ProfileNetManager(mContext);
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onStop() {
        // This runs only if some request was ever added, since completed subscriptions stay in the
        // composite; with none, the composite stays usable. Once a composite is unsubscribed,
        // RxJava unsubscribes anything added to it later at once, so requests made after onStop
        // never call back until onCreate runs again.
        if (mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
    }

    /**
     * 短信验证码接口
     */
    public void getSMSCode(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // The observable from ProfileNetManager is subscribed on Schedulers.io() and observed on
        // the main thread, and the resulting Subscription goes into the composite. The method
        // returns before any callback, even if the observable is synchronous, because observeOn
        // posts delivery to the main looper.
        mCompositeSubscription.add(
                mProfileNetManager
                        .getSMSCode(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Runs on the main thread once per emitted item, so the listener
                                // may update views directly.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // Example: a ConnectException with message "timed out" yields
                                // "timed out", a comma and then Constants.ERROR_NETWORK.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 登陆接口
     */
    public void driverLogin(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Same pipeline as getSMSCode. Calling it before onCreate fails with a
        // NullPointerException on mProfileNetManager, thrown to the caller rather than to the
        // listener.
        mCompositeSubscription.add(
                mProfileNetManager
                        .driverLogin(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // The listener is captured by the anonymous observer and not
                                // checked; it is first dereferenced here, at delivery.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // A throwable with a null message gives text that starts with
                                // null, for example "null," followed by the category constant.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 快速加油设置
     */
    public void setRefuelingPreferences(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // The map is handed to ProfileNetManager as given; nothing in this presenter reads or
        // changes it.
        mCompositeSubscription.add(
                mProfileNetManager
                        .setRefuelingPreferences(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // If the listener throws here, RxJava's subscribe wrapper routes
                                // the exception to onError. The same listener then gets onError
                                // with ERROR_OTHER, unless the thrown exception is one of
                                // BaseObserver's listed types.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // A throw from the listener's onError is caught and printed by
                                // BaseObserver.onError, so it does not propagate further.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 查询电子钱包账户列表接口
     */
    public void selectPayaccountList(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // If onStop has already run, this request is cancelled as soon as it is added and its
        // listener gets neither callback.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectPayaccountList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // An observable that completes without emitting produces no call
                                // at all, because BaseObserver ignores onCompleted.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // errorMsg comes from BaseObserver's classification: an
                                // UnknownHostException maps to ERROR_NETWORK, a JsonParseException
                                // to ERROR_JSON_PARSE.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 获取附近加油站列表
     */
    public void selectStationList(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Calling this twice starts two independent requests. Both stay in the composite, and the
        // listener calls follow completion order, not call order.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectStationList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // The data passes through untouched; any unwrapping of the
                                // JsonDataBean is left to the listener.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // If the observable emits items and then fails, the listener gets
                                // onSuccess for each item before this onError.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 获取附近商圈列表
     */
    public void selectStationListOtherGoods(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Shares no state with selectStationList beyond the composite, so both may run at once and
        // are cancelled together by onStop.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectStationListOtherGoods(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Delivered on the main thread even though the subscription work
                                // was started on an IO thread.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // For a TimeoutException from the observable the suffix is
                                // ERROR_NETWORK; for a JSONException it is ERROR_JSON_PARSE.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 加油站支付接口
     */
    public void selectOrderInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Until onStop, the composite keeps this subscription reachable, along with its observer,
        // the listener and whatever the listener references.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectOrderInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // No field of the data is inspected before it is handed over.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // The throwable itself is not passed on; only its message survives
                                // in the combined string.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 加油站支付扫二维码接口（第一步扫描接口）
     */
    public void qrCodeOne(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Nothing in this presenter chains this call with qrCodeTwo; each runs on its own, in
        // whatever order the caller starts them.
        mCompositeSubscription.add(
                mProfileNetManager
                        .qrCodeOne(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // A caller that needs the second step to follow this one can start
                                // qrCodeTwo from this success callback.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // Same message format as the other methods: message, comma,
                                // category constant.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 加油站支付扫二维码接口（第二步扫描接口）
     */
    public void qrCodeTwo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Runs immediately when called, even if a qrCodeOne request is still pending.
        mCompositeSubscription.add(
                mProfileNetManager
                        .qrCodeTwo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Delivered only while the composite is live; after onStop this
                                // callback is dropped.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 升级启动密码接口
     */
    public void updateCodeForOrderInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // No retry operator is applied in this pipeline; a failed attempt goes straight to the
        // listener's onError.
        mCompositeSubscription.add(
                mProfileNetManager
                        .updateCodeForOrderInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Called at most once per emitted item; there is no separate
                                // completion notice.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // A ParseException from android.net or a NotSerializableException
                                // also lands in the ERROR_JSON_PARSE group.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 查询司机维修币
     */
    public void selectFkwtInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // The subscription work starts on an RxJava IO thread, so the calling thread is not
        // blocked by it.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectFkwtInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // The listener sees the JsonDataBean exactly as the observable
                                // emitted it.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // Connection failures such as ConnectException carry ERROR_NETWORK
                                // in the suffix.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 增加维修币
     */
    public void addFkwtInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // A second call while one is pending is not blocked or merged; both requests run and each
        // listener receives its own result.
        mCompositeSubscription.add(
                mProfileNetManager
                        .addFkwtInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Runs after the enclosing method has returned, never inside it.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // Exceptions outside both of BaseObserver's groups, for instance a
                                // NullPointerException raised upstream, get ERROR_OTHER.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 添加收藏
     */
    public void addCollectInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Uses the same map-in, JsonDataBean-out pipeline; the map goes unchanged to
        // ProfileNetManager.addCollectInfo.
        mCompositeSubscription.add(
                mProfileNetManager
                        .addCollectInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // The listener may touch views here because delivery is on the
                                // main thread.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 取消收藏
     */
    public void cancellationCollectInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // If this starts right after addCollectInfo, the two listeners are called in the order the
        // requests finish, which need not match the call order.
        mCompositeSubscription.add(
                mProfileNetManager
                        .cancellationCollectInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Delivered through the same composite, so an onStop before
                                // completion suppresses this call.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 查询收藏列表
     */
    public void selectCollectInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Each call creates a fresh subscription; results of earlier calls are not cached or
        // reused here.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectCollectInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Receives whatever JsonDataBean the observable emits, possibly
                                // several times if it emits more than once.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 查询商圈商品列表
     */
    public void selectGoodsByCustomIdAndStationNumber(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // The map's keys pass through unchecked; a missing entry is not detected in this
        // presenter.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectGoodsByCustomIdAndStationNumber(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Forwarded on the main thread without filtering.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 获取司机签到状态
     */
    public void selectSignByCustomIdAndStNumAndCoName(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Like every method here it returns void; the outcome is visible only through
        // mCallbackListener.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectSignByCustomIdAndStNumAndCoName(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // An empty message gives a string that starts with the comma.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 获取油品信息
     */
    public void selectOilsInfo(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Cancelled together with every other pending request when onStop runs.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectOilsInfo(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // The category suffix never depends on the request; it comes only
                                // from the throwable's type.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 司机认证回显
     */
    public void selectCustomForDri(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // An empty or null map is not rejected here; it goes to ProfileNetManager as is.
        mCompositeSubscription.add(
                mProfileNetManager
                        .selectCustomForDri(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 车牌识别
     */
    public void ocrVehicleNumber(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Subscribing on an IO thread keeps any slow upstream work off the main thread while the
        // result is awaited.
        mCompositeSubscription.add(
                mProfileNetManager
                        .ocrVehicleNumber(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // Reported through the same callback pair as successful results,
                                // on the main thread.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

    /**
     * 退出登录
     */
    public void sjLogout(Map<String, Object> map, CallbackListener<JsonDataBean> mCallbackListener) {
        // Calling onStop right after this, before the result arrives, unsubscribes the request and
        // the listener gets neither callback.
        mCompositeSubscription.add(
                mProfileNetManager
                        .sjLogout(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean data) {
                                // Nothing here clears Constants.TOKEN or any other session state
                                // on success; that is left to the listener.
                                mCallbackListener.onSuccess(data);
                            }

                            @Override
                            protected void onFailure(Throwable e, String errorMsg) {
                                // Failures are reported the same way as for any other request:
                                // message, comma, category.
                                mCallbackListener.onError(e.getMessage()+","+errorMsg);
                            }
                        })
        );
    }

}
