/*
 * Forwards item clicks from an AdapterView to the owning FindFragment, together with the
 * HeadNewsAdapter it was built with. The VdsAgent hook is called first, so the click is reported
 * before the fragment handles it.
 */
package com.prisavan.fragments.module2;

import android.view.View;
import android.widget.AdapterView;

import app.adapter.HeadNewsAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class FindItemClickListener implements AdapterView.OnItemClickListener {

    private final FindFragment fragment;
    private final HeadNewsAdapter target;

    FindItemClickListener(FindFragment fragment, HeadNewsAdapter target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VdsAgent.onItemClick(this,parent, view, position, id);
        // Hands the fixed adapter along with the click, so the fragment knows which list was
        // tapped.
        fragment.onHeadNewsClick(target, parent, view, position, id);

    }
}
