/*
 * Carries a contact between screens as a Parcelable; ViewDue receives it as the "contactDetails"
 * extra and uses only the name. writeToParcel and the Parcel constructor handle the name and then
 * the number, in that order.
 */
package www.bilvah.com.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactModel implements Parcelable {
    private String contactName;
    private String contactNumber;
    /**
     * Starts as an empty list, so getDueList returns null only after setDueList(null).
     */
    List<DueListModel> dueList = new ArrayList<>();

    public ContactModel(){}

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Changing one side without
     * the other swaps the name and number.
     */
    protected ContactModel(Parcel in) {
        contactName = in.readString();
        contactNumber = in.readString();
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public List<DueListModel> getDueList() {
        return dueList;
    }

    public void setDueList(List<DueListModel> dueList) {
        this.dueList = dueList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactNumber);
    }

    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
