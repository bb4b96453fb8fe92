/*
 * Robolectric tests of MainActivity's start-up and navigation. The storage permissions gate the
 * pager: it has no adapter until both are granted. A refusal asks again while the system still
 * offers a rationale, and asks no more once it does not. With permissions granted, the pager holds
 * the contacts, dues and profile pages in that order. The bottom navigation moves between those
 * pages, and the profile page shows the signed-in user's id.
 */
package www.bilvah.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

import www.bilvah.com.Fragments.DueList;
import www.bilvah.com.Fragments.ListOfContacts;
import www.bilvah.com.Fragments.Profile;
import www.bilvah.com.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two permissions, in the order the activity is expected to request them.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void grantedPermissionsGiveThreePages() {
        MainActivity main = TestApp.startMain();
        ViewPager pager = main.findViewById(R.id.fragment_container);
        // instantiateItem is called directly to learn the class of the fragment at each position.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(ListOfContacts.class, DueList.class, Profile.class), Arrays.asList(
                pager.getAdapter().instantiateItem(pager, 0).getClass(),
                pager.getAdapter().instantiateItem(pager, 1).getClass(),
                pager.getAdapter().instantiateItem(pager, 2).getClass()));
    }

    @Test
    public void permissionsAreAskedForAndARefusalAsksAgainUntilDontAskAgain() {
        // Started with setupActivity rather than TestApp.startMain, so no permission is granted
        // and the activity has to ask.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Rationale on stands for a user who refused without choosing not to be asked again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        ViewPager pager = main.findViewById(R.id.fragment_container);
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        // No adapter yet: the pages are built only after permission is granted.
        assertNull(pager.getAdapter());

        main.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // A different request object shows that a fresh request followed the refusal.
        assertNotSame(asked, again);
        assertNull(pager.getAdapter());

        // "Don't ask again": the system refuses at once, so asking again would never end.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        main.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object as before means no new request was made.
        assertSame(again, shadowOf(main).getLastRequestedPermission());

        main.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A grant builds the adapter in the same activity, without restarting it.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void bottomNavigationMovesThePager() {
        MainActivity main = TestApp.startMain();
        ViewPager pager = main.findViewById(R.id.fragment_container);
        // The navigation view's first child holds one view per menu item, in page order.
        ViewGroup items = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_nav_view)).getChildAt(0);
        // Visiting pages 2, 1 and 0 leaves the starting page 0 first, so each click must actually
        // move the pager.
        for (int page : new int[] {2, 1, 0}) {
            items.getChildAt(page).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
    }

    @Test
    public void profileShowsTheSignedInUsersId() {
        MainActivity main = TestApp.startMain();
        TextView uid = main.findViewById(R.id.profile_uid);
        // The expected value is read from FirebaseAuth itself, so the test holds for any user id.
        assertEquals(FirebaseAuth.getInstance().getUid(), uid.getText().toString());
    }
}
