/*
 * Robolectric tests of the add-due screen, driven through TestApp against an in-memory store. The
 * first test saves two item rows and checks three things: the screen, the due document stored
 * under the contact, and the contact's running total. A second save in that test checks that the
 * total grows from the stored value, not from the value seen when the screen opened. Another test
 * checks that declining the confirmation writes nothing, and that confirming with an incomplete
 * row writes nothing and keeps the screen open. The last test checks the back button.
 */
package www.bilvah.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import www.bilvah.com.activities.AddDue;

@RunWith(RobolectricTestRunner.class)
public class AddDueTest {

    /**
     * Before each test the store is emptied, because it lives as long as the test process, and
     * Anand is added with a total of 0.
     */
    @Before
    public void contact() throws Exception {
        TestApp.clearStore();
        TestApp.addContact("Anand", "9876543210");
    }

    @Test
    public void savedDueIsWrittenUnderTheContactAndRaisesItsTotal() {
        // Two rows priced 40 and 25, so both the due and the contact's total should come to 40 +
        // 25 = 65.
        AddDue screen = TestApp.addDue("Anand", new String[] {"sugar", "2 kg", "40"}, new String[] {"rice", "5 kg", "25"});
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today, TestApp.text(screen.getWindow().getDecorView(), R.id.add_due_timestamp));
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        DocumentSnapshot due = TestApp.dues("Anand").get(0);
        // Items are stored as maps keyed name, quantity and price, in the order the rows were
        // added, under dueListModel inside the contactDuelist map.
        assertEquals(Arrays.asList(item("sugar", "2 kg", "40"), item("rice", "5 kg", "25")),
                ((Map<?, ?>) due.get("contactDuelist")).get("dueListModel"));
        assertEquals(today, due.get("dueDate"));
        // Only the shape of the time is checked, two digits, a colon and two digits, because its
        // value depends on the clock.
        assertTrue(String.valueOf(due.get("duetime")).matches("\\d\\d:\\d\\d"));
        // Totals come back from the store as Long, so the expected values are long literals.
        assertEquals(65L, due.get("contactTotaldue"));
        assertEquals(false, due.get("duePaymentStatus"));
        assertEquals(65L, TestApp.stored("Anand").get("contactTotaldue"));

        AddDue second = TestApp.openAddDue("Anand");
        // The total changes after this screen opened (another device): the save adds to what is
        // stored then, and the first due keeps its own document though its minute may be the same.
        TestApp.contact("Anand").update("contactTotaldue", 100);
        // The stored total is now 100, so adding 10 must give 110, not the 65 + 10 = 75 that this
        // screen could have seen.
        TestApp.fillAndSave(second, new String[] {"salt", "1 kg", "10"});
        TestApp.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(110L, TestApp.stored("Anand").get("contactTotaldue"));
        // dues lists the duelist subcollection, so a count of 2 means each save wrote a document
        // of its own.
        assertEquals(2, TestApp.dues("Anand").size());
    }

    @Test
    public void noOrARowWithAnEmptyFieldWritesNothing() {
        AddDue screen = TestApp.openAddDue("Anand");
        // The quantity is left empty, yet save still asks for confirmation first; the fields are
        // checked only once the save is confirmed.
        TestApp.fillAndSave(screen, new String[] {"sugar", "", "40"});
        assertEquals("Are u sure want to save this due?",
                TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // Declining only closes the dialog.
        TestApp.answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The incomplete row is still in the table, so this second save is refused after it is
        // confirmed.
        TestApp.click(screen, R.id.save_due);
        TestApp.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please add due details correctly", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(TestApp.dues("Anand").isEmpty());
        // The total keeps the 0 that addContact gave it.
        assertEquals(0L, TestApp.stored("Anand").get("contactTotaldue"));
    }

    @Test
    public void backButtonClosesTheScreen() {
        AddDue screen = TestApp.openAddDue("Anand");
        TestApp.click(screen, R.id.backbutton);
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds an item in the form the store holds it; map equality ignores insertion order, so only
     * the keys and values must match.
     */
    private static Map<String, String> item(String name, String quantity, String price) {
        Map<String, String> item = new HashMap<>();
        item.put("name", name);
        item.put("quantity", quantity);
        item.put("price", price);
        return item;
    }
}
