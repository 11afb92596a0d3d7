/*
 * Item click listener for the flat child list under module "155". After VdsAgent.onItemClick it
 * calls CourseTreeAdapter2.onModuleItemClick with the same arguments, where position indexes
 * moduleList.
 */
package adapter;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ModuleItemClickListener implements AdapterView.OnItemClickListener {
    private final CourseTreeAdapter2 adapter;

    ModuleItemClickListener(CourseTreeAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        adapter.onModuleItemClick(parent, view, position, id);
    }
}
