package www.bilvah.com;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import www.bilvah.com.activities.AddDue;
import www.bilvah.com.activities.AddNewContact;
import www.bilvah.com.activities.MainActivity;

/** Drives the app as a user would, for the tests. */
final class TestApp {

    /** Empties the in-memory store, which lives as long as the test process. */
    static void clearStore() throws Exception {
        Field documents = FirebaseFirestore.class.getDeclaredField("documents");
        documents.setAccessible(true);
        ((Map<?, ?>) documents.get(FirebaseFirestore.getInstance())).clear();
    }

    /** Runs what is queued on every looper, the main one last, and lays the screens out. */
    static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that the given one started last, as a user would see it open. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start(type, intent);
    }

    static void addContact(String name, String number) {
        AddNewContact form = start(AddNewContact.class, null);
        type(form, R.id.new_customer_name, name);
        click(form, R.id.next_add_contact);
        type(form, R.id.new_customer_name, number);
        click(form, R.id.next_add_contact);
    }

    /** Opens AddDue from the contact's row on the contacts page. */
    static AddDue openAddDue(String contact) {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.loc_r_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.contact_name)).getText().toString().equals(contact)) {
                row.findViewById(R.id.due).performClick();
            }
        }
        return next(main, AddDue.class);
    }

    /** Adds one row of name, quantity and price per entry, then presses save. */
    static void fillAndSave(AddDue screen, String[]... rows) {
        TableLayout table = screen.findViewById(R.id.tableLayout);
        for (String[] fields : rows) {
            click(screen, R.id.add_due);
            TableRow row = (TableRow) table.getChildAt(table.getChildCount() - 1);
            for (int f = 0; f < 3; f++) {
                ((EditText) row.getChildAt(f)).setText(fields[f]);
            }
        }
        click(screen, R.id.save_due);
    }

    /** Saves a due of the given rows for the contact and confirms it. */
    static AddDue addDue(String contact, String[]... rows) {
        AddDue screen = openAddDue(contact);
        fillAndSave(screen, rows);
        answer(AlertDialog.BUTTON_POSITIVE);
        return screen;
    }

    static DocumentReference contact(String contact) {
        return FirebaseFirestore.getInstance().collection(FirebaseAuth.getInstance().getUid()).document(contact);
    }

    /** The contact's document as the store holds it. */
    static DocumentSnapshot stored(String contact) {
        return contact(contact).get().getResult();
    }

    /** The contact's dues as the store holds them, in id order. */
    static List<DocumentSnapshot> dues(String contact) {
        List<DocumentSnapshot> dues = new ArrayList<>();
        for (DocumentSnapshot due : contact(contact).collection("duelist").get().getResult()) {
            dues.add(due);
        }
        return dues;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog that is showing. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
