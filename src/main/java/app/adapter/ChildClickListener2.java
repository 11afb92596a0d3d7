/*
 * Click listener tied to one child row's group and child positions; it reports the click to
 * VdsAgent, then hands the positions to CatalogExpandableAdapter.onChildClick.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChildClickListener2 implements View.OnClickListener{

	private final int groupPosition;

	private final int childPosition;

	private final CatalogExpandableAdapter adapter;

	ChildClickListener2(CatalogExpandableAdapter adapter,int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		adapter.onChildClick(groupPosition, childPosition, v);
	}
}
