/*
 * Small working replacement of the platform's address-list listener: told, on the main thread, when a
 * download of the address book has finished.
 */
package ctrip.android.personinfo.address;

import ctrip.business.BusinessResponseEntity;

public interface GetAddressListInterface {
    void GetAddressFinished(boolean success, BusinessResponseEntity response);
}
