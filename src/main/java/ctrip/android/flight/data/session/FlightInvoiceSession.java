package ctrip.android.flight.data.session;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.foundation.util.StringUtil;

/**
 * The invoice and delivery session of the running app, kept in memory: named records such as the
 * fields of the delivery address last saved ("infoId", "recipient", "mobilephone", ...).
 */
public class FlightInvoiceSession {

    private static final FlightInvoiceSession instance = new FlightInvoiceSession();

    private final Map<String, String> records = new HashMap<>();

    public static FlightInvoiceSession getInstance() {
        return instance;
    }

    /** Keeps the address's fields under the plain record keys ("infoId", "recipient", ...). */
    public synchronized void saveCustomerAddressItemModel(CustomerAddressItemModel model) {
        records.put("infoId", String.valueOf(model.inforID));
        records.put("recipient", model.recipient);
        records.put("mobilephone", model.mobilephone);
        records.put("provinceName", model.provinceName);
        records.put("provinceID", String.valueOf(model.provinceID));
        records.put("cityName", model.cityName);
        records.put("cityID", String.valueOf(model.cityID));
        records.put("cantonName", model.cantonName);
        records.put("cantonID", String.valueOf(model.cantonID));
        records.put("address", model.address);
    }

    public synchronized String getFromRecord(String key) {
        return records.get(key);
    }

    /**
     * The address kept in the records whose keys start with prefix ("" for the plain keys); null
     * when no address id is kept.
     */
    public synchronized CustomerAddressItemModel getCustomerAddressItemModel(String prefix) {
        String infoId = records.get(prefix + "infoId");
        if (StringUtil.emptyOrNull(infoId)) {
            return null;
        }
        CustomerAddressItemModel model = new CustomerAddressItemModel();
        model.inforID = StringUtil.toInt(infoId);
        model.recipient = text(prefix + "recipient");
        model.mobilephone = text(prefix + "mobilephone");
        model.provinceName = text(prefix + "provinceName");
        model.provinceID = StringUtil.toInt(records.get(prefix + "provinceID"));
        model.cityName = text(prefix + "cityName");
        model.cityID = StringUtil.toInt(records.get(prefix + "cityID"));
        model.cantonName = text(prefix + "cantonName");
        model.cantonID = StringUtil.toInt(records.get(prefix + "cantonID"));
        model.address = text(prefix + "address");
        return model;
    }

    private String text(String key) {
        String value = records.get(key);
        return value == null ? "" : value;
    }
}
