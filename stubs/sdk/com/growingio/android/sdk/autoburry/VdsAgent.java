// Stand-in for the GrowingIO SDK's auto-tracking agent: every hook is a no-op.
package com.growingio.android.sdk.autoburry;

/**
 * Every hook here returns at once, while the GrowingIO agent records the click, page or dialog
 * event it is handed for its analytics.
 */
public class VdsAgent {
    public static void onClick(Object listener, Object view) {}
    public static void lambdaOnClick(Object view) {}
    public static void handleClickResult(Boolean handled) {}
    public static void onItemClick(Object listener, Object parent, Object view, int position, long id) {}
    public static void onItemSelected(Object listener, Object parent, Object view, int position, long id) {}
    public static void onChildClick(Object listener, Object parent, Object view, int group, int child, long id) {}
    public static void onCheckedChanged(Object listener, Object button, boolean checked) {}
    public static void onFocusChange(Object listener, Object view, boolean hasFocus) {}
    public static void onStopTrackingTouch(Object listener, Object seekBar) {}
    public static void onSetViewVisibility(Object view, int visibility) {}
    public static void showDialog(Object dialog) {}
    public static void showToast(Object toast) {}
    public static void showAsDropDown(Object popup, Object anchor) {}
    public static void showAsDropDown(Object popup, Object anchor, int x, int y, int gravity) {}
    public static void showAtLocation(Object popup, Object parent, int gravity, int x, int y) {}
    public static void loadUrl(Object webView, String url) {}
    public static void loadData(Object webView, String data, String mimeType, String encoding) {}
    public static void loadDataWithBaseURL(Object webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {}
    public static void onBroadcastReceiver(Object receiver, Object context, Object intent) {}
    public static void onNewIntent(Object activity, Object intent) {}
    public static void onNotify(Object manager, int id, Object notification) {}
    public static void onPendingIntentGetBroadcastBefore(Object context, int code, Object intent, int flags) {}
    public static void onPendingIntentGetBroadcastAfter(Object context, int code, Object intent, int flags, Object pendingIntent) {}
    public static void onFragmentResume(Object fragment) {}
    public static void onFragmentPause(Object fragment) {}
    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {}
    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {}
    public static void onFragmentShow(Object transaction, Object fragment, Object result) {}
    public static void onFragmentTransactionAdd(Object transaction, int id, Object fragment, Object result) {}
    public static void onFragmentTransactionReplace(Object transaction, int id, Object fragment, Object result) {}
}
