/*
 * Robolectric tests of BaseDialog in both display modes and of LoadDialog. In overlay mode, the
 * dialog is checked through the root view it attaches: repeated show and dismiss act once, back
 * key and outside touch dismiss it, and turning off back cancel keeps it up. In platform mode the
 * dialog wraps a Dialog. LoadDialog shows its message, spins only while shown, hides an empty
 * message, and does not show when built on a non-activity context.
 */
package com.app.shandianjy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.app.shandianjy.widget.BaseDialog;
import com.app.shandianjy.widget.LoadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and a count
     * that starts at 0.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int dismissed;

    /**
     * Moves the main looper clock one second ahead so posted or delayed work from show and dismiss
     * finishes before the assertions.
     */
    private static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void overlayDialogShowsDismissesAndCancels() {
        BaseDialog dialog = new BaseDialog(activity) {
            @Override
            public int getLayoutId() {
                return R.layout.dialog_load;
            }
        }.setOnDismissListener(d -> dismissed++);
        // The container's parent is the overlay root; after dismiss it must have no parent, which
        // shows it was removed from the window.
        View root = (View) dialog.getDialogContainerLayout().getParent();
        dialog.show();
        // A second show on a dialog that is already showing must not attach a second root.
        dialog.show();
        settle();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        dialog.dismiss();
        settle();
        assertFalse(dialog.isShowing());
        // Two dismiss calls must fire the listener only once.
        assertEquals(1, dismissed);
        assertNull(root.getParent());

        dialog.show();
        settle();
        // true means the root consumed the back key while cancel by back was on.
        assertTrue(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle();
        dialog.show();
        settle();
        root.findViewById(R.id.mOutSideView).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        // 1 from the explicit dismiss, 2 from the back key, 3 from the outside touch.
        assertEquals(3, dismissed);

        dialog.setKeyBackCancelable(false);
        dialog.show();
        settle();
        // With back cancel off, the key is not consumed and the dialog stays up.
        assertFalse(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void platformDialogShowsDismissesAndCancels() {
        BaseDialog dialog = new BaseDialog(activity) {
            @Override
            public int getLayoutId() {
                return R.layout.dialog_load;
            }

            @Override
            public boolean isDialog() {
                return true;
            }
        }.setOnDismissListener(d -> dismissed++);
        // In platform mode getDialog returns the Dialog that is actually shown.
        dialog.show();
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismiss();
        dialog.show();
        // Back on the platform Dialog cancels it.
        dialog.getDialog().onBackPressed();
        settle();
        assertFalse(dialog.getDialog().isShowing());
        // One count from the explicit dismiss and one from the back press.
        assertEquals(2, dismissed);
    }

    @Test
    public void loadDialogShowsItsMessageAndSpins() {
        LoadDialog dialog = new LoadDialog.Builder(activity).setMsg("加载中").build();
        dialog.show();
        TextView message = dialog.findViewById(R.id.mTvShow);
        View progress = dialog.findViewById(R.id.mLoadDialogProgressView);
        assertEquals("加载中", message.getText().toString());
        // show starts the spin, and dismiss must clear the animation.
        assertNotNull(progress.getAnimation());
        dialog.dismiss();
        assertNull(progress.getAnimation());

        // setBuilder applies new settings to the same views; an empty message hides its text view.
        dialog.setBuilder(new LoadDialog.Builder(activity).setMsg(""));
        assertEquals(View.GONE, message.getVisibility());
        // A dialog built on the application context is expected to stay hidden after show.
        LoadDialog outside = new LoadDialog.Builder(RuntimeEnvironment.getApplication()).build();
        outside.show();
        assertFalse(outside.isShowing());
    }
}
