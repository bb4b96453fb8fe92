/*
 * Shows contacts as rows of name, number and the name's first letter, and narrows them by name.
 * Rows come from arrayList, the caller's own list, which the filter and revertToOldList clear and
 * refill in place before notifyDataSetChanged redraws every row. setOriginalList must supply the
 * full list before getFilter: getFilter copies it into mSearchList, performFiltering picks
 * matching names from that copy, and publishResults swaps the picks into arrayList. A tap on a
 * row's name or its button reports the row's adapter position through OnContactListener.
 */
package www.bilvah.com.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import www.bilvah.com.R;
import www.bilvah.com.util.ContactModel;

public class DueListRAdapter extends RecyclerView.Adapter<DueListRAdapter.CustomViewHolder> implements Filterable {

    private static final String TAG ="DueListRAdapter" ;
    Context mContext;
    private List<ContactModel> arrayList;
    /**
     * The full contact list used by filtering and revertToOldList; it stays null until
     * setOriginalList gets a non-null list.
     */
    private List<ContactModel> originalList;
    /**
     * Copy of originalList made in getFilter, so a filter pass does not read originalList itself.
     */
    private List<ContactModel> mSearchList;
    /**
     * Holds only the holder created last, since each onCreateViewHolder call overwrites it.
     */
    CustomViewHolder customViewHolder;
    private CustomViewHolder.OnContactListener contactListener;

    /**
     * Matches names by case-insensitive substring; Filter runs performFiltering on a worker thread
     * and publishResults on the main thread.
     */
    private Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            Log.d(TAG, "performFiltering: "+charSequence);

            List<ContactModel> filteredList = new ArrayList<>();
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(mSearchList);
            } else {
                // The length check runs before trim, so a query of only spaces trims to an empty
                // pattern that every name contains; " An " becomes "an" and keeps both "Ann" and
                // "Dan".
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (ContactModel item : mSearchList) {
                    if (item.getContactName().toLowerCase().contains(filterPattern)) {
                        Log.d(TAG, "performFiltering: "+item.getContactName());
                        filteredList.add(item);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            Log.d(TAG, "publishResults: "+mSearchList.size());
            arrayList.clear();
            // Refills arrayList in place, so the list given to the constructor now holds only the
            // matches.
            arrayList.addAll((Collection<? extends ContactModel>) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Keeps array_list by reference; a null list makes getItemCount return 0.
     */
    public DueListRAdapter(Context context, CustomViewHolder.OnContactListener contactListener, List<ContactModel> array_list) {
        this.contactListener = contactListener;
        this.arrayList = array_list ;
        mContext = context ;

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duelist_r_container,parent,false);
        customViewHolder = new CustomViewHolder(view,contactListener);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DueListRAdapter.CustomViewHolder holder, int position) {

        // The initial letter is taken only from a non-empty name, because charAt(0) on "" throws;
        // an empty name clears the letter a recycled holder still shows.
        if(arrayList.get(position)!=null){
            holder.contactName.setText(arrayList.get(position).getContactName());
            holder.contactNumber.setText(arrayList.get(position).getContactNumber());
            if(!arrayList.get(position).getContactName().isEmpty()){
                char holder_text =  arrayList.get(position).getContactName().charAt(0);
                holder.contactDp.setText(String.valueOf(holder_text));
            } else {
                holder.contactDp.setText("");
            }
        }
    }

    /**
     * A null argument is ignored and the earlier list stays in use.
     */
    public void setOriginalList(List<ContactModel> originalList){
        Log.d(TAG, "setOriginalList: ");
        if (originalList!=null){
            this.originalList = originalList;
        }
    }

    @Override
    public int getItemCount() {
        if(arrayList!=null) {
            Log.d(TAG, "getItemCount: "+arrayList.size());
            return arrayList.size();
        }
        else {
            return 0;
        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView contactName;
        TextView contactNumber;
        Button button ;
        TextView contactDp;
        OnContactListener listener;

        public CustomViewHolder(@NonNull View itemView, OnContactListener listener) {
            super(itemView);
            contactName = itemView.findViewById(R.id.due_list_contact_name);
            contactNumber = itemView.findViewById(R.id.due_list_contact_number);
            button = itemView.findViewById(R.id.due_list_due);
            contactDp = itemView.findViewById(R.id.due_list_contactDp);

            // The name and the button share one onClick, so a tap on either reports the same row.
            contactName.setOnClickListener(this);
            this.listener = listener;
            button.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            Log.d(TAG, "onClick: ");
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row is being
                // removed or an update is pending, so the listener can get -1.
                listener.onDueListener(getAdapterPosition());
        }

        public interface OnContactListener{
            void onDueListener(int position);
        }
    }

    @Override
    public Filter getFilter() {
        // setOriginalList must come first, because copying a null originalList throws
        // NullPointerException.
        mSearchList = new ArrayList<>(originalList);
        return nameFilter;
    }

    /**
     * Puts every contact from originalList back into arrayList and redraws all rows.
     */
    public void revertToOldList(){
        Log.d(TAG, "revertToOldList: "+originalList.size());
        arrayList.clear();
        arrayList.addAll(originalList);
        notifyDataSetChanged();
    }

}
