/*
 * Shows the signed-in user's contacts as a searchable list whose rows open that contact's dues.
 * onCreate builds the adapter and starts an asynchronous Firestore read of the collection named by
 * the user's uid. The completion callback turns each document into a ContactModel, appends it to
 * arrayList, refreshes the adapter and hands it a copy as its original list. onCreateView wires
 * the RecyclerView, empty-state panel, progress bar and SearchView, and typed text goes to the
 * adapter's filter. The state flag and hideInfo decide whether the empty-state panel is visible.
 */
package www.bilvah.com.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import www.bilvah.com.Adapter.DueListRAdapter;
import www.bilvah.com.R;
import www.bilvah.com.activities.ViewDue;
import www.bilvah.com.util.ContactModel;
import www.bilvah.com.util.DueListModel;

public class DueList extends Fragment implements DueListRAdapter.CustomViewHolder.OnContactListener ,SearchView.OnQueryTextListener,SearchView.OnCloseListener{

    private static final String TAG = "ListOfContacts";
    RecyclerView mRecyclerview;

    /**
     * Contacts in load order; the row position reported by the adapter is used as an index into
     * this list when a contact is opened.
     */
    List<ContactModel> arrayList = new ArrayList<>();
    ArrayList<DueListModel> dueListModels = new ArrayList<>();
    DueListRAdapter dueListRAdapter;
    FirebaseFirestore db;
    FirebaseAuth auth;
    LinearLayout linearLayout;
    SearchView searchView;
    /**
     * Becomes true once at least one document has been read, and is never reset, so a view built
     * after the load applies hideInfo straight away.
     */
    boolean state;
    ProgressBar bar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
         View view  = inflater.inflate(R.layout.fragment_due_list,container,false);

         mRecyclerview = view.findViewById(R.id.due_list_r_view);
         linearLayout = view.findViewById(R.id.info_due);
         searchView = view.findViewById(R.id.due_searchview);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is already non-null here because the Fragment lifecycle runs onCreate before
        // onCreateView.
        mRecyclerview.setAdapter(dueListRAdapter);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(mRecyclerview.getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerview.setHasFixedSize(true);

        // The panel starts hidden; only hideInfo makes it visible, and only when the loaded list
        // is empty.
        linearLayout.setVisibility(View.GONE);

        bar = view.findViewById(R.id.pbHeaderProgress);

        Log.d(TAG, "onCreateView: ");
        // A view created after documents were loaded gets the matching panel and progress-bar
        // visibility at once, without waiting for another load.
        if(state){
            hideInfo();
        }

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search Duelist");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated: ");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart: ");
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        dueListRAdapter = new DueListRAdapter(getActivity(), this, arrayList);


        // Reads every document in the collection whose name is the current user's uid; the result
        // arrives later on this listener, and a failed task skips all updates, leaving the list
        // empty.
        db.collection(auth.getUid())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            bar.setVisibility(View.VISIBLE);
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                Map<String, Object> contactData = document.getData();
                                // Each document is read for string fields contactname and
                                // contactnumber; an absent key yields null for that value.
                                String contactName = (String) contactData.get("contactname");
                                String contactNumber = (String) contactData.get("contactnumber");

                                dueListModels = (ArrayList<DueListModel>) contactData.get("contactDuelist");

                                ContactModel contactModel = new ContactModel();
                                contactModel.setContactName(contactName);
                                contactModel.setContactNumber(contactNumber);

                                Log.d(TAG, "onComplete: " + contactName);

                                arrayList.add(contactModel);
                                state = true;
                            }
                            // Called after the loop, so a result with zero documents shows the
                            // empty-state panel.
                            hideInfo();
                            // A separate copy, so later changes to arrayList do not change the
                            // list given to setOriginalList.
                            ArrayList<ContactModel> originalList = new ArrayList<>(arrayList);
                            bar.setVisibility(View.GONE);
                            dueListRAdapter.notifyDataSetChanged();
                            dueListRAdapter.setOriginalList(originalList);
                        }
                    }
                });

    }

    /**
     * Chooses the empty-state view from arrayList's size: 0 shows the info panel, any other size
     * hides it together with the progress bar.
     */
    private void hideInfo() {
        if(arrayList.size() == 0)
            linearLayout.setVisibility(View.VISIBLE);
        else {
            linearLayout.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDueListener(int position) {
        Log.d(TAG, "onDueListener: ");
        Intent intent = new Intent(getActivity(), ViewDue.class);
        intent.putExtra("contactDetails",arrayList.get(position));
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange: ");
        // The adapter's Filter runs on every change of the query text, and returning true marks
        // the change as handled.
        dueListRAdapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public boolean onClose() {
        Log.d(TAG, "onClose: ");
        // Restores the adapter's unfiltered list, then empties the query without submitting it;
        // returning true replaces SearchView's own close behaviour.
        dueListRAdapter.revertToOldList();
        searchView.setQuery("", false);
        return true;
    }
}
