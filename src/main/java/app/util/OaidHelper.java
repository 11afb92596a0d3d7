/*
 * Fetches the device's OAID through MdidSdkHelper and hands it to a caller-supplied callback.
 * getInitStatus starts the SDK with this object as its listener, and the SDK's call to OnSupport
 * delivers the ID string, or an empty string when no supplier or no ID is given.
 */
package app.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    private OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public int getInitStatus(Context context) {
        long start = System.currentTimeMillis();
        int ret = initSdk(context);
        long end = System.currentTimeMillis();

        // maps the SDK's init result codes to small status numbers
        if (ret == 1008612) {
            return 1;
        } else if (ret == 1008613) {
            return 2;
        } else if (ret == 1008611) {
            return 3;
        } else if (ret == 1008614) {
            return 4;
        } else if (ret == 1008615) {
            return 5;
        }
        // Any other return code yields 0.
        return 0;
    }

    private int initSdk(Context context) {
        boolean logEnabled = true;
        // Passing this as the listener is what routes the SDK's result to OnSupport; the true flag
        // turns on the SDK's own logging.
        return MdidSdkHelper.InitSdk(context, logEnabled, this);
    }

    @Override
    public void OnSupport(boolean support, IdSupplier _supplier) {
        if (_supplier == null) {
            callback.onResult("");
        } else {
            if (_supplier.getOAID() == null) {
                callback.onResult("");
            } else {
                // The ID is read before shutDown releases the supplier; the paths without a
                // supplier or ID never call shutDown.
                String oaid = _supplier.getOAID() + "";
                _supplier.shutDown();
                if (callback != null) {
                    callback.onResult(oaid);
                }
            }
        }
    }

    public interface OaidCallback {
        public void onResult(@NonNull String oaid);
    }
}
