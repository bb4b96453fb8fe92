package www.bilvah.com.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a due: its name, quantity and price, stored under Constants ITEM_NAME,
 * ITEM_QUANTITY and ITEM_PRICE.
 */
public class DueModel implements Parcelable {
    private String name;
    private String quantity;
    private String price;

    public DueModel(){}

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    protected DueModel(Parcel in) {
        name = in.readString();
        quantity = in.readString();
        price = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(quantity);
        dest.writeString(price);
    }

    public static final Creator<DueModel> CREATOR = new Creator<DueModel>() {
        @Override
        public DueModel createFromParcel(Parcel in) {
            return new DueModel(in);
        }

        @Override
        public DueModel[] newArray(int size) {
            return new DueModel[size];
        }
    };
}
