/*
 * Creates a dialog in MyDialogStyle around the view the caller passes in.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prisavan.R;

/**
 * The exam chooser: the given view, as wide as the screen; the caller places the window.
 */
public class ChooseExamDialog extends Dialog {

    public ChooseExamDialog(Context context, View contentView) {
        super(context, R.style.MyDialogStyle);
        setContentView(contentView);
        Window window = getWindow();
        // Setting the layout after setContentView makes the window as wide as the screen, with its
        // height following the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
