/*
 * Robolectric tests of the ViewDue screen, which is opened from the first row of the dues page for
 * the contact Anand. The helpers find a due's row by its first item's name, read cells of the
 * row's item table, answer the pay confirmation and fire a row's popup menu actions. The tests
 * cover what a row shows and that rebound rows keep only their own items. Paying is tested with
 * its confirmation, a total taken from the store, and a failure that leaves the total alone.
 * Deleting is allowed only for paid dues, and sharing turns a row into a JPEG image. After a pay
 * or delete the screen starts ViewDue again, so TestApp.next picks up the reloaded screen.
 */
package www.bilvah.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import www.bilvah.com.activities.MainActivity;
import www.bilvah.com.activities.ViewDue;

@RunWith(RobolectricTestRunner.class)
public class ViewDueTest {
    /**
     * Each test starts from an emptied store holding only Anand.
     */
    @Before
    public void contact() throws Exception {
        TestApp.clearStore();
        TestApp.addContact("Anand", "9876543210");
    }

    /**
     * Saves one due of a single 1 kg item at the given price.
     */
    private static void addDue(String name, String price) {
        TestApp.addDue("Anand", new String[] {name, "1 kg", price});
    }

    /** Opens ViewDue from the contact's row on the dues page. */
    private static ViewDue openViewDue() {
        // Anand is the only contact, so he is the first row of the dues page.
        MainActivity main = TestApp.startMain();
        ((RecyclerView) main.findViewById(R.id.due_list_r_view)).getChildAt(0).findViewById(R.id.due_list_due).performClick();
        return TestApp.next(main, ViewDue.class);
    }

    /** The row of the due whose one item has the given name. */
    private static View row(ViewDue screen, String item) {
        // Only laid-out rows are searched, so a due that is not laid out is not found and the
        // helper throws.
        RecyclerView list = screen.findViewById(R.id.ViewDueListRAdapter);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Cell 0, 0 is the name of the due's first item.
            if (cell(list.getChildAt(i), 0, 0).equals(item)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + item);
    }

    private static String cell(View row, int tableRow, int column) {
        TableLayout table = row.findViewById(R.id.tableLayout_view_due);
        // The table holds one TableRow per item, with name, quantity and price in columns 0 to 2.
        return ((TextView) ((TableRow) table.getChildAt(tableRow)).getChildAt(column)).getText().toString();
    }

