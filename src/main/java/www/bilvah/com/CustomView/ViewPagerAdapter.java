/*
 * Supplies the three pages of a fragment pager: position 0 is ListOfContacts, 1 is DueList and 2
 * is Profile, and getCount limits the pager to those three.
 */
package www.bilvah.com.CustomView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import www.bilvah.com.Fragments.DueList;
import www.bilvah.com.Fragments.ListOfContacts;
import www.bilvah.com.Fragments.Profile;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "ViewPagerAdapter";

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = new ListOfContacts();
                break;
            case 1:
                fragment = new DueList();
                break;
            case 2:
                fragment = new Profile();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
