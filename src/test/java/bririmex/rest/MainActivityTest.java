/*
 * Checks MainActivity's input rules and the intents it starts, under Robolectric. The static
 * helpers press, answer and message each do one step: type into the input box and click a button,
 * click a dialog answer, or read a dialog's text. The first two idle the main looper so queued
 * work runs before the caller asserts. EntryJobsTest reuses all three to drive the other screens.
 */
package bririmex.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void start() {
        // A fresh activity per test, so intents started in one test are not seen by the next.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the text, presses the button and returns the dialog that this opened, if any. */
    static AlertDialog press(Activity activity, String text, int button) {
        // null leaves the input box unchanged, for buttons that use text typed earlier or none at
        // all.
        if (text != null) {
            ((EditText) activity.findViewById(R.id.input_text)).setText(text);
        }
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the latest dialog in the process, which may be an older one if the click opened
        // none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startsWithItsViews() {
        for (int id : new int[] {R.id.input_text, R.id.ServButton, R.id.ReadButton, R.id.ReturnButton}) {
            assertNotNull(main.findViewById(id));
        }
    }

    @Test
    public void refusesEmptyAndImproperInput() {
        // Whitespace-only input gives msgNoDataInputed, and a hyphen gives msgProperString;
        // neither case starts an activity.
        assertEquals(main.getString(R.string.msgNoDataInputed), message(press(main, "  ", R.id.ServButton)));
        assertEquals(main.getString(R.string.msgProperString), message(press(main, "AB-1", R.id.ServButton)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sendsTrimmedUpperCaseNumberOnYesOnly() {
        // No starts nothing. Pressing again with null reuses the typed text, and Yes sends it
        // trimmed and upper-cased, so " ab12 " becomes AB12.
        AlertDialog dialog = press(main, " ab12 ", R.id.ServButton);
        assertEquals(main.getString(R.string.msgSend), message(dialog));
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());

        answer(press(main, null, R.id.ServButton), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AB12", intent.getStringExtra(ResultActivity.KEY_ACCESSION_NO));
    }

    @Test
    public void readOpensFileListAndReturnFinishes() {
        // Read passes the filter trimmed but keeps its case, so " ab0 " becomes ab0.
        press(main, " ab0 ", R.id.ReadButton);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ab0", intent.getStringExtra(FileListActivity.KEY_ACCESSION_NO));

        // Return finishes MainActivity.
        press(main, null, R.id.ReturnButton);
        assertTrue(main.isFinishing());
    }
}
