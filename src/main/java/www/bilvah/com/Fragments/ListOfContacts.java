/*
 * Shows the signed-in user's contacts as a searchable list, with a floating button to add a
 * contact and row taps that lead to adding a due. onCreate creates the adapter and starts an
 * asynchronous Firestore read of the collection named by the user's uid. Its completion callback
 * builds a ContactModel per document, appends it to arrayList, updates the empty-state panel,
 * refreshes the adapter and gives it a copied original list. onCreateView binds the views and
 * registers this fragment as the click, query and close listener. Search text drives the adapter's
 * filter, and closing the search restores the full list.
 */
package www.bilvah.com.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import www.bilvah.com.Adapter.ListOfContactsRAdapter;
import www.bilvah.com.R;
import www.bilvah.com.activities.AddDue;
import www.bilvah.com.activities.AddNewContact;
import www.bilvah.com.util.ContactModel;
import www.bilvah.com.util.DueListModel;

public class ListOfContacts extends Fragment implements ListOfContactsRAdapter.CustomViewHolder.OnContactListener, View.OnClickListener, SearchView.OnQueryTextListener , SearchView.OnCloseListener{

    private static final String TAG = "ListOfContacts";
    RecyclerView mRecyclerview;
    FloatingActionButton floatingActionButton;

    /**
     * Loaded contacts in Firestore result order; tapped row positions index into this list.
     */
    List<ContactModel> arrayList = new ArrayList<>();
    ArrayList<DueListModel> dueListModels = new ArrayList<>();
    ListOfContactsRAdapter listOfContactsRAdapter;
    FirebaseFirestore db;
    FirebaseAuth auth;
    LinearLayout linearLayout;
    /**
     * Set inside the load loop, so it is true only when the collection had at least one document;
     * onCreateView relies on it to apply hideInfo to a new view.
     */
    boolean state;
    SearchView searchView;
    ProgressBar bar;
    DocumentReference documentReference;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
         View view  = inflater.inflate(R.layout.fragment_list_of_contacts,container,false);

         mRecyclerview = view.findViewById(R.id.loc_r_view);
         floatingActionButton = view.findViewById(R.id.fab);
         linearLayout = view.findViewById(R.id.info_loc);

         // The fragment itself handles the button's clicks in onClick.
         floatingActionButton.setOnClickListener(this);

         searchView = view.findViewById(R.id.loc_search);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter already exists here because onCreate runs before onCreateView in the
        // Fragment lifecycle.
        mRecyclerview.setAdapter(listOfContactsRAdapter);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(mRecyclerview.getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerview.setHasFixedSize(true);

        // Hidden until hideInfo finds the loaded list empty.
        linearLayout.setVisibility(View.GONE);

        bar = view.findViewById(R.id.pbHeaderProgress1);

        Log.d(TAG, "onCreateView: ");
        // Views created after a non-empty load get their panel and progress-bar visibility
        // immediately.
        if(state){
            hideInfo();
        }

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Keeps the search field expanded rather than shown as an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search Contacts");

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
        listOfContactsRAdapter = new ListOfContactsRAdapter(getActivity(), this, arrayList);

        // Fetches all documents in the collection named by the user's uid; this returns at once
        // and the listener runs when the read finishes, doing nothing if the task failed.
        db.collection(auth.getUid())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>(){
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            bar.setVisibility(View.VISIBLE);
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                Map<String, Object> contactData = document.getData();
                                // Both fields are read as strings; if a key is absent, Map.get
                                // returns null and the contact gets a null name or number.
                                String contactName = (String) contactData.get("contactname");
                                String contactNumber = (String) contactData.get("contactnumber");

                                dueListModels = (ArrayList<DueListModel>)contactData.get("contactDuelist");


                                ContactModel contactModel = new ContactModel();
                                contactModel.setContactName(contactName);
                                contactModel.setContactNumber(contactNumber);

                                Log.d(TAG, "onComplete: " + contactName);

                                arrayList.add(contactModel);
                            // Set on every loop pass, so it stays false when the result has no
                            // documents.
                            state = true;
                            }
                            // Placed after the loop so an empty result shows the info panel and a
                            // non-empty one hides it.
                            hideInfo();
                            // Copies the loaded contacts, so the list passed to setOriginalList
                            // does not change when arrayList is later modified.
                            ArrayList<ContactModel> originalList = new ArrayList<>(arrayList);
                            bar.setVisibility(View.GONE);
                            listOfContactsRAdapter.notifyDataSetChanged();
                            listOfContactsRAdapter.setOriginalList(originalList);
                        }
                    }
                });

    }

    /**
     * Empty-state switch based on arrayList's size: 0 shows the info panel; otherwise the panel
     * and the progress bar are both hidden.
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
        // Builds a new ContactModel holding only the tapped contact's name and number, and sends
        // that to AddDue under the userDetails extra.
        ContactModel contactModel = new ContactModel();
        contactModel.setContactName(arrayList.get(position).getContactName());
        contactModel.setContactNumber(arrayList.get(position).getContactNumber());

        Intent intent = new Intent(getActivity(), AddDue.class);
        intent.putExtra("userDetails", contactModel);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the floating action button's id is matched; its click opens AddNewContact, and any
        // other view id does nothing.
        switch(v.getId()){
            case R.id.fab :
                Intent intent = new Intent(getActivity(), AddNewContact.class);
                startActivity(intent);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextChange: ");
        // Returning false leaves submit to SearchView's default handling, because filtering
        // already follows each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change of the query text is passed to the adapter's Filter; returning true reports
        // the change as handled.
        listOfContactsRAdapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public boolean onClose() {
        Log.d(TAG, "onClose: ");
        // Puts back the unfiltered list before the query is emptied without being submitted.
        listOfContactsRAdapter.revertToOldList();
        searchView.setQuery("", false);
        // Takes focus away from the emptied search field; returning true replaces SearchView's
        // default close behaviour.
        searchView.clearFocus();
        return true;
    }
}
