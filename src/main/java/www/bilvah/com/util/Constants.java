/*
 * Holds string keys shared across the app. ViewDue uses CONTACT_TOTAL_DUE for a contact's total
 * and for each due's amount, and reads an intent extra's name.
 */
package www.bilvah.com.util;

public class Constants {

    public static final String CONTACT_NAME_KEY = "contactname";
    public static final String CONTACT_NUMBER_KEY = "contactnumber";
    public static final String CONTACT_DUE_LIST_KEY = "contactDuelist";
    public static final String CONTACT_TOTAL_DUE = "contactTotaldue";
    public static final String CURRENT_DUE_DATE = "dueDate";
    public static final String CURRENT_DUE_TIME = "duetime";
    // Not a stored field: ViewDue keeps each due's document id under it.
    public static final String DUE_ID = "dueId";
    /**
     * ViewDue reads this flag as a Boolean and sets it to true when a due is paid.
     */
    public static final String DUE_PAYMENT_STATUS = "duePaymentStatus";
    public static final String ITEM_NAME = "name";
    public static final String ITEM_PRICE = "price";
    public static final String ITEM_QUANTITY = "quantity";
    public static final String DUE_LIST_MODEL = "dueListModel";

}
