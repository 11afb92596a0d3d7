/*
 * Relays an AdapterView item click to the owning ChaptersAdapter's onInnerItemClick. It prefixes
 * the click with the outer and inner indices captured when the listener was built, after first
 * reporting it to VdsAgent.
 */
package adapter;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ItemClickListener implements AdapterView.OnItemClickListener {
     private final ChaptersAdapter owner; private final int outerIndex; private final int innerIndex;
     ItemClickListener(ChaptersAdapter owner, int outerIndex, int innerIndex) {
          this.owner = owner; this.outerIndex = outerIndex; this.innerIndex = innerIndex;
     }
     @Instrumented
         @Override public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
         VdsAgent.onItemClick(this,parent, v, pos, id);
         owner.onInnerItemClick(outerIndex, innerIndex, parent, v, pos, id);
     }
}
