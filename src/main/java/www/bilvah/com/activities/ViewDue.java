/*
 * Shows one contact's dues, lets the user mark an unpaid due as paid, delete a paid one, or share
 * a row as an image. onCreate reads the contact name from the launching intent and builds
 * contactsRef. gettingDataFromFireBase then fills the total text and arrayList from Firestore. The
 * adapter calls back into onPayListener and onMenuClickListener with a row position that indexes
 * arrayList. Those callbacks use arrayList and contactsRef, so both must be set up first. After a
 * successful pay or delete, the activity finishes and relaunches itself with the same intent, so
 * everything is reloaded from Firestore.
 */
package www.bilvah.com.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.bilvah.com.Adapter.ViewDueListRAdapter;
import www.bilvah.com.R;
import www.bilvah.com.util.Constants;
import www.bilvah.com.util.ContactModel;

/**
 * Screen listing one contact's dues. The data sits at <user uid>/<contact name> in Firestore, with
 * one document per due in that contact's "duelist" subcollection, named by the id AddDue gives it.
 */
public class ViewDue extends AppCompatActivity implements ViewDueListRAdapter.CustomViewHolder.OnDuePayListener, View.OnClickListener {
    private static final String TAG = "ViewDue";
    FirebaseAuth auth;
    ImageView back;
    TextView contactName , totalDue;
    /**
     * mContactname comes from the launching intent and also names the contact's document.
     * mTotalDue is filled by the contact read and only used for display.
     */
    String mContactname , mTotalDue;
    RecyclerView mRecyclerview;
    ViewDueListRAdapter dueListRAdapter;
    /**
     * One field map per due, each carrying its document id under DUE_ID. Positions from the
     * adapter callbacks index into this list in the order the query returned the dues.
     */
    ArrayList<Map> arrayList;
    /**
     * The dialog and its buttons are fields so that the nested click and completion callbacks in
     * onPayListener can reach them.
     */
    Dialog confirm;
    Button positive , negative;
    /**
     * Set only when a contact name arrived; every Firestore read and write below goes through it.
     */
    DocumentReference contactsRef;
    FirebaseFirestore db;
    /**
     * Reassigned to each fetched document's data while loading; the empty map created in onCreate
     * is never added to the list.
     */
    Map<String ,Object> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_due);
        auth = FirebaseAuth.getInstance();

        back = findViewById(R.id.view_due_backbutton);
        contactName = findViewById(R.id.view_due_contact_name);
        totalDue = findViewById(R.id.view_due_total_due);

        mRecyclerview = findViewById(R.id.ViewDueListRAdapter);
        arrayList = new ArrayList<>();
        map = new HashMap<>();
        dueListRAdapter = new ViewDueListRAdapter(this,this, arrayList);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setAdapter(dueListRAdapter);

        back.setOnClickListener(this);

        db = FirebaseFirestore.getInstance();


        // Must run after contactName is looked up, since it writes into that view. It must also
        // run before the check below, which needs mContactname.
        gettingDetails();

        // Without a name there is no document to address, so contactsRef stays null and the list
        // stays empty.
        if (mContactname != null && !mContactname.isEmpty()){
            Log.d(TAG, "onCreate: ");
            // The collection is the signed-in user's uid and the document is the contact's name.
            contactsRef = db.collection(auth.getUid()).document(mContactname);

           gettingDataFromFireBase();
        }
    }

    /**
     * Starts two independent reads on contactsRef whose callbacks may finish in either order: one
     * sets the total text, the other fills the list.
     */
    private void gettingDataFromFireBase() {
        Log.d(TAG, "gettingDataFromFireBase: ");
        contactsRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed read leaves the total text as it was.
                if (task.isSuccessful()){
                    DocumentSnapshot document = task.getResult();

                    // mTotalDue keeps the text form of the stored total, for display.
                    mTotalDue = String.valueOf(document.get(Constants.CONTACT_TOTAL_DUE));
                    Log.d(TAG, "onComplete: " + mTotalDue);
                    totalDue.setText(mTotalDue);
                }
            }
        });
        // Each due document's field map is appended in query order, with the document's id under
        // DUE_ID. The adapter is notified once, after the loop; a failed query lists nothing.
        contactsRef.collection("duelist").get().
                addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        for (DocumentSnapshot snapshot : task.getResult()){
                            if (snapshot.exists()){
                                map = snapshot.getData();
                                if (map != null){
                                    map.put(Constants.DUE_ID, snapshot.getId());
                                    arrayList.add(map);
                                }
                            }
                        }
                        dueListRAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Reads the ContactModel passed under "contactDetails"; only its name is used. Without that
     * extra, mContactname stays null and onCreate loads nothing.
     */
    private void gettingDetails() {
        Intent intent = getIntent();
        if (intent.hasExtra("contactDetails")){
            ContactModel contactModel = getIntent().getParcelableExtra("contactDetails");
            mContactname = contactModel.getContactName();
            if (!mContactname.isEmpty()){
                contactName.setText(contactModel.getContactName());
            }
        }
    }

    @Override
    public void onPayListener(final int position) {
        boolean payStatus = (Boolean) arrayList.get(position).get(Constants.DUE_PAYMENT_STATUS);
        if (payStatus){
            Toast.makeText(ViewDue.this , "Payment already paid"
                    , Toast.LENGTH_SHORT).show();
        } else {
            // Each due stores its own amount under the same key that the contact document uses for
            // its total.
            final Object dueAmount = arrayList.get(position).get(Constants.CONTACT_TOTAL_DUE);
            String content = mContactname + " has paid \n Pending due of amount: Rs" + dueAmount + " \n and collected by hand";
            confirm = new Dialog(ViewDue.this);
            confirm.setContentView(R.layout.pop_confirmation);
            TextView contentText = confirm.findViewById(R.id.pop_confirmation_content);
            positive = confirm.findViewById(R.id.pop_confirmation_yes);
            negative = confirm.findViewById(R.id.pop_confirmation_no);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "paid");
                    // The delete action in onMenuClickListener finds the due's document by the
                    // same key.
                    contactsRef.collection("duelist").document(String.valueOf(arrayList.get(position).get(Constants.DUE_ID)))
                            .update(Constants.DUE_PAYMENT_STATUS,true)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // The total is lowered only once the due is marked paid.
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(ViewDue.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The amount goes through its string form so that a whole
                                    // number stored as a Long becomes an int. For example, 250
                                    // gives increment(-250), which takes a stored total of 1000 to
                                    // 750 without reading it first.
                                    int payValue = Integer.valueOf(String.valueOf(dueAmount));
                                    //lowering the contact's stored total in place
                                    contactsRef.update(Constants.CONTACT_TOTAL_DUE,FieldValue.increment(-payValue));
                                    //updating gui
                                    Toast.makeText(ViewDue.this , "Payment added",Toast.LENGTH_LONG).show();
                                    confirm.cancel();
                                    positive.setText("Paid");
                                    // Finishing and restarting with the same intent rebuilds the
                                    // screen, so the list and total are re-read from Firestore
                                    // rather than patched in arrayList.
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm.cancel();
                }
            });
            contentText.setText(content);
            confirm.setCancelable(true);
            confirm.show();
        }
    }

    @Override
    public void onMenuClickListener(final int position ,View view, final View wholeview) {
        final boolean paymentStatus = (boolean) arrayList.get(position).get(Constants.DUE_PAYMENT_STATUS);
        final String dueId = String.valueOf(arrayList.get(position).get(Constants.DUE_ID));
        Log.d(TAG, "onMenuClickListener: ");
        PopupMenu popupMenu = new PopupMenu(this,view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.view_delete:
                        // Only dues marked paid can be deleted, and deleting one leaves the
                        // contact's total untouched.
                        if (!paymentStatus){
                            Toast.makeText(ViewDue.this,"you cannot delete pending dues"
                                    ,Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog.Builder(ViewDue.this)
                                    .setTitle("Delete Paid Due")
                                    .setMessage("Are u sure want to delete this due?")
                                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            contactsRef.collection("duelist")
                                                    .document(dueId).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (!task.isSuccessful()) {
                                                        Toast.makeText(ViewDue.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    Toast.makeText(ViewDue.this,"Deleted",Toast.LENGTH_SHORT).show();
                                                    // Reloads the screen the same way a payment does, so
                                                    // the deleted row disappears.
                                                    finish();
                                                    startActivity(getIntent());
                                                }
                                            });
                                        }})
                                    .setCancelable(false)
                                    .setNegativeButton("no", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }}).show();
                        }
                        break;
                    case R.id.view_share:
                        Log.d(TAG, "onMenuItemClick: ");
                        // With no row view, Share does nothing.
                        if (wholeview != null){
                            // The bitmap takes the row's current laid-out size, and the row is
                            // then drawn into it.
                            Bitmap bitmap = Bitmap.createBitmap(wholeview.getWidth(),
                                    wholeview.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            wholeview.draw(c);

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, "title");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            //saving the image in Mediastore.
                            String path = MediaStore.Images.Media.insertImage(
                                    getContentResolver(),bitmap,"Title",null);
                            // insertImage gives null when the image could not be stored.
                            if (path == null) {
                                Toast.makeText(ViewDue.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // The stored image's content Uri is both rewritten below and attached
                            // to the share intent.
                            Uri imageuri = Uri.parse(path);
                            try {
                                // The stored image is rewritten as a full-quality JPEG of the same
                                // bitmap. If that fails, the error is printed and the share still
                                // goes ahead with the image already stored.
                                OutputStream stream = getContentResolver().openOutputStream(imageuri);
                                bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
                                stream.close();
                            } catch (Exception e){
                                System.err.println(e.toString());
                            }
                            share.putExtra(Intent.EXTRA_STREAM, imageuri);
                            startActivity(Intent.createChooser(share, "Share Image"));
                        }
                        break;
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        popupMenu.show();
    }



    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes this screen.
        switch (view.getId()){
            case R.id.view_due_backbutton:
                finish();
                break;
        }
    }
}
