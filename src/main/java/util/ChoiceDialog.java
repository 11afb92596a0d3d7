/*
 * A bottom-docked dialog whose content is built on each call to show(title, choices, ...). Each
 * call replaces the list adapter and both listeners, then displays the dialog. The dialog neither
 * dismisses itself on a row tap nor records the choice, so the caller's listeners must do both.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;

/**
 * A bottom dialog with a title and a single-choice list; taps on a row and on the close button go
 * to the listeners given.
 */
public class ChoiceDialog extends Dialog {

    /**
     * Kept so that show can build the ArrayAdapter.
     */
    private final Context context;

    public ChoiceDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        setContentView(R.layout.layout_dialog_choice);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the choices with the row at checkedPosition checked (none when -1).
     */
    public void show(String title, String[] choices, AdapterView.OnItemClickListener itemListener, View.OnClickListener closeListener, int checkedPosition) {
        ((TextView) findViewById(R.id.tvTitle_layout_dialog_choice)).setText(title);
        ListView listView = (ListView) findViewById(R.id.listView_layout_dialog_choice);
        // simple_list_item_single_choice rows show the radio marks that setItemChecked drives.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, choices));
        // A negative position skips checking, so the list opens with no row marked.
        if (checkedPosition >= 0) {
            listView.setItemChecked(checkedPosition, true);
        }
        listView.setOnItemClickListener(itemListener);
        findViewById(R.id.btnClose_layout_dialog_choice).setOnClickListener(closeListener);
        // This calls the no-argument Dialog.show(), not this overload.
        show();
    }
}
