/*
 * Subclass of MicroClassAdapter that adds only a list-taking constructor and a listener alias.
 */
package com.prisavan.bean;

import android.content.Context;

import java.util.List;

import adapter.MicroClassAdapter;

/**
 * The micro-class grid of the micro-class list page: the home page's two-column adapter over the
 * page's own list.
 */
public class HomepageMicroclassAdapter extends MicroClassAdapter {

    public HomepageMicroclassAdapter(Context context, List<HomepageMicroClass> microClasses) {
        super(context);
        // setData runs after super(context), so the superclass is fully constructed before the
        // list is handed over.
        setData(microClasses);
    }

    public interface OnItemClickListener extends OnMicroClassClickListener {
    }
}
