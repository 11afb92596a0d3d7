/*
 * Shows and edits the account's profile. requestUserInfo copies server fields into the shared
 * Account, then initialize fills the screen from it; initialize also runs on every resume. Tapping
 * a row opens a bottom dialog for sex or avatar, the nickname screen, or the address screen. A sex
 * change goes out as request type 1808 with pendingSex, and handleJson and the handler then update
 * account and label. An avatar change chains activity results: gallery (7) or camera (8) feeds
 * cropImage, whose result (9) is read from photoUri, JPEG-encoded and uploaded on a worker thread
 * that reports through handler messages 290 or 500.
 */
package com.prisavan.activities;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

/**
 * Serves as the click listener for the avatar, sex, nickname and address rows, which initialize
 * binds and onClick dispatches by view id.
 */
public class ModifyMyDataActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout nicknameLayout,sexLayout,headIconLayout;
    private TextView sexText,usernameText,nicknameText,addressText;
    private Account account;
    /**
     * 拍照还是从图库选取
     * 拍照为1，从图库选取为0
     **/
    private static int useCamera = 1;
    /**
     * Holds the camera output target and later the crop output target. Case 8 of onActivityResult
     * hands it to cropImage, and case 9 reads the cropped image back from it, so it has to keep
     * its value between those two results.
     */
    private Uri photoUri;
    private CircleNetworkImage headIconImage;
    /**
     * The sex code ("1" or "0") last sent by updateSex. handleJson copies it into account on
     * errcode 0, and onHandlerMessage uses it to pick the label.
     */
    private String pendingSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        setContentView(R.layout.com_my_personal_data_layout);
        // The account must be loaded before requestUserInfo, because the request reads its sessionid
        // and uid.
        account = App.getAccount(ModifyMyDataActivity.this);
        requestUserInfo();
    }

    /**
     * Posts sessionid, uid and the channel code to the user info endpoint. On errcode 0 it copies
     * userInfo into account, persists it and redraws through initialize. A nonzero errcode or a
     * JSON error leaves the screen as drawn from the cached account; a network error hides loading
     * and shows a toast.
     */
    public void requestUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid",account.getSessionid());
        params.put("uid",account.getUid());
        params.put("market", App.channelCode);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/findUserInfo", "【个人资料】获取个人资料", params, s -> {
            try {
                JSONObject object = new JSONObject(s);
                int errcode = object.optInt("errcode");
                if (errcode == 0) {
                    JSONObject userInfo = object.optJSONObject("userInfo");
                    String nickname = userInfo.optString("nickName");
                    String sex = userInfo.optString("sex");
                    String icon = userInfo.optString("icon");
                    // level, validay, address and newAddress fall back to an empty string when
                    // absent; nickName, sex and icon use optString's own default, which is also
                    // empty.
                    String level = userInfo.optString("level", "");
                    String validay = userInfo.optString("validay", "");
                    String address=userInfo.optString("address","");
                    String newaddress=userInfo.optString("newAddress","");
                    account.setNickname(nickname);
                    account.setSex(sex);
                    account.setIcon(icon);
                    account.setLevel(level);
                    account.setValiday(validay);
                    account.setAddress(address);
                    account.setNewAddress(newaddress);
                    App.saveAccount(context,account);
                    initialize();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, volleyError -> {
            dismissLoading();
            showToastFromResource(R.string.network_error);
        });
    }

    /**
     * Looks up views and binds listeners on each call, so calling it again after the fetch or from
     * onResume only refreshes the labels from account.
     */
    private void initialize() {
        addressText=findViewById(R.id.id_address);
        headIconLayout = (RelativeLayout) findViewById(R.id.modify_head_icon_rl);
        headIconLayout.setOnClickListener(this);
        sexLayout = (RelativeLayout) findViewById(R.id.sexx_rl);
        sexLayout.setOnClickListener(this);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_rl);
        nicknameLayout.setOnClickListener(this);
        findViewById(R.id.id_rl_address).setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.nickname_modify_tv);
        // An 11-character nickname is passed through DateUtil.formatName before display; nicknames
        // of any other length are shown unchanged.
        if (11 == account.getNickname().length()) {
            nicknameText.setText(DateUtil.formatName(account.getNickname(), null));
        } else {
            nicknameText.setText(account.getNickname());
        }

        headIconImage = (CircleNetworkImage) findViewById(R.id.head_icon_cni);
        headIconImage.setImageUrl(account.getIcon(), App.imageLoader);

        sexText = (TextView) findViewById(R.id.sex_modfiy_tv);
        // The sex label is set only when a session id exists. "1" shows 男, and any other value,
        // including an empty string, shows 女.
        if (account.getSessionid() != null) {
            if ("1".equals(account.getSex())) {
                sexText.setText("男");
            } else {
                sexText.setText("女");
            }
        }

        usernameText = (TextView) findViewById(R.id.username_modfiy_tv);
        usernameText.setText(account.getUsername());
        if (account.getNewAddress() != null && !account.getNewAddress().isEmpty()) {
            addressText.setText(account.getNewAddress());
        } else {
            addressText.setText("待完善");
        }
    }

    /**
     * @param isSexModify true 表示修改性别  false表示修改头像
     */
    private void showSelectDialog(boolean isSexModify) {
        // One bottom sheet serves both flows: setDialogLabels relabels the two option rows, and
        // each row's click handler branches on isSexModify.
        final Dialog dialog = new Dialog(ModifyMyDataActivity.this);
        View view = LayoutInflater.from(ModifyMyDataActivity.this).inflate(R.layout.com_select_sex_popw_layout, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//设置位置
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏系统背景
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // 填满屏幕
        window.getDecorView().setPadding(0, 0, 0, 0);
        // MATCH_PARENT width together with the zeroed decor padding makes the sheet span the full
        // screen width at the bottom.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        setDialogLabels(view, isSexModify);
        view.findViewById(R.id.sex_woman_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isSexModify) {
                    if ("0".equals(account.getSex())) {
                        dialog.dismiss();
                        //对一个人只进行性别设置，性别不相同才会提交到后台进行修改
                        return;
                    }
                    //修改性别
                    updateSex("0");
                } else {
                    //设置头像
                    if (NetworkUtil.isNetworkAvailable(ModifyMyDataActivity.this)) {
                        // In avatar mode the woman row is the gallery option. useCamera 0 makes
                        // cropImage write to clipq.jpg, and request code 7 returns the picked
                        // image's Uri to onActivityResult.
                        useCamera = 0;
                        Intent pickIntent = new Intent(Intent.ACTION_PICK);
                        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(pickIntent, 7);
                    } else {
                        showToastFromResource(R.string.network_error);
                    }
                }
                // Reached after every branch except the unchanged-sex early return, which
                // dismisses the dialog itself.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.sex_man_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isSexModify) {
                    //修改性别
                    if ("1".equals(account.getSex())) {
                        //对一个人只进行性别设置，性别不相同才会提交到后台进行修改
                        dialog.dismiss();
                        return;
                    }
                    updateSex("1");
                } else {
                    //设置头像
                    if (NetworkUtil.isNetworkAvailable(ModifyMyDataActivity.this)) {
                        // In avatar mode the man row is the camera option. useCamera 1 makes
                        // cropImage, on Android N and later, crop in place into the captured
                        // file's Uri.
                        useCamera = 1;
                        openCamera();
                    } else {
                        showToastFromResource(R.string.network_error);
                    }
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * In avatar mode the gallery row takes the camera row's colors before the camera row is
     * recolored, so swapping the two setTextColor calls would give both rows the highlight color.
     */
    private void setDialogLabels(View view, boolean isSexModify) {
        TextView manTv = (TextView) view.findViewById(R.id.sex_man_tv);
        TextView womanTv = (TextView) view.findViewById(R.id.sex_woman_tv);
        if (isSexModify) {
            manTv.setText("男");
            womanTv.setText("女");
        } else {
            manTv.setText("拍摄照片");
            womanTv.setText("从图库中选取");
            womanTv.setTextColor(manTv.getTextColors());
            manTv.setTextColor(getResources().getColor(R.color.gf49622));
        }
    }

    private void updateSex(String sex) {
        if(TextUtils.isEmpty(sex)) {
            LogUtil2.error(pageName, "数据错误：sex为空---------");
            showToast("选择性别后重试~~");
            return;
        }
        // Stored before the request so that handleJson, which receives only the response, knows
        // which value was sent. The reply comes back to handleJson as type 1808.
        pendingSex=sex;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", account.getSessionid());
        params.put("uid", account.getUid());
        params.put("sex", sex);
        request(App.apiBaseUrl+"/userInfo/updateSex", "【个人资料】修改性别", params, 1808);
    }

    @Override
    protected void handleJson(JSONObject jsObject, final int type) {
        // For type 1808, pendingSex goes into account and message 1808 goes to the handler only on
        // errcode 0. The server's errmsg toast is shown in both cases. Other types are passed to
        // the base class.
        switch (type) {
            case 1808:
                String msg = jsObject.optString("errmsg");
                int errCod = jsObject.optInt("errcode");
                if (errCod == 0) {
                    account.setSex(pendingSex);
                    handler.obtainMessage(1808).sendToTarget();
                }
                CustomToast sexToast = CustomToast.makeToast(context, msg, Toast.LENGTH_LONG);
                sexToast.show();
                VdsAgent.showToast(sexToast);
                break;
            default:
                super.handleJson(jsObject, type);
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Runs UI updates posted from response handling and from the upload thread. For 500,
        // msg.obj carries the server errmsg; 290 reloads the avatar from account, whose icon the
        // upload thread set before posting.
        switch (msg.what) {
            case 1808:
                if ("1".equals(pendingSex)){
                    sexText.setText("男");
                } else {
                    sexText.setText("女");
                }
                break;
            case 500://上传头像失败
                CustomToast failToast = CustomToast.makeToast(context, "头像更新失败，" + msg.obj, Toast.LENGTH_LONG);
                failToast.show();
                VdsAgent.showToast(failToast);
                break;
            case 290://上传头像成功
                CustomToast successToast = CustomToast.makeToast(context, "头像修改成功！", Toast.LENGTH_LONG);
                successToast.show();
                VdsAgent.showToast(successToast);
                headIconImage.setImageUrl(account.getIcon(), App.imageLoader);
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every label from account each time the screen returns to the foreground.
        initialize();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.modify_head_icon_rl:
                // The avatar flow needs the camera permission first. If it is denied and a
                // rationale is due, the settings dialog is shown; otherwise both storage
                // permissions and the camera permission are requested together under code 9, and
                // onRequestPermissionsResult answers.
                if (ActivityCompat.checkSelfPermission(ModifyMyDataActivity.this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ModifyMyDataActivity.this, permission.CAMERA)){
                        showPermissionDeniedDialog();
                    } else {
                        ActivityCompat.requestPermissions(ModifyMyDataActivity.this, new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA}, 9);
                    }
                } else {
                    showSelectDialog(false);
                }
                break;
            case R.id.nickname_rl:
                startActivity(new Intent(ModifyMyDataActivity.this, ModifyNicknameActivity.class));
                break;
            case R.id.sexx_rl:
                showSelectDialog(true);
                break;
            case R.id.id_rl_address:
                // The current label text is passed as the address extra. The result returns under
                // request code 1, and onActivityResult reads the address from the saved account.
                startActivityForResult(new Intent(ModifyMyDataActivity.this, AddAddressActivity.class)
                        .putExtra("address",addressText.getText().toString().trim())
                        .putExtra("frompage","PersonalCenter"),1);
                break;
            default:
                break;
        }
    }

    /**
     * 调用系统相机
     */
    private void openCamera() {
        // 如果想要取得拍下的原图,可以使用MediaStore.EXTRA_OUTPUT来指定图片存放位置
        // 照片命名 icontemp.jpg
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On Android N and later, the file is exposed through a FileProvider content Uri in the
        // external cache dir with read permission granted. Below N, a plain file Uri in the
        // external files dir is used. Without mounted storage, photoUri keeps whatever value it
        // had before.
        if (isSdCardMounted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = "com.cqwgquestionbank_firetfw.fileProvider";
                photoUri = FileProvider.getUriForFile(context,authority, new File(context.getExternalCacheDir(), "icontemp.jpg"));
            } else {
                photoUri = Uri.fromFile(new File(context.getExternalFilesDir(""), "icontemp.jpg"));
            }
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 8: the camera writes to photoUri, and onActivityResult passes that Uri on
        // to cropImage.
        startActivityForResult(openCameraIntent, 8);
    }

    private void showPermissionDeniedDialog() {
        // The confirm button opens this app's system settings page, where the camera permission
        // can be granted; cancel only calls dismissLoading.
        showDialogWithTwoButtons(
            "温馨提示",
            "获取拍摄权限失败,\n请前往设置！",
            "去设置",
            new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View view) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }
            },
            "取 消",
            new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View view) {
                    dismissLoading();
                }
            }
        );
    }

    /**
     * 判断是否安装了SD卡
     */
    private boolean isSdCardMounted() {
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果操作未成功就直接返回
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1://来自收获地址选择
                // Reads the address from App.getAccount rather than from the account field held by
                // this screen.
                addressText.setText(App.getAccount(context).getAddress());
                break;
            case 7:
                // 从图库选取的图片的Uri
                Uri uriGallery = data.getData();
                cropImage(uriGallery);
                break;
            case 8:
                // 来自相机，需要sd卡已安装
                if (isSdCardMounted()) {
                    cropImage(photoUri);
                } else {
                    showToast("未找到存储卡，无法存储照片！");
                }
                break;
            case 9:// 来自本地裁剪结果
                try {
                    // Reads the cropped image back from photoUri, decodes it and re-encodes it as
                    // JPEG at quality 100 for upload. A null bitmap means the stream could not be
                    // decoded.
                    InputStream is = getContentResolver().openInputStream(photoUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (null != bitmap) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imageBytes = baos.toByteArray();
                        uploadHeadImage(imageBytes);
                    } else {
                        LogUtil2.error(pageName, "Bitmap headicon 为空！-------------");
                        showToast("请先选取图片后重试~~");
                    }
                } catch (FileNotFoundException e) {
                    LogUtil2.error(pageName, "文件 uriClipUri：" + photoUri + "未找到！-------");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends uri to the crop action, asking for a square 150x150 JPEG that is written to photoUri
     * instead of being returned in the intent.
     */
    public void cropImage(Uri uri) {
        if(uri == null) {
            LogUtil2.error(pageName, "选择图片Uri不能为空------------");
            showToast("请先选择您想设置的头像后重试~~");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // 裁剪后存放的目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later, a camera image is cropped in place: read and write grants
            // apply to the content Uri attached as ClipData, and photoUri stays that same Uri.
            // Gallery picks, and all picks on older versions, are written to clipq.jpg in the
            // app's external files dir.
            if (useCamera==1) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setClipData(ClipData.newRawUri("output", uri));
                photoUri=uri;
            } else {
                photoUri = Uri.parse("file:///"+ context.getExternalFilesDir("").getPath() +"/clipq.jpg");
            }
        } else {//Android N以下
            photoUri = Uri.parse("file:///"+ context.getExternalFilesDir("").getPath() +"/clipq.jpg");
        }
        LogUtil2.debug(pageName, "uriClipUri:" + photoUri.getPath());
        intent.putExtra("output", photoUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // 开启一个带有返回值的Activity，请求码为9
        startActivityForResult(intent, 9);
    }

    /**
     * Uses a new thread because OkHttp's execute blocks the calling thread. Results reach the UI
     * thread only through handler messages or handler.post.
     */
    private void uploadHeadImage(final byte[] imageByte) {
        if (imageByte==null) {
            LogUtil2.error(pageName, "数据错误：imageByte 为空---------");
            showToast("照片读取失败~");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = App.apiBaseUrl + "/userInfo/uploadHeadImg";
                    // 创建 OKHttp 客户端
                    OkHttpClient client = new OkHttpClient();
                    RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"), imageByte);
                    // 构建 MultipartBody
                    RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("sessionid", account.getSessionid())
                        .addFormDataPart("uid", account.getUid())
                        .addFormDataPart("file", "uploadFile", imageBody)
                        .build();
                    // Logs the uid in the request line but masks the session id.
                    LogUtil2.info(pageName, "Request URL:" + url + "  params:{sessionid:***,uid:" + account.getUid() + "}");
                    // 发送请求
                    Request request = new Request.Builder().url(url).post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    // 获取响应
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        LogUtil2.info(pageName, "Response：" + responseData);
                        // Only errcode 0 with a non-empty headImg posts 290, and only a nonzero
                        // errcode posts 500. An empty body, a success without headImg, or a
                        // non-2xx status posts nothing.
                        if (responseData.length() > 0) {
                            JSONObject jsObject = new JSONObject(responseData);
                            int errCode = jsObject.optInt("errcode");
                            String errMsg = jsObject.optString("errmsg");
                            if (0 == errCode) {
                                //上传成功解析返回数据
                                String imgUrl = jsObject.optString("headImg");
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    // The icon is set on this worker thread before message 290 is
                                    // sent, so onHandlerMessage reads the new URL.
                                    account.setIcon(imgUrl);
                                    handler.obtainMessage(290).sendToTarget();
                                }
                            } else {
                                LogUtil2.error(pageName, "头像更新失败：" + errMsg);
                                handler.obtainMessage(500, errMsg).sendToTarget();
                            }
                        }
                    } else {
                        LogUtil2.error(pageName, "post返回码 code<200 ||code>=300 --------------");
                    }
                } catch (Exception e) {
                    // Any exception, JSON parsing included, shows the unknown-error toast on the
                    // UI thread.
                    handler.post(() -> {
                        Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //再在结束修改个人资料时候保存用户信息
        App.saveAccount(context,account);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 9) {
            // Code 9 comes from the permission request in onClick. Index 2 is the camera result,
            // matching its position in the requested array.
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                showSelectDialog(false);
            } else {
                showPermissionDeniedDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
