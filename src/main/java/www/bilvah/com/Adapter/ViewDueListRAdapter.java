/*
 * Shows dues as cards, each with a date, a time, a Pay or Paid button and a table of the due's
 * items. Each entry of arrayList is a Map read by fixed keys: "duePaymentStatus" a Boolean,
 * "dueDate" and "duetime" CharSequences, and "contactDuelist", a map whose "dueListModel" list
 * holds one map per item with "name", "quantity" and "price". onBindViewHolder rebuilds the table
 * on every bind, making each cell through the three get...TextView helpers. Taps on a card's menu
 * or pay button go to OnDuePayListener with the card's adapter position.
 */
package www.bilvah.com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import www.bilvah.com.R;

public class ViewDueListRAdapter extends RecyclerView.Adapter<ViewDueListRAdapter.CustomViewHolder> {

    private static final String TAG ="ViewDueListRAdapter" ;
    Context mContext;
    /**
     * Raw Map entries, so the casts in onBindViewHolder throw ClassCastException when a key holds
     * another type.
     */
    private List<Map> arrayList;

    CustomViewHolder customViewHolder;
    private CustomViewHolder.OnDuePayListener duePayListener;


    public ViewDueListRAdapter(Context context, CustomViewHolder.OnDuePayListener duePayListener, List<Map> array_list) {
        Log.d(TAG, "ViewDueListRAdapter: ");
        this.duePayListener = duePayListener;
        this.arrayList = array_list ;
        mContext = context ;

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_due_list_container,parent,false);
        customViewHolder = new CustomViewHolder(view,duePayListener,arrayList);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewDueListRAdapter.CustomViewHolder holder, int position) {

        Map<String,Object> obj = arrayList.get(position);
        // A missing "contactDuelist" key yields null, and the toString in the log below then
        // throws NullPointerException.
        Map<String, ArrayList<Map<String, String>>> subObj = (Map) obj.get("contactDuelist");
        Log.d(TAG, "onBindViewHolder: "+subObj.toString());
        ArrayList<Map<String, String>> listObj = subObj.get("dueListModel");
        Log.d(TAG, "onBindViewHolder: "+listObj.toString());

        String btn_text;
        // Unboxes the status, so a missing "duePaymentStatus" throws NullPointerException; true
        // means the due is paid.
        if (!(boolean)obj.get("duePaymentStatus")){
            // A recycled holder may still show the paid colours, so Pay puts back the layout's
            // background.
            holder.pay.setBackgroundResource(R.drawable.due_button_bg);
            btn_text = "Pay";
        }
        else{
            // The paid state: white text on a light green background.
            holder.pay.setTextColor(Color.parseColor("#ffffff"));
            holder.pay.setBackgroundColor(Color.parseColor("#93FF96"));
            btn_text = "Paid";
        }

        holder.pay.setText(btn_text);
        // The values must be CharSequences to pass the cast; a null value shows as empty text.
        holder.date.setText((CharSequence) obj.get("dueDate"));
        holder.time.setText((CharSequence) obj.get("duetime"));

        // One table row per due item: name, quantity, price. A recycled holder still shows the
        // rows of the due it held before, so those go first.
        holder.tableLayout.removeAllViews();
        for(Map<String, String> j: listObj){
            String name = j.get("name");
            String quantity = j.get("quantity");
            String price = j.get("price");

            // Rows and cells are built with the constructor's mContext, not the parent's context.
            TableRow tableRow = new TableRow(mContext);
            tableRow.setLayoutParams(new  TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
            tableRow.setPadding(10,10,10,10);
            // The cell weights 1.5 + 0.75 + 0.75 add up to this sum of 3, so with zero widths the
            // name gets half the row and quantity and price a quarter each.
            tableRow.setWeightSum(3);
            tableRow.addView(getItemNameTextView(name));
            tableRow.addView(getItemQuantityTextView(quantity));
            tableRow.addView(getItemPriceTextView(price));

            holder.tableLayout.addView(tableRow);
        }

    }

    /**
     * Zero width lets weight set the size: 0.75 of the row's weightSum of 3 is a quarter of the
     * row.
     */
    private View getItemPriceTextView(String price) {
        TextView itemPrice = new TextView(mContext);
        itemPrice.setText(price);
        itemPrice.setTextSize(14);
        itemPrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 0.75F;
        itemPrice.setLayoutParams(layoutParams);
        return itemPrice;
    }

    /**
     * Built like the price cell: 14sp text in a quarter of the row.
     */
    private View getItemQuantityTextView(String quantity) {

        TextView itemQty = new TextView(mContext);
        itemQty.setText(quantity);
        itemQty.setTextSize(14);
        itemQty.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 0.75F;
        itemQty.setLayoutParams(layoutParams);
        return itemQty;
    }

    /**
     * Weight 1.5 of the row's 3 gives the name column half the row's width.
     */
    private View getItemNameTextView(String name) {

        TextView itemName = new TextView(mContext);
        itemName.setText(name);
        itemName.setTextSize(14);
        itemName.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.5F;
        itemName.setLayoutParams(layoutParams);
        return itemName;
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 cards.
        if(arrayList!=null) {
            Log.d(TAG, "getItemCount: "+arrayList.size());
            return arrayList.size();
        }
        else {
            return 0;
        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView time;
        TextView date;
        ImageButton menu;
        Button pay;
        OnDuePayListener listener;
        View wholeView;
        List<Map> arrayList;
        TableLayout tableLayout;

        /**
         * The menu and pay buttons share one onClick, which tells them apart by view id.
         */
        public CustomViewHolder(@NonNull View itemView, OnDuePayListener listener, List<Map> array_list) {
            super(itemView);

            arrayList = array_list;
            time = itemView.findViewById(R.id.view_time);
            date = itemView.findViewById(R.id.view_date);
            menu = itemView.findViewById(R.id.view_menu);
            pay = itemView.findViewById(R.id.view_pay);
            wholeView = itemView;
            tableLayout = itemView.findViewById(R.id.tableLayout_view_due);

            menu.setOnClickListener(this);
            pay.setOnClickListener(this);
            this.listener = listener;

        }

        @Override
        public void onClick(View view) {

            // Only the menu and pay buttons register this listener, so these two cases cover every
            // click.
            switch (view.getId()){
                case R.id.view_menu:
                    Log.d(TAG, "onClick: ");
                            // Passes the tapped menu button and the whole card; the position is
                            // RecyclerView.NO_POSITION (-1) while the card is being removed or an
                            // update is pending.
                            listener.onMenuClickListener(getAdapterPosition(),view,wholeView);
                    break;
                case R.id.view_pay:
                    listener.onPayListener(getAdapterPosition());
                    break;

            }

        }

        public interface OnDuePayListener{
            /**
             * v is the tapped menu button and view is the card's root view, as onClick passes
             * them.
             */
            void onMenuClickListener(int position, View v, View view);
            void onPayListener(int position);
        }
    }


}
