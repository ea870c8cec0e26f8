/*
 * Hosts one WebView that shows the shop pages and links them to native features: login data,
 * Alipay and WeChat payment, sharing, picture upload, navigation, location and QR scanning. Pages
 * call the objects registered in initWebview from JavaScript. Each one acts directly or starts an
 * activity, thread, SDK call or HTTP request, and the outcome returns to the page as a javascript:
 * URL loaded into wvMain that calls page functions such as pay_result, setPictureUrl,
 * setCoordinate or share_result. Work done off the UI thread reaches it through mHandler or the
 * local pay-result receiver. Picture upload runs as a chain linked by request codes in
 * onActivityResult and by the shared imageName field.
 */
package com.dorrero.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.google.zxing.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorrero.client.common.BaseActivity;
import com.dorrero.client.common.Constants;
import com.dorrero.client.common.HostAddress;
import com.dorrero.client.common.PayResult;
import com.dorrero.client.common.QjbApplication;
import com.dorrero.client.common.QjbUtils;
import com.dorrero.client.common.cropimage.CropImageActivity;
import com.dorrero.client.common.dialog.ExitDialog;
import com.dorrero.client.common.dialog.ProgressUtil;
import com.dorrero.client.common.dialog.SelectPictureDialog;
import com.dorrero.client.common.dialog.SelectUpdateDialog;
import com.dorrero.client.common.entity.ImageResult;
import com.dorrero.client.common.entity.UploadResult;
import com.dorrero.client.common.listenner.ShareListenner;
import com.dorrero.client.common.service.DownloadService;
import com.dorrero.client.common.vo.CheckUpdateResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity  implements ShareListenner {

	private List<WebView> webViewList = new ArrayList<WebView>();
	/**
	 * Resolves to the same DCIM subdirectory as CROPPED_IMAGE_FILE_PATH, so camera shots and crop
	 * outputs land side by side.
	 */
	private String IMG_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Qjb";
    public static final String CROPPED_IMAGE_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Qjb";// 申请的目录
    /**
     * Shared between the step that starts the camera or crop and the onActivityResult step that
     * reads the file back, so it must not change between the two.
     */
    private String imageName;// 生成图片的名称
    /**
     * Read only when positive; at zero the crop intent gets no outputX/outputY extras and the crop
     * screen picks its own size.
     */
    private int mOutputX;
    private int mOutputY;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;// 选择图片
    private static final int REQUEST_CODE_IMAGE_CROPPER = 2;// 执行图片切割
    private static final int REQUEST_CODE_TAKE_PHOTO = 3;// 拍照
    private static final int REQUEST_CODE_SCAN_QRCODE = 4;// 扫描二维码
	/**
	 * Set by the page through android_upload and sent with every later picture upload; it stays
	 * null until the page supplies it.
	 */
	private String domain;
	/**
	 * Taken from the application-wide instance; it must be assigned before initWebview, which
	 * reads the cached coordinate from it.
	 */
	private LocationService locationService;

	@ViewInject(R.id.wvMain)  WebView wvMain;
    @ViewInject(R.id.imgvwMain) ImageView imgvwMain;
	private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;

    // 确保裁剪图片的目录存在
    static {
        // Runs once when the class loads; mkdir creates only the last directory level, so the
        // parent DCIM folder must already exist.
        File imgFile = new File(CROPPED_IMAGE_FILE_PATH);
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters here: the location service and the injected views must be ready before
		// initWebview uses them.
		locationService=QjbApplication.locationService;
		setContentView(R.layout.activity_main);

		// Fills the @ViewInject fields; without this wvMain and imgvwMain stay null and
		// initWebview fails.
		ViewUtils.inject(this); // 注入view和事件
		
		initWebview();

		// The WeChat API object is created here but only used when the page starts a WeChat
		// payment, where it is registered with the appid from the payment data.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

		register();
	}
	
	PayResultBroadcast payResultBroadcast;
	/**
	 * Listens only to in-process local broadcasts with the WeChat pay-result action; the receiver
	 * is unregistered in onDestroy.
	 */
	private void register(){
		payResultBroadcast = new PayResultBroadcast();
		IntentFilter filter = new IntentFilter(Constants.WEIXIN_PAYRESULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(payResultBroadcast, filter);
	}

	private void closeDialog() {}
		
	@Override
	protected void onDestroy() {
    	// Pairs with ShareSDK.initSDK in weixinshare.
    	ShareSDK.stopSDK(this);
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultBroadcast);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when no page is left does it show the exit
		// dialog instead of closing the activity directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvMain.canGoBack()) {
			wvMain.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exit(){

		ExitDialog dialog = new ExitDialog(MainActivity.this, R.style.customExitDailogStyle, R.layout.custom_exit_dialog);
		dialog.show();
	}

	/**
	 * Prefixing a dot enforces a label boundary: the bare suffix domain and any subdomain match,
	 * but a host that only ends with the same letters without a dot before them does not. A URL
	 * with no host, such as a tel: link, gives null and is rejected.
	 */
	private boolean checkUrl(String url){
		String host = Uri.parse(url).getHost();
		return host != null && ("." + host).endsWith(".shop.example");
	}
	
	@SuppressLint("JavascriptInterface") private void initWebview() {

		// Starts a location fix only when the service reports none yet, so the coordinate read
		// further down may still be empty on first launch.
		if(!locationService.checkLocate())
			locationService.doLocate();

		WebSettings webSettings = wvMain.getSettings();
		webSettings.setJavaScriptEnabled(true);//启用js 
		webSettings.setDomStorageEnabled(true);
        // Geolocation data for the WebView is kept in the app's private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);

        // Each object becomes a global JavaScript object under the given name; its
        // @JavascriptInterface methods run on a WebView background thread, not the UI thread.
        wvMain.addJavascriptInterface(new userObject(), "android_user");
        wvMain.addJavascriptInterface(new aliPayObject(), "android_alipay");
        wvMain.addJavascriptInterface(new weixinPayObject(), "android_weixinpay");
        wvMain.addJavascriptInterface(new shareObject(), "android_share");
        wvMain.addJavascriptInterface(new uploadObject(), "android_upload");
        wvMain.addJavascriptInterface(new navigationObject(), "android_navigate");
        wvMain.addJavascriptInterface(new locationObject(), "android_location");
        wvMain.addJavascriptInterface(new scanQRCodeObject(), "android_scan");

		// Consuming every long press stops the WebView's default text selection and context menu.
		wvMain.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
        
		wvMain.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the image view once a page finishes loading; later loads leave it hidden.
				if (newProgress >= 100) {
                    imgvwMain.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation only to origins whose host passes checkUrl, and the false
				// flag means the choice is not remembered, so the next request asks again.
				callback.invoke(origin, checkUrl(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		wvMain.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to the system dialer via ACTION_VIEW; every other URL is loaded in
				// this same WebView.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
                    if (QjbUtils.isConnectNetWork(MainActivity.this)){
						ProgressUtil.showProgressDialog(MainActivity.this, "正在加载中…");
                        // The progress dialog shown here is dismissed in onPageFinished.
                        view.loadUrl(url);
                    }else{
                        QjbUtils.showShortToast(MainActivity.this, "网络未连接!");
                    }
				}
				// Returning true means the WebView never handles the URL itself; every navigation
				// goes through the branches above, even when offline.
				return true;
			}
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start, including redirects and the initial load, is checked again, so
				// a page outside the allowed hosts is stopped as it starts.
				if (checkUrl(url)){
					super.onPageStarted(view, url, favicon);
				}else {
					view.stopLoading();
					QjbUtils.showShortToast(MainActivity.this, "链接不允许访问!");
				}
            }
			@Override
			public void onPageFinished(WebView view, String url) {
				ProgressUtil.dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});

		String coordinate=locationService.getCoordinate();
        // An empty cached coordinate falls back to a fixed latitude,longitude pair so the home URL
        // always carries a coordinate.
        if ("".equals(coordinate)){
            coordinate="31.204306,121.455022";
        }
        // The home URL must already contain a query string, because the coordinate is appended
        // with '&'.
        String page_url=HostAddress.G_HOME_URL+"&coordinate="+coordinate;
        Log.d("", page_url);
		wvMain.loadUrl(page_url);

        //加载从通知栏传过来的url
        String notify_url=getIntent().getStringExtra("notify_url");
        String notify_id=getIntent().getStringExtra("notify_id");
		if(!TextUtils.isEmpty(notify_url) && checkUrl(notify_url)){
            // Loaded after the home page, so it replaces it. For example "/item?id=5" becomes
            // "/item?id=5&coordinate=lat,lng" and "/item" becomes "/item?coordinate=lat,lng".
            wvMain.loadUrl( notify_url+ (notify_url.contains("?")?"&":"?") + "coordinate="+coordinate);
        }
        //如果从通知栏传过来的id不为空
        if (!TextUtils.isEmpty(notify_id)){
            //清除Notification
            NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // notify_id must be a decimal int string; anything else makes parseInt throw here.
            nm.cancel(Integer.parseInt(notify_id));
        }

		//获取userid和accesstoken
		String userid="";//缓存的用户ID
		String accessToken="";//缓存的令牌
		try {
			userid=QjbApplication.sharedPreferences.getStringValue(Constants.USER_ID);
			accessToken=QjbApplication.sharedPreferences.getStringValue(Constants.ACCESS_TOKEN);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Cached login data is used only when both values are non-empty and neither is the literal
		// text "undefined" in any case, which is what a page can pass for a missing JavaScript
		// value.
		if(!TextUtils.isEmpty(userid) && !"undefined".equalsIgnoreCase(userid) && !TextUtils.isEmpty(accessToken) && !"undefined".equalsIgnoreCase(accessToken)){
			QjbApplication.user.userid = QjbUtils.toLong(userid);
			QjbApplication.user.access_token = accessToken;
			initClientId(userid,accessToken);
		}

        checkUpdate();
	}

	/**
	 * 上报推送客户端ID
	 */
	public void initClientId(String userid,String accesstoken){
		//存储userid和accesstoken后，若尚未上报则上报客户端ID
		if (TextUtils.isEmpty(QjbApplication.sharedPreferences.getStringValue(Constants.IS_SEND))&&!TextUtils.isEmpty(userid) && !"undefined".equalsIgnoreCase(userid) && !TextUtils.isEmpty(accesstoken) && !"undefined".equalsIgnoreCase(accesstoken)){
			// Reports only when no report has been recorded under IS_SEND yet and a push client ID
			// has been stored; otherwise nothing is sent.
			if(!TextUtils.isEmpty(QjbApplication.sharedPreferences.getStringValue(Constants.CLIENT_ID))) {
				QjbUtils.sendClientId();
			}
		}
	}

    public void checkUpdate(){
        // Posts the app version and device details as form fields and shows an update dialog only
        // when the reply's result code is 1001.
        if (QjbUtils.isConnectNetWork(this)){

            RequestParams params = new RequestParams();

            params.addBodyParameter("command", "UP_V_CHECK");
            params.addBodyParameter("version", QjbApplication.versionName);
            params.addBodyParameter("apptype", "U");
            params.addBodyParameter("source", "ANDROID");
            params.addBodyParameter("phonemodel", Build.MODEL);
            params.addBodyParameter("systemversion", Build.VERSION.RELEASE);
            params.addBodyParameter("kernelversion", QjbUtils.getKernelVersion());

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    "http://m.shop.example/f/app",
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                            String json = objectResponseInfo.result.toString();
                            CheckUpdateResult result;
                            try {
                                result = JSON.parseObject(json, CheckUpdateResult.class);
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is dropped without any message,
                                // as is an HTTP failure below.
                                return;
                            }
                            if (result != null && result.result==1001){
                                SelectUpdateDialog selectUpdateDialog = new SelectUpdateDialog(MainActivity.this, "发现新版本,是否更新",result.changelog,new SelectUpdateDialog.SelectDialogButtonListener(){
                                    @Override
                                    public void checkButton(int id) {
                                        switch (id) {
                                            // Only the confirm button starts the download service;
                                            // any other button just closes the dialog.
                                            case R.id.btnSelectDialogDetermine:
                                                //打开下载服务
                                                startService(new Intent(MainActivity.this, DownloadService.class));
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                selectUpdateDialog.setCanceledOnTouchOutside(false);
                                selectUpdateDialog.show();
                                //设置弹出框大小
                                Window dialogWindow = selectUpdateDialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                // The width comes from the application-wide setting so update
                                // dialogs look the same across screens.
                                lp.width = QjbApplication.dialogWidth;
                                dialogWindow.setAttributes(lp);
                                dialogWindow.setGravity(Gravity.CENTER);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });
        }else{
            QjbUtils.showShortToast(this, "网络未连接!");
        }
    }

    //选择 图片
    private void selectPicture(){

        SelectPictureDialog selectPictureDialog = new SelectPictureDialog(MainActivity.this, new SelectPictureDialog.SelectPictureDialogButtonListener() {

            @Override
            public void checkButton(int id) {
                switch (id) {
                    case R.id.btnTakePhoto:
                        selectFromPhoto();
                        break;
                    case R.id.btnSelectFromAlbum:
                        selectFromAlbum();
                        break;
                    default:
                        break;
                }
            }
        });
        selectPictureDialog.setCanceledOnTouchOutside(false);
        selectPictureDialog.show();
        //设置弹出框大小
        Window window = selectPictureDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and bottom gravity make the picture chooser sit as a sheet at the bottom of
        // the screen.
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 从相册选择图片
     */
    private void selectFromAlbum(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back in onActivityResult under REQUEST_CODE_PICK_IMAGE, which
        // sends it on to cropping.
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 拍照选择
     */
    private void selectFromPhoto() {

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A name from the current milliseconds, "<millis>.jpg", is kept in imageName so the result
        // handler can find the file the camera writes.
        imageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File imgFile = new File(IMG_PATH);
        if(!imgFile.exists()){
            imgFile.mkdir();
        }
        File imageFile = new File(IMG_PATH, imageName);
        if (!imageFile.exists()) {
            try {
                // If the empty target file cannot be created the camera is not started at all.
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        Uri uri = Uri.fromFile(imageFile);
        // The camera writes the full picture to this file instead of returning a thumbnail in the
        // result intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, so the page gets no
        // callback in that case.
        if (resultCode == RESULT_OK) {
            if(requestCode  == REQUEST_CODE_PICK_IMAGE){
                /**
                 * 跳转到裁剪界面
                 */
                // 当选择的图片不为空的话，在获取到图片的途径
                imageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                // The crop output goes to a fresh empty file; the original picked image is read
                // through the content URI in data.
                File imageFile = new File(CROPPED_IMAGE_FILE_PATH, imageName);
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
                intent.setData(data.getData());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                // A 1:1 aspect ratio makes the crop area square.
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);

                startActivityForResult(intent, REQUEST_CODE_IMAGE_CROPPER);
            }else if(requestCode ==REQUEST_CODE_IMAGE_CROPPER){
                /**
                 * 处理图片裁剪
                 */
                Uri resultUri = data.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
                try {
                    InputStream in = getContentResolver().openInputStream(resultUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    String photoString = bitmapToString(bitmap);

                    uploadPicture(photoString);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(requestCode  == REQUEST_CODE_TAKE_PHOTO){
                File dir = new File(IMG_PATH);
                if(!dir.exists()){
                    dir.mkdir();
                }
                // Relies on imageName still holding the name set by selectFromPhoto; the photo is
                // cropped in place, since input and output are the same file.
                File file = new File(IMG_PATH, imageName);
                /**
                 * 跳转到裁剪界面
                 */
                Intent intent = new Intent(MainActivity.this,CropImageActivity.class);

                try {
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    if (mOutputX > 0) {
                        intent.putExtra("outputX", mOutputX);
                    }
                    if (mOutputY > 0) {
                        intent.putExtra("outputY", mOutputY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts cropping even if setting up the intent threw, in which case the intent
                // may lack its data or extras.
                startActivityForResult(intent, REQUEST_CODE_IMAGE_CROPPER);
            }else if (requestCode  == REQUEST_CODE_SCAN_QRCODE){
                // quote wraps the text in double quotes and escapes it, so a scan result like a"b
                // reaches the page as the literal "a\"b".
                String result = data.getExtras().getString("result");
                // 扫描内容作为JS字符串字面量转义后传入页面
                wvMain.loadUrl("javascript:setScanQRCode(" + org.json.JSONObject.quote(result) + ")");
            }
        }
    }

    /**
     * 将图片压缩为JPEG并转换成Base64字符串
     *
     * @param bitmap 图片
     * @return bitmapString
     */
    private static String bitmapToString(Bitmap bitmap) {
        String string = null;
        try {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            // Quality 50 trades image detail for a smaller upload; with Base64.DEFAULT the encoded
            // text gets line breaks every 76 characters.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
            bStream.flush();
            bStream.close();
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if writing the stream throws.
        return string;
    }

    /**
     * 上传图片
     */
    private void uploadPicture(final String base64){

        // With no network nothing is sent and the page gets no setPictureUrl call.
        if (QjbUtils.isConnectNetWork(this)){

            RequestParams params = new RequestParams();

            params.addBodyParameter("base64", base64);
            // The domain field comes from the page's last upload call and may be null.
            params.addBodyParameter("domain", domain);

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    HostAddress.G_UPLOAD_URL,
                    params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

                            String json = objectResponseInfo.result.toString();
                            UploadResult uploadResult;
                            try {
                                uploadResult = JSONObject.parseObject(json, UploadResult.class);
                            } catch (JSONException e) {
                                return;
                            }
                            if (uploadResult!=null && uploadResult.content!=null && uploadResult.content.length()>0){
                                // The server wraps the image data as a JSON string inside the
                                // content field, so it is parsed a second time.
                                ImageResult imageResult = JSONObject.parseObject(uploadResult.content, ImageResult.class);
                                if (imageResult!=null && imageResult.url!=null){
                                    // The URL is put inside single quotes in the script without
                                    // escaping.
                                    wvMain.loadUrl("javascript:setPictureUrl('" + imageResult.url + "')");
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                            // An empty string tells the page the upload failed.
                            wvMain.loadUrl("javascript:setPictureUrl('')");
                        }

                    });

        }

    }

    private class PayResultBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String pay_code = intent.getStringExtra(Constants.PAY_CODE);
			// Pay code "0" maps to pay_result('1'); any other value, including a missing one, maps
			// to pay_result('0').
			if("0".equals(pay_code)) {
				wvMain.loadUrl("javascript:pay_result('1')");
			} else {
				wvMain.loadUrl("javascript:pay_result('0')");
			}
		}
    }
    
    public class uploadObject {
		@JavascriptInterface
		public void upload(String param) {
			try{
				org.json.JSONObject j = new org.json.JSONObject(param);
				
				if(j.has("domain"))
				{
					domain = j.getString("domain");
					imageName = j.getString("imagename");
				}	

			}catch(Exception e){
			}
			
			selectPicture();
		}
    }
    
    public class navigationObject {
		@JavascriptInterface
		public void navigation(final String navinfo) {
			// WebView methods must run on the UI thread, while bridge methods are called on a
			// background thread, so the work is posted.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doNavigation(navinfo);
				}
			});
		}
    }
    
    public class userObject {
		@JavascriptInterface
		public void setUserInfo(String userid, String accesstoken) {
			// Uses the same non-empty and not-"undefined" rule as startup, so both values are
			// stored together or not at all.
			if(!TextUtils.isEmpty(userid) && !"undefined".equalsIgnoreCase(userid) && !TextUtils.isEmpty(accesstoken) && !"undefined".equalsIgnoreCase(accesstoken)){
				QjbApplication.sharedPreferences.saveString(Constants.USER_ID, userid);
				QjbApplication.sharedPreferences.saveString(Constants.ACCESS_TOKEN,accesstoken);
				//存储userid和accesstoken后上报客户端ID
				initClientId(userid, accesstoken);
			}
		}
    }
    
    public class weixinPayObject {
		@JavascriptInterface
		public void weixinpay(String payinfo) {
			weixin_pay(payinfo);
		}
    }
    
    public class scanQRCodeObject {
		@JavascriptInterface
		public void scanQRCode() {
			// The scanned text returns through onActivityResult under REQUEST_CODE_SCAN_QRCODE.
			do_scanQRCode();
		}
    }
    
    private void do_scanQRCode(){
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN_QRCODE);
    }
    
    /**
     * Payment data must carry appid, partnerid, prepayid, nonceStr, timeStamp, package and sign;
     * any missing key throws, the error is only logged and no request is sent. The outcome reaches
     * the page through PayResultBroadcast.
     */
    private void weixin_pay(String info){
    	try{
    		
			org.json.JSONObject j = new org.json.JSONObject(info);
			api.registerApp(j.getString("appid"));

	    	PayReq req = new PayReq();
			req.appId = j.getString("appid");
			req.partnerId = j.getString("partnerid");
			req.prepayId = j.getString("prepayid");
			req.nonceStr = j.getString("nonceStr");
			req.timeStamp = j.getString("timeStamp");
			req.packageValue = j.getString("package");
			req.sign = j.getString("sign");
	
			api.sendReq(req);
			
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * Invalid JSON is ignored. Both "method" and "url" must be present, because reading a missing
     * "url" throws and is swallowed. Methods back, forward and home match in any case; any other
     * value does nothing.
     */
    private void doNavigation(String navinfo){

		org.json.JSONObject j = null;
		try {
			j = new org.json.JSONObject(navinfo);
		}catch(Exception e){
			return;
		}
		
		try{			
			if(j != null && j.has("method"))
			{
				String method = j.getString("method");
				String link_url  = j.getString("url");
	
				if("back".equalsIgnoreCase(method)){
					wvMain.goBack();
				}else if("forward".equalsIgnoreCase(method)){
					wvMain.goForward();
				}else if("home".equalsIgnoreCase(method)){
					// The home page is loaded here without the coordinate parameter that startup
					// appends.
					wvMain.loadUrl(HostAddress.G_HOME_URL);
				}

			}
		}catch(Exception e){
		}
    }
    
	public class aliPayObject {
		@JavascriptInterface
		public void alipay(final String payinfo) {
			
			// PayTask.pay blocks until the payment UI finishes, so it runs on a new thread and
			// hands its result string to mHandler.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask aliPay = new PayTask(MainActivity.this);
					String result = aliPay.pay(payinfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}
    
    @SuppressLint("HandlerLeak") 
    private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only status "9000" counts as success for the page; every other status reports
				// pay_result('0').
				if (TextUtils.equals(resultStatus, "9000")) {
                    wvMain.loadUrl("javascript:pay_result('1')");
				} else {
                    wvMain.loadUrl("javascript:pay_result('0')");
                }
				break;
			}
			// Code 161 is the message the location listener sends; obj holds "latitude,longitude",
			// or "0,0" when no network fix was used.
			case 161:{
				String result=(String)msg.obj;
				wvMain.loadUrl("javascript:setCoordinate('" + result + "')");
				break;
			}
			default:
				super.handleMessage(msg);
			}
		}
	};
	
	//分享
	public class shareObject {
		@JavascriptInterface
		public void share(String shareinfo) {
			weixinshare(shareinfo);
		}
    }
	
	/**
	 * Only runs when "sharetitle" is present; sharedesc, shareimage and shareurl are then required
	 * too, and a missing key ends the share silently after the SDK has been initialised.
	 */
	private void weixinshare(String shareinfo){
		try{
			org.json.JSONObject j = new org.json.JSONObject(shareinfo);
			
			if(j != null && j.has("sharetitle"))
			{				
				ShareSDK.initSDK(this);
		        OnekeyShare oks = new OnekeyShare();
		        //关闭sso授权
		        oks.disableSSOWhenAuthorize();
				// 标题
		        String sharetitle = j.getString("sharetitle");
		        oks.setTitle(sharetitle);
		        // 分享文本
		        String sharedesc = j.getString("sharedesc");
		        oks.setText(sharedesc);

		        String shareimage = j.getString("shareimage");
		        oks.setImageUrl(shareimage);

		        String shareurl = j.getString("shareurl");
		        oks.setUrl(shareurl);
		        
		        oks.setCallback(new OneKeyShareCallback());
		       
		        // 启动分享GUI
		        oks.show(this);
			}
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void getShareResult(String result) {
		// Only the exact text "success" reports share_result('1'); every other value reports '0'.
		if (TextUtils.equals(result, "success")) {
            wvMain.loadUrl("javascript:share_result('1')");
		}else{
            wvMain.loadUrl("javascript:share_result('0')");
        }
		
		Log.i("",result);	
	}

	public class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			getShareResult("success");
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			getShareResult("error");
		}

		/**
		 * A cancelled share sends nothing back to the page.
		 */
		@Override
		public void onCancel(Platform platform, int i) {
		}
	}

	
	//百度地图定位
	LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener;
	/**
	 * Each locate call builds a new client and listener and replaces the fields. Network fixes
	 * take priority, coordinates are bd09ll and the cache is disabled.
	 */
	private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setPriority(LocationClientOption.NetWorkFirst);  //设置网络优先
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);
        option.disableCache(true);
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        mLocationClient.setLocOption(option);
                                                     
        if (!mLocationClient.isStarted()){
            mLocationClient.start();
        }
        //仅进行定位一次
    	mLocationClient.requestLocation();
	}

	public class locationObject {
		@JavascriptInterface
		public void locate(){
			initLocation();
		}
    }
	/**
	 * Builds a JSON object from the last stored network fix, under the same key spellings that
	 * MyLocationListener writes.
	 */
	public String toLocationJson(){
        JSONObject jo = new JSONObject();
        jo.put("latitude",QjbApplication.sharedPreferences.getStringValue("latitude"));
        jo.put("lontitude",QjbApplication.sharedPreferences.getStringValue("lontitude"));
        return jo.toString();
    }
	BDLocation baiduLocation=null;
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

            // Stays "0,0" for a null location and for any fix that is not a network location; only
            // network fixes are saved and sent. For example latitude 10.5 and longitude 20.25 give
            // "10.5,20.25".
            String result="0,0";
            MainActivity.this.baiduLocation=location;
            if (location == null) {
				result="0,0";
            }else {
				Log.i("*****", location.getLatitude() + "," + location.getLongitude());
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					QjbApplication.sharedPreferences.saveString("latitude", String.valueOf(location.getLatitude()));
					QjbApplication.sharedPreferences.saveString("lontitude", String.valueOf(location.getLongitude()));
					result = location.getLatitude() + "," + location.getLongitude();
				}
			}
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = 161;
            mHandler.sendMessage(msg);

			// Stopping here makes each initLocation call deliver one coordinate to the page.
			mLocationClient.stop();
		}
	}
	
	public void prompts(Context context){
		
		View promptsView = LayoutInflater.from(context).inflate(R.layout.prompts, null); 
		  
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);  
  
        alertDialogBuilder.setView(promptsView);  
  
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
  
        // Pre-fills the field with a test server address that the user can edit before confirming.
        userInput.setText("http://test.shop.example/");

        alertDialogBuilder.setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog,int id) { 
                    	
                    	String sNewURL = userInput.getText().toString();

						// The tracking parameter is joined with '&' when a query string exists and
						// with '?' otherwise, e.g. "/a?x=1" gives "/a?x=1&trk=app_android" and
						// "/a" gives "/a?trk=app_android".
						if(sNewURL.contains("?"))
						{
							sNewURL += "&trk=app_android";
						}
						else
						{
							sNewURL += "?trk=app_android";
						}

                    	wvMain.loadUrl(sNewURL);  //修改URL

					    // Reload runs straight after loadUrl on whatever page the WebView holds at
					    // that moment.
					    wvMain.reload();  //刷新WebView
                    } 
                  }) 
                .setNegativeButton("取消",  
                  new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog,int id) { 
                        dialog.cancel(); 
                    } 
                  }); 
  
        AlertDialog alertDialog = alertDialogBuilder.create(); 
  
        alertDialog.show(); 
	}
}
