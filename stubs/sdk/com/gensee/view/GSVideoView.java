// Stand-in for the Gensee SDK's video surface: a plain view (the stand-in has no stream to draw).
package com.gensee.view;

import android.content.Context;
import android.view.View;

public class GSVideoView extends View {
    public GSVideoView(Context context) {
        super(context);
    }
}
