package www.bilvah.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.bilvah.com.activities.MainActivity;

/**
 * Not a test: the README's start command. Opens MainActivity under Robolectric as a user who has
 * granted the storage permissions and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MainActivity pages:");
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("  " + page.getClass().getSimpleName());
        }
        View contacts = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = contacts.findViewById(R.id.loc_r_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.contact_name);
            TextView number = rows.getChildAt(i).findViewById(R.id.contact_number);
            System.out.println("  contact: " + name.getText() + " " + number.getText());
        }
        if (contacts.findViewById(R.id.info_loc).getVisibility() == View.VISIBLE) {
            System.out.println("  contacts page: no contacts yet (empty notice shown)");
        }
    }
}
