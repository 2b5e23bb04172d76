/*
 * Runs the app's entry jobs end to end under Robolectric, against a local GetEntryServer that
 * serves files from a temporary folder. Each test drives MainActivity through the press and answer
 * helpers from MainActivityTest. It then builds the next screen from the intent that was just
 * started, and waits on ResultActivity's worker thread before reading the shown text. Proxy
 * properties are reset before every test so the app's requests reach the server. After every test
 * the saved entry files and the ../x file are deleted, so no test sees another's files. The server
 * and its folder live for the whole class.
 */
package bririmex.rest;

import static bririmex.rest.MainActivityTest.answer;
import static bririmex.rest.MainActivityTest.message;
import static bririmex.rest.MainActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ddbj.GetEntryServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The fetch from the getentry stand-in, and the save, list, reopen and delete of entry files. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    /**
     * Flatfile text with \n line ends; the fetch tests expect it shown with each \n turned into
     * \r\n.
     */
    private static final String ENTRY = "LOCUS       AB000001\nDEFINITION  Test entry.\n//\n";
    /**
     * Names the tests write into EntryDataProvider.ENTRY_DIR. openFileList writes all three, so a
     * filter such as ab0 matches only the first two.
     */
    private static final String[] SAVED = {"AB000001.txt", "AB000002.txt", "XY000001.txt"};
    private static Path entries;
    private static GetEntryServer server;

    @BeforeClass
    public static void startStub() throws Exception {
        // The server answers accession X with file X from this folder. AB000001 is a short entry;
        // LONG0001, 3000 lines of 12 characters, is the large entry that the cancel and recreation
        // tests fetch.
        entries = Files.createTempDirectory("entries");
        Files.writeString(entries.resolve("AB000001"), ENTRY);
        Files.writeString(entries.resolve("LONG0001"), "ORIGIN acgt\n".repeat(3000));
        // Port 0 lets the system pick a free port, which pointProxyAtStub reads back through
        // getPort.
        server = new GetEntryServer(0, entries);
    }

    @AfterClass
    public static void stopStub() throws Exception {
        // The server is stopped before the folder is emptied; startStub made only plain files, so
        // Files.delete then finds the folder empty.
        server.stop();
        for (File file : entries.toFile().listFiles()) {
            file.delete();
        }
        Files.delete(entries);
    }

    @Before
    public void pointProxyAtStub() {
        // Set before every test because closedProxyPortShowsComError points http.proxyPort at a
        // port with no listener.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void removeSavedFiles() {
        for (String name : SAVED) {
            new File(EntryDataProvider.ENTRY_DIR, name).delete();
        }
        // providerKeepsToItsFolder writes this file outside the folder itself, and deleting it
        // here keeps it from lingering if that test fails midway.
        new File(EntryDataProvider.ENTRY_DIR, "../x").delete();
    }

    /** Starts the screen that the last started activity's intent names, as the app would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity hands back the intent that from started last and removes it, so
        // each call consumes one start; setup runs the create, start and resume steps.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    /**
     * Types the accession on a fresh MainActivity, answers Yes to the send dialog and builds
     * ResultActivity from the resulting intent; the controller is returned so callers can recreate
     * it.
     */
    private static ActivityController<ResultActivity> fetch(String accession) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(press(main, accession, R.id.ServButton), DialogInterface.BUTTON_POSITIVE);
        return next(main, ResultActivity.class);
    }

    private static void awaitResult(ResultActivity result) throws InterruptedException {
        // Waits for the work off the main thread to end, then idles the main looper so anything
        // queued for the UI thread runs before the asserts.
        result.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity) {
        return ((EditText) activity.findViewById(R.id.returned_text)).getText().toString();
    }

    private static int deleteVisibility(Activity activity) {
        return activity.findViewById(R.id.DeleteButton).getVisibility();
    }

    /**
     * Collects every adapter item as a String in adapter order, so asserts check both the names
     * and their order.
     */
    private static List<String> listed(Activity list) {
        ListView view = list.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add((String) view.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void fetchShowsEntryWithCrLfLines() throws Exception {
        // Lower-case input is accepted, since MainActivity upper-cases the number. The progress
        // dialog is taken before the wait, while it is the latest dialog.
        ResultActivity result = fetch("ab000001").get();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        awaitResult(result);
        // Every \n of the served text comes back as \r\n; for example, the three lines of ENTRY
        // gain three \r characters.
        assertEquals(ENTRY.replace("\n", "\r\n"), text(result));
        assertFalse(progress.isShowing());
        // A fetched entry has no saved file yet, so Delete stays invisible until a save.
        assertEquals(View.INVISIBLE, deleteVisibility(result));
    }

    @Test
    public void missingEntryShowsNoResultAndFinishes() throws Exception {
        // The folder has no AB999999, so the server sends its No results page and the app shows
        // msgNoResult; pressing OK finishes the activity.
        ResultActivity result = fetch("AB999999").get();
        awaitResult(result);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(result.getString(R.string.msgNoResult), message(error));
        answer(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(result.isFinishing());
    }

    @Test
    public void closedProxyPortShowsComError() throws Exception {
        // Binding port 0 and closing the socket leaves a port with nothing listening. The message
        // only has to start with msgComError, so more text may follow.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        ResultActivity result = fetch("AB000001").get();
        awaitResult(result);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(error).startsWith(result.getString(R.string.msgComError)));
    }

    @Test
    public void cancelStopsFetchWithoutText() throws Exception {
        ResultActivity result = fetch("LONG0001").get();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog's positive button asks to cancel. The thread is checked to be alive
        // before the confirmation, so the cancel acts on a running fetch.
        answer(progress, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(result.getString(R.string.msgCancelConf), message(confirm));
        assertTrue(result.thread.isAlive());
        answer(confirm, DialogInterface.BUTTON_POSITIVE);
        awaitResult(result);
        assertEquals(result.getString(R.string.msgUserCancel),
                message(ShadowAlertDialog.getLatestAlertDialog()));
        // A cancelled fetch leaves the text box empty.
        assertEquals("", text(result));
    }

    @Test
    public void recreationDuringFetchFetchesAgain() throws Exception {
        // Recreating while LONG0001 is still loading gives a new activity with its own thread. The
        // old thread is joined first so both runs have ended before the looper is idled. The new
        // screen must show the whole entry, with the progress dialog closed.
        ActivityController<ResultActivity> controller = fetch("LONG0001");
        Thread old = controller.get().thread;
        ResultActivity recreated = controller.recreate().get();
        old.join();
        awaitResult(recreated);
        assertEquals("ORIGIN acgt\r\n".repeat(3000), text(recreated));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void saveWritesShownTextWithEdits() throws Exception {
        // A longer file saved before is replaced whole.
        Files.createDirectories(Path.of(EntryDataProvider.ENTRY_DIR));
        // 500 characters is longer than the fetched entry, so any leftover tail would make the
        // read-back differ from the shown text.
        Files.writeString(Path.of(EntryDataProvider.ENTRY_DIR, SAVED[0]), "x".repeat(500));
        ResultActivity result = fetch("AB000001").get();
        awaitResult(result);
        ((EditText) result.findViewById(R.id.returned_text)).append("edited");
        // null skips typing, since press fills only R.id.input_text.
        AlertDialog confirm = press(result, null, R.id.SaveButton);
        assertEquals(result.getString(R.string.msgSave), message(confirm));
        answer(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(result), Files.readString(Path.of(EntryDataProvider.ENTRY_DIR, SAVED[0])));
        // The edit follows the last converted line end, so the saved file holds the \r\n endings
        // plus the edit.
        assertTrue(text(result).endsWith("//\r\nedited"));
        assertEquals(result.getString(R.string.toastSave), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, deleteVisibility(result));
    }

    /**
     * Each file starts with its own name, so the reopened file can be told apart from the others;
     * the filter goes through MainActivity's Read button.
     */
    private static Activity openFileList(String filter) throws Exception {
        Files.createDirectories(Path.of(EntryDataProvider.ENTRY_DIR));
        for (String name : SAVED) {
            Files.writeString(Path.of(EntryDataProvider.ENTRY_DIR, name), name + "\n" + ENTRY);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(main, filter, R.id.ReadButton);
        return next(main, FileListActivity.class).get();
    }

    @Test
    public void listFiltersNamesInAnyCase() throws Exception {
        Activity list = openFileList("ab0");
        // ab0 matches the two AB files despite the case difference, listed in the same order as
        // SAVED.
        assertEquals(Arrays.asList(SAVED[0], SAVED[1]), listed(list));
        ((EditText) list.findViewById(R.id.select_text)).setText("");
        // An empty filter lists all three files.
        list.findViewById(R.id.SelectButton).performClick();
        assertEquals(Arrays.asList(SAVED), listed(list));
        ((EditText) list.findViewById(R.id.select_text)).setText("QQ");
        list.findViewById(R.id.SelectButton).performClick();
        // QQ matches nothing; idling lets the msgNoFileSelected dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.msgNoFileSelected),
                message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void reopenedFileSurvivesRecreationAndDeletes() throws Exception {
        Activity list = openFileList("XY");
        ListView view = list.findViewById(android.R.id.list);
        // Row 0, the only match for XY, starts ResultActivity for XY000001.txt.
        view.performItemClick(null, 0, 0);
        ActivityController<ResultActivity> controller = next(list, ResultActivity.class);
        awaitResult(controller.get());
        String shown = (SAVED[2] + "\n" + ENTRY).replace("\n", "\r\n");
        assertEquals(shown, text(controller.get()));
        assertEquals(View.VISIBLE, deleteVisibility(controller.get()));

        ResultActivity recreated = controller.recreate().get();
        // After recreation no read thread starts, yet the text and the Delete visibility are
        // restored.
        assertNull(recreated.thread);
        assertEquals(shown, text(recreated));
        assertEquals(View.VISIBLE, deleteVisibility(recreated));

        AlertDialog confirm = press(recreated, null, R.id.DeleteButton);
        assertEquals(recreated.getString(R.string.msgFileDelete), message(confirm));
        answer(confirm, DialogInterface.BUTTON_POSITIVE);
        // Yes removes the file from the entry folder and shows toastDelete.
        assertFalse(new File(EntryDataProvider.ENTRY_DIR, SAVED[2]).exists());
        assertEquals(recreated.getString(R.string.toastDelete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerKeepsToItsFolder() throws Exception {
        // "..%2Fx" is one path segment that the provider decodes to "../x".
        File outside = new File(EntryDataProvider.ENTRY_DIR, "../x");
        // FileManager is driven directly with a name that resolves outside ENTRY_DIR, to check
        // that it writes, reads and deletes nothing there.
        FileManager files = new FileManager(Robolectric.buildActivity(MainActivity.class).setup().get());
        files.saveResultToFile("..%2Fx", "written");
        // The save is refused and reported through getErrorMessage as msgFileWriteError.
        assertEquals(files.getContext().getString(R.string.msgFileWriteError), files.getErrorMessage());
        assertFalse(outside.exists());

        Files.writeString(outside.toPath(), "outside");
        // With the outside file now present, reading it gives an empty string, and deleting it
        // leaves the file in place.
        assertEquals("", files.getEntry("..%2Fx"));
        files.deleteTextFile("..%2Fx");
        assertTrue(outside.exists());
    }
}