    private static void pay(ViewDue screen, String item, boolean yes) {
        row(screen, item).findViewById(R.id.view_pay).performClick();
        // The confirmation is a dialog with its own yes and no views rather than AlertDialog
        // buttons.
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.pop_confirmation_yes : R.id.pop_confirmation_no).performClick();
        TestApp.idle();
    }

    private static void menu(ViewDue screen, String item, int action) {
        row(screen, item).findViewById(R.id.view_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        TestApp.idle();
    }

    @Test
    public void duesPageOpensTheContactsDuesAndBackCloses() {
        TestApp.addDue("Anand", new String[] {"sugar", "2 kg", "40"}, new String[] {"rice", "5 kg", "25"});
        ViewDue screen = openViewDue();
        View decor = screen.getWindow().getDecorView();
        assertEquals("Anand", TestApp.text(decor, R.id.view_due_contact_name));
        // The header total is 40 + 25 = 65.
        assertEquals("65", TestApp.text(decor, R.id.view_due_total_due));
        View row = row(screen, "sugar");
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), TestApp.text(row, R.id.view_date));
        // The time shown is the one stored, read back from the only due.
        assertEquals(TestApp.dues("Anand").get(0).get("duetime"), TestApp.text(row, R.id.view_time));
        assertEquals("2 kg", cell(row, 0, 1));
        assertEquals("40", cell(row, 0, 2));
        assertEquals("rice", cell(row, 1, 0));
        assertEquals("Pay", TestApp.text(row, R.id.view_pay));

        TestApp.click(screen, R.id.view_due_backbutton);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rowsBoundAgainShowOnlyTheirOwnItems() {
        // Twelve dues are more than the list shows at once, so scrolling recycles rows.
        for (int hours = 0; hours < 12; hours++) {
            addDue("item" + hours, "10");
        }
        ViewDue screen = openViewDue();
        RecyclerView list = screen.findViewById(R.id.ViewDueListRAdapter);
        // Fewer than 12 children confirms that not every row is laid out at once.
        assertTrue(list.getChildCount() < 12);
        list.scrollToPosition(11);
        TestApp.idle();
        list.scrollToPosition(0);
        TestApp.idle();
        // Rebinding every row after scrolling back catches a row that adds its items to a table
        // still holding another due's items.
        list.getAdapter().notifyDataSetChanged();
        TestApp.idle();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row must hold exactly one item row, and no item name may appear twice.
            assertEquals(1, ((TableLayout) row.findViewById(R.id.tableLayout_view_due)).getChildCount());
            assertTrue(shown.add(cell(row, 0, 0)));
        }
    }

    @Test
    public void payConfirmsThenMarksTheDuePaidAndLowersTheTotal() {
        addDue("sugar", "100");
        addDue("rice", "65");
        ViewDue screen = openViewDue();
        // The header total is 100 + 65 = 165.
        assertEquals("165", TestApp.text(screen.getWindow().getDecorView(), R.id.view_due_total_due));

        // Declining closes the dialog and leaves the stored total at 165.
        pay(screen, "rice", false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(165L, TestApp.stored("Anand").get("contactTotaldue"));

        pay(screen, "rice", true);
        // The confirmation states the amount being paid.
        assertTrue(TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pop_confirmation_content)
                .contains("Rs65"));
        assertEquals("Payment added", ShadowToast.getTextOfLatestToast());
        // The stored total is 165 − 65 = 100.
        assertEquals(100L, TestApp.stored("Anand").get("contactTotaldue"));
        // Paying starts ViewDue again, so the reloaded screen is the one checked.
        ViewDue reloaded = TestApp.next(screen, ViewDue.class);
        assertEquals("100", TestApp.text(reloaded.getWindow().getDecorView(), R.id.view_due_total_due));
        assertEquals("Paid", TestApp.text(row(reloaded, "rice"), R.id.view_pay));
        assertEquals("Pay", TestApp.text(row(reloaded, "sugar"), R.id.view_pay));

        // A paid due is refused with a toast, and the total stays at 100.
        row(reloaded, "rice").findViewById(R.id.view_pay).performClick();
        assertEquals("Payment already paid", ShadowToast.getTextOfLatestToast());
        TestApp.idle();
        assertEquals(100L, TestApp.stored("Anand").get("contactTotaldue"));

        // Another device raises the total after this screen read it: paying lowers what is stored.
        TestApp.contact("Anand").update("contactTotaldue", 130);
        // 130 − 100 = 30: the price comes off the stored total, not off the 100 this screen shows.
        pay(reloaded, "sugar", true);
        assertEquals(30L, TestApp.stored("Anand").get("contactTotaldue"));
    }

    @Test
    public void payOfADueThatCannotBeMarkedPaidLeavesTheTotal() {
        addDue("sugar", "40");
        ViewDue screen = openViewDue();
        // Another device deletes the due, so marking it paid fails.
        TestApp.contact("Anand").collection("duelist").document(TestApp.dues("Anand").get(0).getId()).delete();
        // Marking the deleted due paid fails, so the pay shows a toast and the total stays at 40.
        pay(screen, "sugar", true);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(40L, TestApp.stored("Anand").get("contactTotaldue"));
    }

    @Test
    public void deleteRefusesAPendingDueAndRemovesAPaidOneAfterConfirm() {
        addDue("sugar", "40");
        ViewDue screen = openViewDue();
        // A pending due cannot be deleted and stays in the store.
        menu(screen, "sugar", R.id.view_delete);
        assertEquals("you cannot delete pending dues", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestApp.dues("Anand").size());

        pay(screen, "sugar", true);
        // Paying reopens ViewDue, so the menu is used on the new screen.
        ViewDue paid = TestApp.next(screen, ViewDue.class);
        menu(paid, "sugar", R.id.view_delete);
        // Deleting a paid due asks in an AlertDialog, and confirming removes its document.
        TestApp.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(TestApp.dues("Anand").isEmpty());
        // Deleting also reopens the screen, which now lists no dues.
        ViewDue reloaded = TestApp.next(paid, ViewDue.class);
        assertEquals(0, ((RecyclerView) reloaded.findViewById(R.id.ViewDueListRAdapter)).getChildCount());
    }

    @Test
    public void shareDrawsTheRowIntoAStoredImageAndOffersIt() {
        addDue("sugar", "40");
        ViewDue screen = openViewDue();
        // The device's media store: the image that MediaStore stores first lands here.
        Uri first = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Collects whatever the app writes to that image URI.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(screen.getContentResolver()).registerOutputStream(first, stored);
        menu(screen, "sugar", R.id.view_share);
        // The share goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(first, share.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] jpeg = stored.toByteArray();
        // A JPEG file begins with the bytes 0xFF 0xD8.
        assertTrue(jpeg.length > 0 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);

        // The next image has nowhere to be stored, so there is nothing to share: a message, no crash.
        menu(screen, "sugar", R.id.view_share);
        // Sharing fails with the same message as a failed pay.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
