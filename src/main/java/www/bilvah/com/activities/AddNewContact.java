/*
 * Collects a new customer's name and then phone number through one text field and one button, and
 * stores them as a contact document under the signed-in user's collection. The saveState flag
 * splits the button's two roles. The first tap keeps the name and turns the field into a digit
 * field. The second tap checks the number and writes. After the write is sent, the screen opens
 * MainActivity and closes.
 */
package www.bilvah.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;

import java.util.HashMap;
import java.util.Map;

import www.bilvah.com.R;

public class AddNewContact extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AddNewContact";
    Button next;
    EditText editText;
    FirebaseAuth auth;
    FirebaseFirestore db;
    String contactname, contactNumber;
    /**
     * False until a name is accepted, then true for the rest of this screen's life, so every later
     * tap is treated as number entry.
     */
    boolean saveState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog);

        auth = FirebaseAuth.getInstance();

        editText = findViewById(R.id.new_customer_name);
        next = findViewById(R.id.next_add_contact);
        next.setOnClickListener(this);

        db = FirebaseFirestore.getInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_add_contact:
                // First step: a non-empty name while saveState is still false. The name is kept in
                // contactname, and the field is cleared and switched to number input with a bounce
                // animation.
                if (editText != null && !editText.getText().toString().isEmpty() && !saveState) {
                    saveState = true;

                    contactname = editText.getText().toString();
                    StartSmartAnimation.startAnimation(editText, AnimationType.BounceInRight, 1000L, 0L, true);
                    editText.setText("");
                    editText.setHint("  Enter Customer Phone Number");
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    next.setText("Save");
                } else {
                    // Reached when the field is empty on the first step, or on any tap after the
                    // name step.
                    if (saveState) {
                        contactNumber = editText.getText().toString();
                        // Only exactly ten characters pass: "98765" (5) and an 11-digit entry both
                        // get the same toast, and the user can try again.
                        if (contactNumber.length() < 10) {
                            Toast.makeText(AddNewContact.this, "Please Check your mobile number", Toast.LENGTH_SHORT).show();
                        } else if (contactNumber.length() == 10) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("contactname", contactname);
                            map.put("contactnumber", contactNumber);
                            // On a new contact the missing total field starts at 0.
                            map.put("contactTotaldue", FieldValue.increment(0));
                            // The contact name is the document id. Saving an existing name merges
                            // into that contact's document, so its number changes and its total,
                            // raised by 0, stays.
                            db.collection(auth.getUid()).document(contactname).set(map, SetOptions.merge())
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Toast.makeText(AddNewContact.this, "Contact Added", Toast.LENGTH_SHORT).show();
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.d(TAG, "onFailure: " + e.getMessage());
                                            Toast.makeText(AddNewContact.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            // This runs right after the write is issued, not when it finishes, so
                            // the success or failure toast may appear after this screen has
                            // closed.
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else {
                            Toast.makeText(AddNewContact.this, "Please Check your mobile number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The field was empty on the name step; nothing is stored.
                        Toast.makeText(AddNewContact.this, "Please enter your customer name again", Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }
}
