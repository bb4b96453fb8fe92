/*
 * Hosts the app's three main pages in a ViewPager driven by a bottom navigation bar, after
 * checking that external storage read and write permissions are granted. On Android 6.0 and later,
 * onCreate asks for the permissions when they are missing. The pager gets its adapter only once
 * the permissions are granted, either at once or through onRequestPermissionsResult.
 */
package www.bilvah.com.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.FirebaseApp;

import www.bilvah.com.CustomView.ViewPagerAdapter;
import www.bilvah.com.R;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private static final String TAG = "MainActivity";
    BottomNavigationView bottomNavigationView;
    ViewPager viewPager;

    /**
     * Both storage permissions are requested together under request code PERMISSION_ALL.
     */
    String PERMISSIONS[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    int PERMISSION_ALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(TAG, "onCreate: ");
        FirebaseApp.initializeApp(this);
        viewPager = findViewById(R.id.fragment_container);

        bottomNavigationView = findViewById(R.id.bottom_nav_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        //Checking Android M for Run Time Permission
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else {
                //All permission is Granted
                intialisingInstances();
            }
        } else {
            // permissions are granted at install time below Android M
            intialisingInstances();
        }
    }


    /**
     * Called from both the already-granted path in onCreate and the grant result, so the adapter
     * setup lives in one place.
     */
    private void intialisingInstances() {
        settingUpViewPagerAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty result array means the request was interrupted; nothing happens then and the
        // pager stays without an adapter.
        if (requestCode == PERMISSION_ALL && grantResults.length > 0) {
            // Only the first result is checked. A denial asks again while the system still shows
            // the request (after "don't ask again" it would refuse at once, over and over), and the
            // pager stays without an adapter until it is granted.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[0])) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }
            } else {
                intialisingInstances();
            }
        }
    }

    /**
     * Returns false at the first permission not granted and true otherwise, including when context
     * or the list is null; for example, write granted and read denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void settingUpViewPagerAdapter() {
        Log.d(TAG, "settingUpViewPagerAdapter: ");
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A limit of 3 keeps up to three pages on each side of the current one alive, so none of
        // the three pages the bottom bar selects is destroyed when switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Menu items map to page indexes 0, 1 and 2; returning true marks the tapped item as
        // selected, including ids not listed here.
        switch (menuItem.getItemId()) {
            case R.id.list_of_customers_menu:
                viewPager.setCurrentItem(0);
                break;
            case R.id.due_list_menu:
                viewPager.setCurrentItem(1);
                break;
            case R.id.profile_menu:
                viewPager.setCurrentItem(2);
                break;
        }
        return true;
    }


}
