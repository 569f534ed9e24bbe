// Stand-in for AndroidX AlertDialog: the platform AlertDialog, made by a Builder with the same calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * AndroidX builds this class on AppCompatDialog, not on the platform AlertDialog, so code that
 * checks for or calls platform AlertDialog members behaves differently against the real library.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        // Settings are kept as steps and applied to each dialog create() makes.
        private final List<Consumer<AlertDialog>> steps = new ArrayList<>();
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            steps.add(d -> d.setTitle(title));
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            steps.add(d -> d.setMessage(message));
            return this;
        }

        public Builder setIcon(int iconId) {
            steps.add(d -> d.setIcon(iconId));
            return this;
        }

        public Builder setView(View view) {
            steps.add(d -> d.setView(view));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(BUTTON_POSITIVE, text, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(BUTTON_NEGATIVE, text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return button(BUTTON_NEGATIVE, context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(BUTTON_NEUTRAL, text, listener);
        }

        // A null listener still shows the button; clicking it just dismisses the dialog.
        private Builder button(int which, CharSequence text, DialogInterface.OnClickListener listener) {
            steps.add(d -> d.setButton(which, text, listener));
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            for (Consumer<AlertDialog> step : steps) {
                step.accept(dialog);
            }
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
