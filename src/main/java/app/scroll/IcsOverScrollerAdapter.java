/*
 * An OverScrollerAdapter for API 14 and above whose computeScrollOffset calls the inherited
 * OverScroller directly, without the parent's extra call when finishPending is set.
 */
package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;

// Scroller implementation for ICS and above.
@TargetApi(14)
public class IcsOverScrollerAdapter extends OverScrollerAdapter {

    public IcsOverScrollerAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

}
