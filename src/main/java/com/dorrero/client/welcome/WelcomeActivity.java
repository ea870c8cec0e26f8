/*
 * Splash screen that decides where a launch goes and starts a location lookup. With IS_FIRST_IN
 * unset or true, it may resend a stored client id and opens GuideActivity after 1000 ms. Otherwise
 * it POSTs an advert request; if a picture loads, the welcome image fades out, the advert fades
 * in, a jump button appears, and MainActivity opens after 5000 ms. Any other outcome opens
 * MainActivity after 1000 ms. Delayed moves go through mHandler messages, and the shared jumped
 * flag, set by the jump button, the empty-advert branch and the back key, turns later
 * toMainActivity calls into no-ops.
 */
package com.dorrero.client.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.service.LocationService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorrero.client.MainActivity;
import com.dorrero.client.R;
import com.dorrero.client.common.BaseActivity;
import com.dorrero.client.common.Constants;
import com.dorrero.client.common.QjbApplication;
import com.dorrero.client.common.QjbUtils;
import com.dorrero.client.common.entity.BannerList;

public class WelcomeActivity extends BaseActivity {
    /**
     * Wait before leaving the splash when no advert is shown, used for both the guide and main
     * paths.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;
    /**
     * How long the advert stays before MainActivity opens on its own; counted from the moment the
     * fade starts.
     */
    private static final long ADVERTISE_TIME = 5000;
    /**
     * Message codes for mHandler, not durations.
     */
    private static final int TO_MAIN_ACTIVITY = 1000;
    private static final int TO_GUIDE_ACTIVITY = 1001;

    @ViewInject(R.id.iv_welcome)
    ImageView iv_welcome;
    @ViewInject(R.id.iv_advertise)
    ImageView iv_advertise;
    @ViewInject(R.id.btnJump)
    Button btnJump;
    /**
     * Decides between the two timing paths: a loaded picture takes the advert path, a failed load
     * takes the plain 1000 ms path. It is used only from the request's success callback, which
     * runs on the UI thread after onCreate has assigned it.
     */
    BitmapLoadCallBack<ImageView> callback;
    private LocationService locationService;
    //false不变，true已经跳转
    private boolean jumped = false;
    /**
     * Created as a field on the main thread, so delayed messages run there and may call
     * startActivity and finish directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //跳转至MainActivity
                case TO_MAIN_ACTIVITY:
                    toMainActivity();
                    break;
                //跳转至GuideActivity
                case TO_GUIDE_ACTIVITY:
                    toGuideActivity();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationService = QjbApplication.locationService;
        setContentView(R.layout.activity_welcome);
        ViewUtils.inject(this);
        initInfo();
        callback = new DefaultBitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                super.onLoadCompleted(container, uri, bitmap, config, from);
                advertiseAnimation(true);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                super.onLoadFailed(container, uri, drawable);
                advertiseAnimation(false);
            }
        };
        //获取定位信息
        locationService.doLocate();
    }

    private void initInfo() {
        // 检查是否是第一次开启应用，true 是，false 不是

        boolean is_first_in = QjbApplication.sharedPreferences.getBooleanValue(Constants.IS_FIRST_IN, true);
        if (is_first_in) {
            //发送ClientId
            doInitClientID();
            // A first launch never requests the advert; it always goes to the guide after the
            // splash delay.
            mHandler.sendEmptyMessageDelayed(TO_GUIDE_ACTIVITY, SPLASH_DELAY_MILLIS);
        } else {
            //执行下个页面
            initBanner();

        }
    }

    /**
     * Each condition must hold, including a stored client id and a live network; if any fails,
     * nothing is sent and there is no retry here.
     */
    private void doInitClientID() {
        //发给服务器未成功，并且有登录信息的话，重新发送到服务器
        if (!"ok".equals(QjbApplication.sharedPreferences.getStringValue(Constants.IS_SEND))
                && QjbApplication.user.userid > 0
                && !TextUtils.isEmpty(QjbApplication.user.access_token)
                && !TextUtils.isEmpty(QjbApplication.sharedPreferences.getStringValue(Constants.CLIENT_ID))
                && QjbUtils.isConnectNetWork(this)) {
            // The numeric user id is sent as its decimal string.
            QjbUtils.sendClientId(String.valueOf(QjbApplication.user.userid), QjbApplication.user.access_token, QjbApplication.sharedPreferences.getStringValue(Constants.CLIENT_ID));
        }
    }

