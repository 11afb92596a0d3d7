// Stand-in for the Gensee SDK's document (PPT) view: a plain view (the stand-in has no document to draw).
package com.gensee.doc;

import android.content.Context;
import android.view.View;

public class GSDocViewGx extends View {
    public GSDocViewGx(Context context) {
        super(context);
    }
}
