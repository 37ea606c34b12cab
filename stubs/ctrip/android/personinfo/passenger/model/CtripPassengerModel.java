/*
 * Small working replacement of the platform's passenger of a booking, as far as the invoice titles use it:
 * the passenger's Chinese and English names.
 */
package ctrip.android.personinfo.passenger.model;

import java.io.Serializable;

public class CtripPassengerModel implements Serializable {
    public String nameCN = "";
    public String nameEN = "";
}
