/*
 * Forwards a row's click to the owning ModuleAdapter, which passes the view to its current action
 * listener.
 */
package app.adapter;

import android.view.View;

final class ModuleItemClickListener implements View.OnClickListener {

    private final ModuleAdapter adapter;

    ModuleItemClickListener(ModuleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyItemClick(view);
    }
}
