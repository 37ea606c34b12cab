// A small working replacement of the maker's platform class ctrip.foundation.imm.CtripInputMethodManager:
// shows or hides the soft keyboard for a view, or for the window of a fragment.
package ctrip.foundation.imm;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CtripInputMethodManager {

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = get(view.getContext());
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = get(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the fragment's window, whichever view has the focus. */
    public static void hideSoftInput(Fragment fragment) {
        Activity activity = fragment != null ? fragment.getActivity() : null;
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        hideSoftInput(focused != null ? focused : activity.getWindow().getDecorView());
    }

    private static InputMethodManager get(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
