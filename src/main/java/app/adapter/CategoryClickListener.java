/*
 * Click handler for one category row that forwards the tap, with the position saved at bind time,
 * to CategoryAdapter2.onItemClick.
 */
package app.adapter;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
    private final CategoryAdapter2 adapter;
    private final int position;

    CategoryClickListener(CategoryAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClick(position, view);
    }
}
