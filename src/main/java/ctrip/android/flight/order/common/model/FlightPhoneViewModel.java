/*
 * Keeps the phone number as typed and removes plain spaces only when it is read.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;

/**
 * 手机号，保存去掉空格前的输入
 */
public class FlightPhoneViewModel implements Serializable {
    public String phoneNumber = "";

    public String getPhoneNumber() {
        // For example "138 0000 0000" reads as "13800000000"; only the space character is removed,
        // so other whitespace such as tabs stays.
        return phoneNumber == null ? "" : phoneNumber.replace(" ", "");
    }
}
