/*
 * Holds one due: its item list, payment status, date, time and total, with a Parcelable form for
 * passing between screens. The no-argument constructor leaves the item list empty, the status null
 * and the total 0. The five-argument constructor sets every field from its arguments.
 */
package www.bilvah.com.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DueListModel implements Parcelable {
    private ArrayList<DueModel> dueModelArrayList = new ArrayList<>();
    /**
     * Typed Object, so callers must cast what getPaymentStatus returns; it is null until set.
     */
    private Object paymentStatus;
    private String date;
    private String time;
    /**
     * A whole amount, parcelled as an int.
     */
    private int totalDue;

    public DueListModel(){}


    /**
     * Reads in writeToParcel's order: the item list through DueModel.CREATOR, then date, time and
     * total. Both sides must change together, or values land in the wrong fields.
     */
    protected DueListModel(Parcel in) {
        dueModelArrayList = in.createTypedArrayList(DueModel.CREATOR);
        date = in.readString();
        time = in.readString();
        totalDue = in.readInt();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to it show through here.
     */
    public DueListModel(ArrayList<DueModel> dueModelArrayList,Object paymentStatus,String date,String time,int totalDue){
        this.dueModelArrayList = dueModelArrayList;
        this.paymentStatus = paymentStatus;
        this.date = date;
        this.time = time;
        this.totalDue = totalDue;
    }

    public ArrayList<DueModel> getDueModelArrayList() {
        return dueModelArrayList;
    }

    public void setDueModelArrayList(ArrayList<DueModel> dueModelArrayList) {
        this.dueModelArrayList = dueModelArrayList;
    }

    public Object getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(Object paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotalDue() {
        return totalDue;
    }

    public void setTotalDue(int totalDue) {
        this.totalDue = totalDue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each DueModel through its own writeToParcel, matching
        // createTypedArrayList on the reading side.
        dest.writeTypedList(dueModelArrayList);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeInt(totalDue);
    }

    public static final Creator<DueListModel> CREATOR = new Creator<DueListModel>() {
        @Override
        public DueListModel createFromParcel(Parcel in) {
            return new DueListModel(in);
        }

        @Override
        public DueListModel[] newArray(int size) {
            return new DueListModel[size];
        }
    };
}
