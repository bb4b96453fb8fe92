/*
 * Inflates the profile layout and fills its profile_uid text view with the id that FirebaseAuth
 * reports for the current user. The id is read once, when the view is built.
 */
package www.bilvah.com.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import www.bilvah.com.R;

/**
 * Third page of the pager: shows the signed-in user's id.
 */
public class Profile extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        TextView uid = view.findViewById(R.id.profile_uid);
        // A sign-in or sign-out after this point is not shown until the view is created again.
        uid.setText(FirebaseAuth.getInstance().getUid());
        return view;
    }
}
