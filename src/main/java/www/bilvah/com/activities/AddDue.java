/*
 * Lets the user build a list of item rows for one contact and store it in Firestore as a new due,
 * then add the due's sum to the contact's running total. onCreate reads the contact name from the
 * launching intent, points contactsRef at that contact's document under the signed-in user's
 * collection, and fixes the date and time strings. Each add tap appends a row of three EditTexts.
 * The confirmed save reads every row after the table's first child and drops the whole attempt if
 * any field is empty. Otherwise it writes one duelist document, and only after that write succeeds
 * does it increment contactTotaldue by the summed prices.
 */
package www.bilvah.com.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.vipul.hp_hp.library.Layout_to_Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import www.bilvah.com.R;
import www.bilvah.com.util.ContactModel;
import www.bilvah.com.util.DueModel;

public class AddDue extends AppCompatActivity implements View.OnClickListener {
    TableLayout tableLayout;
    TextView addDue;
    Button cancelDue, save;
    int currentrow=0;
    Date date;
    private static final String TAG = "AddDue";
    /**
     * Holds one map per row, with keys name, quantity and price, in row order; it is cleared and
     * refilled on each save attempt and stored as the dueListModel array.
     */
    ArrayList<Map> dueListModelArrayList = new ArrayList<>();
    ArrayList<DueModel> arrayList=new ArrayList<>();
    Dialog dialog;
    TextView currentDataTextView;
    String mContactName;

    String timestamp, datestamp;

