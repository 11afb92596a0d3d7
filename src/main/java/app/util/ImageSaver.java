/*
 * Writes bitmaps to files, copies them into the system gallery, and shows a bottom share sheet
 * that sends a web page or an image to WeChat chat or timeline. Both save helpers use one
 * directory under the app's external files dir, or under the data dir when external storage is not
 * mounted, and call saveBitmap, which picks the format from the file extension. The share sheet
 * wires its buttons to the three listener classes. Those call back into shareToSession,
 * shareToTimeline and dismissDialog, and the share paths go through the lazily made singleton to
 * shareWebpage, which needs BaseActivity.wxApi to be set up.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.xutils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ImageSaver mInstance;

    //使用单例模式创建对象
    public static ImageSaver getInstance() {
        if (mInstance == null) {
            synchronized (ImageSaver.class) {
                if (mInstance == null) {
                    mInstance = new ImageSaver();
                }
            }
        }
        return mInstance;
    }


    //保存图片到指定的路径
    public static void saveBitmap(String savePath, String fileName, Bitmap bitmap) {
        FileOutputStream out = null;
        File outFile = new File(savePath);
        //创建文件夹
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        outFile = new File(savePath + fileName);
        if (outFile.exists()) {
            outFile.delete();
        }
        try {
            out = new FileOutputStream(outFile);
            // The extension is the text after the last dot, lowercased: "a.b.PNG" gives "png" and
            // is written as PNG at quality 100, and "photo.JPG" gives "jpg" and is written as JPEG
            // at 75. A name with no dot, ending in a dot, or with any other extension opens the
            // file but writes nothing, leaving it empty.
            if (fileName != null && !"".equals(fileName)) {
                int pointIndex = fileName.lastIndexOf(".");
                if (pointIndex != -1 && (pointIndex + 1) < fileName.length()) {
                    String imageType = fileName.substring(pointIndex + 1).toLowerCase();
                    //png格式,100是压缩质量
                    if ("png".equals(imageType)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else if ("jpg".equals(imageType) || "jpeg".equals(imageType)) {
                        //jpg格式,75是压缩质量
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //保存图片到缓存目录并返回路径
    public static String saveBitmapToCache(Bitmap bitmap, String fileName) {
        File sdcardDir = isExternalStorageMounted() ? x.app().getExternalFilesDir("") :
                Environment.getDataDirectory();
        File cacheDir = new File(sdcardDir.getPath() + "/YTKShare/Image");
        //检查文件路径是否存在
        if (!cacheDir.isDirectory()) {
            // If a plain file holds the directory's name, it is deleted so mkdirs can create the
            // directory in its place.
            cacheDir.delete();
            cacheDir.mkdirs();
        }
        //检查文件路径是否存在
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        saveBitmap(cacheDir.getPath(), fileName, bitmap);
        return cacheDir.getPath() + fileName;
    }

    //检查外部存储是否已挂载
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same save steps as saveBitmapToCache, then registers the image with the gallery and
     * returns the saved file's path. insertImage stores a copy with fileName as its title. If the
     * file is missing, the exception is printed and the scan below still runs.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        File sdcardDir = isExternalStorageMounted() ? x.app().getExternalFilesDir("") :
                Environment.getDataDirectory();
        File cacheDir = new File(sdcardDir.getPath() + "/YTKShare/Image");
        //检查文件路径是否存在
        if (!cacheDir.isDirectory()) {
            cacheDir.delete();
            cacheDir.mkdirs();
        }
        //检查文件路径是否存在
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        saveBitmap(cacheDir.getPath(), fileName, bitmap);
        String fileBasePath=cacheDir.getPath() + fileName;

        //插入图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileBasePath, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{fileBasePath}, null, (s, uri) -> {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                context.sendBroadcast(mediaScanIntent);
            });
        } else {
            String relationDir = cacheDir.getParent();
            File file = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file.getAbsoluteFile())));
        }
        return fileBasePath;

    }

    /**
     * Shows a bottom sheet with chat, timeline and cancel buttons. A null logo makes shareWebpage
     * use the app icon as the thumbnail. The window is set to bottom gravity, a transparent
     * background, no padding, full width and content height before it is shown.
     */
    public static void showShareDialog(Context context, String shareUrl, String title, String description, @DrawableRes Integer logo) {
        Dialog dialog = new Dialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_video_share, null);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // This is called before setContentView further down, which Android requires for window
            // features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);//使窗口背景完全透明
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//使窗口充满整个屏幕
            WindowManager.LayoutParams wl = dialogWindow.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
            dialogWindow.setAttributes(wl);
        }
        // Each listener captures the share arguments and the dialog, so a button press can send
        // the share and close the sheet.
        dialogView.findViewById(R.id.share_wx).setOnClickListener(new SessionShareListener(context, shareUrl, title, description, logo, dialog));
        dialogView.findViewById(R.id.share_wx_sceneTimeline).setOnClickListener(new TimelineShareListener(context, shareUrl, title, description, logo, dialog));
        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new DialogDismissListener(dialog));
        dialog.setContentView(dialogView);
        dialog.show();
        VdsAgent.showDialog(dialog);

    }

    /**
     * Scene 0 selects the chat scene in shareWebpage; the dialog is dismissed after the request is
     * handed off, whether or not sending went ahead.
     */
    static final void shareToSession(Context context, String shareUrl, String title, String description,
            @DrawableRes Integer logo, Dialog dialog, View view) {
        getInstance().shareWebpage(context, 0, shareUrl, title, description, logo);
        dialog.dismiss();
    }

    /**
     * Scene 1 selects the timeline scene; any non-zero scene would do the same.
     */
    static final void shareToTimeline(Context context, String shareUrl, String title, String description,
            @DrawableRes Integer logo, Dialog dialog, View view) {
        getInstance().shareWebpage(context, 1, shareUrl, title, description, logo);
        dialog.dismiss();
    }

    static final void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * If WeChat is not installed, a toast is shown and nothing is sent. When title and description
     * are both empty, webpageUrl is read as a local image file path and sent as an image message.
     * Otherwise it is sent as a web page link whose thumbnail is the given logo resource, or
     * R.mipmap.applog when logo is null. The transaction id is the current time in milliseconds.
     */
    public void shareWebpage(Context context, int scene, String webpageUrl, String title, String description, @DrawableRes Integer logo) {
        WXWebpageObject webPage;
        WXMediaMessage msg;
        Bitmap thumb;
        boolean nonJoint = BaseActivity.wxApi.isWXAppInstalled();
        if (!nonJoint) {
            CustomToast toast = CustomToast.makeText(context, "请安装微信客户端后重试", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        // Example: title "" and description null take this branch. If the file cannot be decoded,
        // attachThumb returns without attaching anything, and the message is sent with no media
        // object.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            msg = new WXMediaMessage();
            attachThumb(msg, webpageUrl);
        } else {
            webPage = new WXWebpageObject();
            webPage.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(webPage);
            if (logo == null) {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                thumb = BitmapFactory.decodeResource(context.getResources(), logo);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }

        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 maps to the chat scene; every other value maps to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
    }


    /**
     * Decodes the file at posterPath. The full bitmap becomes the message's image object, and a
     * scaled copy becomes its thumbnail. A missing file or undecodable data leaves the message
     * unchanged.
     */
    private void attachThumb(WXMediaMessage msg, String posterPath) {
        FileInputStream fdt = null;
        Bitmap bitmap = null;
        try {
            fdt = new FileInputStream(posterPath);
            bitmap = BitmapFactory.decodeStream(fdt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        msg.mediaObject = imgObj;
        // The scale ignores aspect ratio: a 300x600 image becomes a 150x150 thumbnail, with
        // filtering on.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thumb);
        bitmap.recycle();
    }


}
