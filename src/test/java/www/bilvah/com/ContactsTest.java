/*
 * Robolectric tests of contact handling across the add-contact form and MainActivity's two list
 * pages, each starting from an empty store. The first test walks the form as a user would: one
 * field takes the name and then the number, each checked when next is pressed, and the saved
 * contact then appears on the contacts page. The other tests check the empty-page notices and the
 * search box on each page. Search should match case-insensitively anywhere in the name, and
 * tapping a filtered row should open the right screen for the right contact.
 */
package www.bilvah.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.bilvah.com.activities.AddDue;
import www.bilvah.com.activities.AddNewContact;
import www.bilvah.com.activities.MainActivity;
import www.bilvah.com.activities.ViewDue;
import www.bilvah.com.util.ContactModel;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void emptyStore() throws Exception {
        TestApp.clearStore();
    }

    @Test
    public void addContactChecksNameAndNumberThenSavesItAndListsIt() {
        MainActivity main = TestApp.startMain();
        // The floating button opens the add-contact form.
        main.findViewById(R.id.fab).performClick();
        AddNewContact form = TestApp.next(main, AddNewContact.class);

        // Pressing next while the name field is empty is refused with a toast.
        TestApp.click(form, R.id.next_add_contact);
        assertEquals("Please enter your customer name again", ShadowToast.getTextOfLatestToast());
        TestApp.type(form, R.id.new_customer_name, "Anand");
        // Once a name is accepted, the same field is reused for the number.
        TestApp.click(form, R.id.next_add_contact);
        // Nine and eleven digits are both refused and the form stays open; only the ten-digit
        // number below is accepted.
        for (String number : new String[] {"987654321", "98765432101"}) {
            TestApp.type(form, R.id.new_customer_name, number);
            TestApp.click(form, R.id.next_add_contact);
            assertEquals("Please Check your mobile number", ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        TestApp.type(form, R.id.new_customer_name, "9876543210");
        TestApp.click(form, R.id.next_add_contact);
        assertEquals("Contact Added", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        DocumentSnapshot stored = TestApp.stored("Anand");
        assertEquals("Anand", stored.get("contactname"));
        assertEquals("9876543210", stored.get("contactnumber"));
        // A new contact starts with a total of 0, stored as a long.
        assertEquals(0L, stored.get("contactTotaldue"));

        // Finishing the form starts MainActivity again, and its contacts list should now hold the
        // one row.
        MainActivity back = TestApp.next(form, MainActivity.class);
        View row = ((RecyclerView) back.findViewById(R.id.loc_r_view)).getChildAt(0);
        assertEquals("Anand", TestApp.text(row, R.id.contact_name));
        assertEquals("9876543210", TestApp.text(row, R.id.contact_number));
        // The avatar shows the first letter of the name.
        assertEquals("A", TestApp.text(row, R.id.contactDp));
        // With a contact present, both the empty notice and the progress bar are hidden.
        assertEquals(View.GONE, back.findViewById(R.id.info_loc).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.pbHeaderProgress1).getVisibility());

        // The same name again takes the new number and keeps the contact's total.
        TestApp.addDue("Anand", new String[] {"sugar", "1 kg", "40"});
        TestApp.addContact("Anand", "9123456780");
        assertEquals("9123456780", TestApp.stored("Anand").get("contactnumber"));
        // The 40 added by the due survives the second addContact, which replaced only the number.
        assertEquals(40L, TestApp.stored("Anand").get("contactTotaldue"));
    }

    @Test
    public void bothPagesShowTheirNoticeWithoutContacts() {
        MainActivity main = TestApp.startMain();
        // With no contacts, both pages show their notice and the contacts list has no rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.info_loc).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.info_due).getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.loc_r_view)).getChildCount());
    }

    @Test
    public void searchFiltersBothPagesAndOpensTheTappedContact() {
        for (String name : new String[] {"Anand", "Ravi", "Sanjay"}) {
            TestApp.addContact(name, "9876543210");
        }
        MainActivity main = TestApp.startMain();
        // The contacts page opens AddDue with the contact under userDetails; the dues page opens
        // ViewDue with it under contactDetails.
        search(main, R.id.loc_search, R.id.loc_r_view, R.id.contact_name, AddDue.class, "userDetails");
        search(main, R.id.due_searchview, R.id.due_list_r_view, R.id.due_list_contact_name, ViewDue.class, "contactDetails");
    }

    private void search(MainActivity main, int searchId, int listId, int nameId, Class<?> opens, String extra) {
        SearchView search = main.findViewById(searchId);
        RecyclerView list = main.findViewById(listId);
        // "AN" matches Anand and Sanjay but not Ravi, so the filter ignores case and matches
        // anywhere in the name.
        search.setQuery("AN", false);
        // The filter's results are delivered through the loopers, so they must run before the rows
        // are read.
        TestApp.idle();
        assertEquals(Arrays.asList("Anand", "Sanjay"), names(list, nameId));

        // Child 1 of the filtered list is Sanjay, while child 1 of the full list would be Ravi, so
        // receiving Sanjay shows that the tap uses the filtered list.
        list.getChildAt(1).findViewById(nameId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        assertEquals("Sanjay", intent.<ContactModel>getParcelableExtra(extra).getContactName());

        // Clearing the query brings all three contacts back.
        search.setQuery("", false);
        TestApp.idle();
        assertEquals(Arrays.asList("Anand", "Ravi", "Sanjay"), names(list, nameId));
    }

    /**
     * Reads the name from each row the RecyclerView has laid out; rows that are not laid out are
     * not counted.
     */
    private static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(TestApp.text(list.getChildAt(i), nameId));
        }
        return names;
    }
}
