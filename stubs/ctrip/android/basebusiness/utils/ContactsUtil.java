// A small working replacement of the maker's platform class ctrip.android.basebusiness.utils.ContactsUtil:
// reads the contact the user picked (name, phone number, postal address) through the contacts provider.
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

public class ContactsUtil {

    /**
     * For a picked data row (or contact) uri: [0] the contact id, [1] the id of the contact's postal
     * address row (its primary one first); 0 where none is found.
     */
    public static long[] getCurrentContacterIdV2(Context context, Uri uri) {
        long[] ids = new long[2];
        if (uri == null) {
            return ids;
        }
        boolean isContactUri = uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString());
        String column = isContactUri ? ContactsContract.Contacts._ID : Data.CONTACT_ID;
        ids[0] = toId(readFirst(context, uri, column, null, null, null));
        if (ids[0] == 0) {
            return ids;
        }
        ids[1] = toId(readFirst(context, Data.CONTENT_URI, Data._ID, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(ids[0]), StructuredPostal.CONTENT_ITEM_TYPE}, Data.IS_PRIMARY + " DESC"));
        return ids;
    }

    private static long toId(String id) {
        return id == null ? 0 : Long.parseLong(id);
    }

    public static String getContactsNameV2(Context context, String contactId) {
        return readFirst(context, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID + "=?", new String[]{contactId}, null);
    }

    /** The contact's primary (else first) phone number, spaces and dashes left out. */
    public static String getContactPhoneNumberV2(Context context, String contactId) {
        String number = readFirst(context, Phone.CONTENT_URI, Phone.NUMBER, Phone.CONTACT_ID + "=?",
                new String[]{contactId}, Phone.IS_SUPER_PRIMARY + " DESC, " + Phone.IS_PRIMARY + " DESC");
        return number == null ? null : number.replaceAll("[\\s-]", "");
    }

    /** [0] the address, [1] its postcode, of the postal address row; null when there is no such row. */
    public static String[] getContacterPrimaryAddressAndPostCode(Context context, long addressId) {
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                new String[]{StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.STREET, StructuredPostal.POSTCODE},
                Data._ID + "=?", new String[]{String.valueOf(addressId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String address = cursor.getString(0);
            if (address == null || address.length() == 0) {
                address = cursor.getString(1);
            }
            return new String[]{address, cursor.getString(2)};
        } finally {
            cursor.close();
        }
    }

    private static String readFirst(Context context, Uri uri, String column, String selection, String[] args, String order) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, order);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