    /**
     * btnJump becomes visible only after the welcome fade ends; the TO_MAIN_ACTIVITY message
     * already queued still arrives later, but then finds jumped true.
     */
    @OnClick(R.id.btnJump)
    void jump(View view) {
        toMainActivity();
        // Set after the call, not before: toMainActivity does nothing once jumped is true.
        jumped = true;
    }

    private void initBanner() {
        // Offline launches skip the request and fall back to MainActivity after 1000 ms.
        if (QjbUtils.isConnectNetWork(this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("command", "UP_C_AD");
            params.addBodyParameter("version", "1.0");
            // The location code is a constant here, not taken from locationService.
            params.addBodyParameter("locationcode", "0001");
            HttpUtils http = new HttpUtils();
            // The request is asynchronous and its callbacks run later on the UI thread, so
            // onCreate returns before any of these branches.
            http.send(HttpRequest.HttpMethod.POST,
                    "http://m.app.example/f/app",
                    params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                            BannerList bannerList;
                            try {
                                bannerList = JSON.parseObject(objectResponseInfo.result.toString(), BannerList.class);
                            } catch (JSONException e) {
                                bannerList = null;
                            }
                            // A body that is not JSON, or missing or empty content, goes straight to
                            // MainActivity; only the first entry's picture is shown.
                            if (bannerList != null && bannerList.content != null && bannerList.content.size() > 0) {
                                // Loading the picture reports to callback, which then picks the
                                // 5000 ms advert path or the 1000 ms plain path.
                                BitmapUtils bitmapUtils = new BitmapUtils(WelcomeActivity.this);
                                bitmapUtils.display(iv_advertise, bannerList.content.get(0).pictureurl, callback);
                            } else {
                                toMainActivity();
                                // No message is pending on this branch; setting the flag makes any
                                // later toMainActivity call do nothing.
                                jumped = true;
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network or server error takes the plain 1000 ms path, the same as
                            // being offline.
                            advertiseAnimation(false);
                        }
                    });

        } else {
            //执行下个页面
            advertiseAnimation(false);
        }
    }

    /**
     * True fades the welcome image, shows btnJump once the fade ends and opens MainActivity after
     * 5000 ms; false opens it after 1000 ms.
     */
    private void advertiseAnimation(Boolean showAdvert) {
        if (showAdvert) {
            Animation dismiss_animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.ad_dismiss);
            // Keeps the faded end state, so the welcome image does not reappear over the advert
            // when the animation ends.
            dismiss_animation.setFillAfter(true);
            iv_welcome.startAnimation(dismiss_animation);

            dismiss_animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btnJump.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The 5000 ms timer starts together with the fade, not when btnJump appears.
            mHandler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, ADVERTISE_TIME);
            Animation show_animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.ad_show);
            // The advert's ad_show animation runs at the same time as the welcome image's fade.
            iv_advertise.startAnimation(show_animation);
        } else {
            //执行下个页面
            mHandler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * Checks jumped but never sets it; callers that must block later navigation set the flag
     * themselves, while the handler path relies on finish.
     */
    private void toMainActivity() {
        if (!jumped) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.qjb_show, R.anim.qjb_dismiss);
            finish();
        }
    }

    /**
     * Not guarded by jumped; the back key removes the pending TO_GUIDE_ACTIVITY message instead.
     */
    private void toGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.qjb_show, R.anim.qjb_dismiss);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dropping both pending messages, and setting jumped for the advert request still under
        // way, stops a delayed jump from starting another activity after this one finishes.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            jumped = true;
            mHandler.removeMessages(TO_MAIN_ACTIVITY);
            mHandler.removeMessages(TO_GUIDE_ACTIVITY);
            finish();
            return true;
        }
        // Other keys, and back events that are not ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
