package www.bilvah.com;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.bilvah.com.activities.MainActivity;

/**
 * Not a test: the README's start command. Opens MainActivity under Robolectric as a user who has
 * granted the storage permissions and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = TestApp.startMain();
        System.out.println("MainActivity pages:");
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("  " + page.getClass().getSimpleName());
        }
        View contacts = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = contacts.findViewById(R.id.loc_r_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  contact: " + TestApp.text(row, R.id.contact_name) + " " + TestApp.text(row, R.id.contact_number));
        }
        if (contacts.findViewById(R.id.info_loc).getVisibility() == View.VISIBLE) {
            System.out.println("  contacts page: no contacts yet (empty notice shown)");
        }
    }
}