    Layout_to_Image layout_to_image;
    /**
     * Sum of the price fields from the latest save attempt; it is reset to 0 before each pass so
     * it matches the list above.
     */
    int currentDue ;
    FirebaseFirestore db;
    FirebaseAuth auth;
    DocumentReference contactsRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_due);

        auth = FirebaseAuth.getInstance();
        tableLayout=findViewById(R.id.tableLayout);
        addDue=findViewById(R.id.add_due);
        cancelDue=findViewById(R.id.backbutton);
        save =findViewById(R.id.save_due);
        date = new Date();
        currentDataTextView=findViewById(R.id.add_due_timestamp);

        addDue.setOnClickListener(this);
        save.setOnClickListener(this);
        cancelDue.setOnClickListener(this);

        // This must run before contactsRef is built below, since the document id is the contact
        // name it sets; without the userDetails extra the name stays null.
        getUserDetails();

        db = FirebaseFirestore.getInstance();
        // Each signed-in user has a collection named by their uid, and each contact is a document
        // in it named by contact name, the same path AddNewContact writes to.
        contactsRef = db.collection(auth.getUid()).document(mContactName);
        //getting date and time

        datestamp = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        Date currentDate = Calendar.getInstance().getTime();
        // "HH:mm" gives values such as "14:05", stored as the due's time. The duelist document id
        // is the screen's opening time in milliseconds, so each saved due keeps its own document.
        timestamp = new SimpleDateFormat("HH:mm").format(currentDate);

        currentDataTextView.setText(datestamp);


    }
    private void getUserDetails(){
        // Only the contact name is taken from the ContactModel.
        if(getIntent().hasExtra("userDetails")){
            ContactModel contactModel=getIntent().getParcelableExtra("userDetails");
            mContactName=contactModel.getContactName();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_due:
                currentrow+=1;
                Log.d(TAG, "onClick: ");

                // Builds one row with name, quantity and price cells in that order; the save
                // handler reads cells at positions 0, 1 and 2, so reordering here would mix up the
                // stored fields.
                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(getLayoutParams());
                tableRow.addView(getItemView("name"));
                tableRow.setPadding(10,10,10,10);
                tableRow.addView(getItemQuantityView("ltr/kg/pc"));
                tableRow.addView(getItemDue("Rs."));
                // The cell weights are 1.5, 0.75 and 0.75 with zero widths, summing to this 3, so
                // the name takes half the row and the other two cells a quarter each.
                tableRow.setWeightSum(3);
                tableLayout.addView(tableRow);
                break;

            case R.id.save_due:


                // The write happens only after the user confirms; the dialog can't be dismissed
                // with back or an outside tap, so one of its two buttons must be pressed.
                new AlertDialog.Builder(this)
                        .setTitle("Save Due")
                        .setMessage("Are u sure want to save this due?")
                        .setCancelable(false)
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                boolean anyEmpty=false;
                                // start from a clean list so a rejected attempt does not leave rows counted twice
                                currentDue = 0;
                                dueListModelArrayList.clear();
                                int count = tableLayout.getChildCount();

                                // Starts at 1, so the table's first child is never read as a due
                                // row; every later child is cast to a TableRow holding three
                                // EditTexts, as built by the add_due branch. If no rows were
                                // added, the loop reads nothing and a due with an empty list and
                                // total 0 is saved.
                                for (int j = 1; j < count; j++) {
                                    TableRow tableRow = (TableRow) tableLayout.getChildAt(j);

                                    EditText item_name_EditText = (EditText) tableRow.getChildAt(0);
                                    EditText item_quantity_EditText = (EditText) tableRow.getChildAt(1);
                                    EditText item_due_EditText = (EditText) tableRow.getChildAt(2);

                                    String item_name = item_name_EditText.getText().toString();
                                    String item_quantity = item_quantity_EditText.getText().toString();
                                    String item_due = item_due_EditText.getText().toString();

                                    if (item_name.isEmpty() || item_quantity.isEmpty() || item_due.isEmpty()) {
                                        Toast.makeText(AddDue.this, "Please add due details correctly", Toast.LENGTH_SHORT).show();
                                        anyEmpty=true;
                                        // The first row with an empty cell stops the scan; maps
                                        // from earlier rows stay in the list, but nothing is
                                        // written and the next attempt clears them.
                                        break;
                                    }

                                    Log.d(TAG, "onClick: " + item_name + item_due + item_quantity);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("name", item_name);
                                    map.put("quantity", item_quantity);
                                    map.put("price", item_due);

                                    // The price cell accepts only digits, so a value such as "40"
                                    // parses to 40; with rows priced 40 and 25 the total reaches
                                    // 65.
                                    currentDue += Integer.valueOf(item_due);
                                    dueListModelArrayList.add(map);
                                    }

                                if(anyEmpty==false) {
                                    // Stored shape: contactDuelist is a map whose dueListModel
                                    // entry is the array of row maps, next to the time, the date,
                                    // the total and an unpaid flag set to false.
                                    Map<String, ArrayList> listMap = new HashMap<>();
                                    listMap.put("dueListModel", dueListModelArrayList);

                                    Map<String, Object> dueDocument = new HashMap<>();
                                    dueDocument.put("contactDuelist", listMap);
                                    dueDocument.put("duetime", timestamp);
                                    dueDocument.put("dueDate", datestamp);
                                    dueDocument.put("contactTotaldue", currentDue);
                                    dueDocument.put("duePaymentStatus", false);
                                    //adding the due list to database
                                    contactsRef
                                            .collection("duelist")
                                            .document(String.valueOf(date.getTime()))
                                            .set(dueDocument)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // The total rises only when the due list was
                                                    // stored. With a stored total of 100 and currentDue
                                                    // 65, the contact's total becomes 165.
                                                    if (!task.isSuccessful()) {
                                                        Toast.makeText(AddDue.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // FieldValue.increment adds on the server, so it
                                                    // combines with other increments instead of
                                                    // overwriting the stored total.
                                                    contactsRef.update("contactTotaldue",FieldValue.increment(currentDue)).
                                                            addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    // This callback runs however the increment ends;
                                                                    // disabling save before finishing stops further taps
                                                                    // on it while the screen closes.
                                                                    save.setEnabled(false);
                                                                    Toast.makeText(AddDue.this, "Added", Toast.LENGTH_SHORT).show();
                                                                    finish();
                                                                }
                                                            });
                                                }
                                            });
                                }

                            }
                        }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).show();
                break;
            // Leaves without writing; rows entered so far are discarded.
            case R.id.backbutton:
                finish();
        }
    }
    /**
     * Name cell: text input showing up to two lines, weight 1.5.
     */
    private EditText getItemView(String hint){
        EditText name_item=new EditText(this);
        name_item.setHint(hint);
        name_item.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        name_item.setMaxLines(2);
        name_item.setBackground(null);
        name_item.setTextSize(14);
        name_item.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        TableRow.LayoutParams params=new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        name_item.requestFocus();
        params.weight=1.5f;
        name_item.setLayoutParams(params);
        return name_item;
    }
    /**
     * Quantity cell: free text on one line, weight 0.75; the hint shows the expected units.
     */
    private EditText getItemQuantityView(String hint){
        EditText quantity_per_item=new EditText(this);
        TableRow.LayoutParams params=new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        quantity_per_item.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        quantity_per_item.setMaxLines(1);
        params.weight=0.75f;
        quantity_per_item.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        quantity_per_item.setHint(hint);
        quantity_per_item.setBackground(null);
        quantity_per_item.setTextSize(14);
        quantity_per_item.setLayoutParams(params);
        return quantity_per_item;
    }
    /**
     * Price cell: number input only, which is what lets the save handler parse it with
     * Integer.valueOf; weight 0.75.
     */
    private EditText getItemDue(String hint){
        EditText due_per_item=new EditText(this);
        TableRow.LayoutParams params=new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        due_per_item.setInputType(InputType.TYPE_CLASS_NUMBER);
        due_per_item.setMaxLines(1);
        params.weight=0.75f;
        due_per_item.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        due_per_item.setHint(hint);
        due_per_item.setBackground(null);
        due_per_item.setTextSize(14);
        due_per_item.setLayoutParams(params);
        return due_per_item;
    }

    /**
     * Rows span the table's width and wrap their height; the cells' own weights split that width.
     */
    private TableRow.LayoutParams getLayoutParams(){
        return new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);

}
}
