/*
 * Small working replacement of the booking back end that the platform's request clients talk to. It runs
 * in process and keeps what it is sent: the traveller's address book, the traveller's invoice titles and
 * the delivery and invoices saved for each order. Every answer is computed from the request. Which cities
 * each delivery type serves comes from delivery_cities.json beside this class. A refused request throws
 * Refusal, which the client turns into the error path. Tests call reset() between tests.
 */
package ctrip.business.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BookingServer {
    public static final int ERROR_REFUSED = 10001;
    private static final String CITIES_FILE = "/ctrip/business/server/delivery_cities.json";

    private static JSONArray addresses = new JSONArray();
    private static JSONArray invoiceTitles = new JSONArray();
    private static Map<Long, JSONObject> orders = new HashMap<>();
    private static int nextAddressId = 1;
    private static long nextInvoiceTitleId = 1;
    private static JSONArray deliveryTypes;

    public static class Refusal extends Exception {
        public final int code;

        public Refusal(String message) {
            super(message);
            this.code = ERROR_REFUSED;
        }
    }

    public static synchronized void reset() {
        addresses = new JSONArray();
        invoiceTitles = new JSONArray();
        orders = new HashMap<>();
        nextAddressId = 1;
        nextInvoiceTitleId = 1;
    }

    /**
     * What was last saved for the order, or null.
     */
    public static synchronized JSONObject getSavedOrder(long orderID) {
        return orders.get(orderID);
    }

    public static synchronized JSONObject handle(String service, JSONObject request) throws Refusal {
        switch (service) {
            case "GetAddressList":
                return addressList();
            case "AddAddress":
                return addAddress(request);
            case "EditAddress":
                return editAddress(request);
            case "DeleteAddress":
                return deleteAddress(request);
            case "GetInvoiceTitleList":
                return invoiceTitleList();
            case "AddInvoiceTitle":
                return addInvoiceTitle(request);
            case "EditInvoiceTitle":
                return editInvoiceTitle(request);
            case "DeleteInvoiceTitle":
                return deleteInvoiceTitle(request);
            case "CheckEligibleDelivery":
                return checkEligibleDelivery(request);
            case "FlightSaveModifyInvoiceAndDelivery":
                return saveModifyInvoiceAndDelivery(request);
            default:
                throw new Refusal("未知的服务：" + service);
        }
    }

    // ---------- address book ----------

    private static JSONObject addressList() {
        JSONObject answer = new JSONObject();
        answer.put("addressList", JSON.parseArray(addresses.toJSONString()));
        return answer;
    }

    private static void checkAddress(JSONObject address) throws Refusal {
        if (address == null) {
            throw new Refusal("缺少地址");
        }
        require(address, "recipient", "请填写收件人");
        require(address, "mobilephone", "请填写手机号码");
        require(address, "cityName", "请选择所在地区");
        require(address, "address", "请填写详细地址");
    }

    private static JSONObject addAddress(JSONObject request) throws Refusal {
        JSONObject address = request.getJSONObject("address");
        checkAddress(address);
        int id = nextAddressId++;
        address.put("inforID", id);
        addresses.add(address);
        JSONObject answer = addressList();
        answer.put("inforID", id);
        return answer;
    }

    private static JSONObject editAddress(JSONObject request) throws Refusal {
        JSONObject address = request.getJSONObject("address");
        checkAddress(address);
        int index = indexOf(addresses, "inforID", address.getLongValue("inforID"));
        if (index < 0) {
            throw new Refusal("该地址不存在");
        }
        addresses.set(index, address);
        JSONObject answer = addressList();
        answer.put("inforID", address.getIntValue("inforID"));
        return answer;
    }

    private static JSONObject deleteAddress(JSONObject request) throws Refusal {
        int index = indexOf(addresses, "inforID", request.getLongValue("inforID"));
        if (index < 0) {
            throw new Refusal("该地址不存在");
        }
        addresses.remove(index);
        JSONObject answer = addressList();
        answer.put("inforID", request.getIntValue("inforID"));
        return answer;
    }

    // ---------- invoice titles ----------

    private static JSONObject invoiceTitleList() {
        JSONObject answer = new JSONObject();
        answer.put("invoiceTitleList", JSON.parseArray(invoiceTitles.toJSONString()));
        return answer;
    }

    private static JSONObject addInvoiceTitle(JSONObject request) throws Refusal {
        JSONObject title = request.getJSONObject("invoice");
        if (title == null) {
            throw new Refusal("缺少发票抬头");
        }
        require(title, "title", "请填写发票抬头");
        long id = nextInvoiceTitleId++;
        title.put("inforID", id);
        invoiceTitles.add(title);
        JSONObject answer = invoiceTitleList();
        answer.put("inforID", id);
        return answer;
    }

    private static JSONObject editInvoiceTitle(JSONObject request) throws Refusal {
        JSONObject title = request.getJSONObject("invoice");
        if (title == null) {
            throw new Refusal("缺少发票抬头");
        }
        require(title, "title", "请填写发票抬头");
        int index = indexOf(invoiceTitles, "inforID", title.getLongValue("inforID"));
        if (index < 0) {
            throw new Refusal("该发票抬头不存在");
        }
        invoiceTitles.set(index, title);
        JSONObject answer = invoiceTitleList();
        answer.put("inforID", title.getLongValue("inforID"));
        return answer;
    }

    private static JSONObject deleteInvoiceTitle(JSONObject request) throws Refusal {
        int index = indexOf(invoiceTitles, "inforID", request.getLongValue("inforID"));
        if (index < 0) {
            throw new Refusal("该发票抬头不存在");
        }
        invoiceTitles.remove(index);
        return invoiceTitleList();
    }

    // ---------- delivery eligibility ----------

    /**
     * Each requested type is served when the address's city is in the type's list; the answer is result
     * 0 with one entry per type, expressTime being the take-off date plus the type's days. Otherwise the
     * answer is result 1 naming the first type that does not serve the city.
     */
    private static JSONObject checkEligibleDelivery(JSONObject request) throws Refusal {
        String city = request.getString("cityName");
        if (city == null || city.length() == 0) {
            throw new Refusal("缺少配送城市");
        }
        Calendar takeOff = parseDate(request.getString("takeOffTime"));
        JSONArray requested = request.getJSONArray("deliveryTypeList");
        if (requested == null || requested.isEmpty()) {
            throw new Refusal("缺少配送方式");
        }
        JSONObject answer = new JSONObject();
        JSONArray eligible = new JSONArray();
        for (int i = 0; i < requested.size(); i++) {
            int type = requested.getJSONObject(i).getIntValue("deliveryType");
            JSONObject served = deliveryType(type);
            if (served == null || !servesCity(served, city)) {
                answer.put("result", 1);
                answer.put("resultMessage", "您选择的配送地址不在" + (served == null ? "该配送方式" : served.getString("name")) + "的配送范围");
                answer.put("eligibleDeliveryTypeList", new JSONArray());
                return answer;
            }
            Calendar arrive = (Calendar) takeOff.clone();
            arrive.add(Calendar.DAY_OF_MONTH, served.getIntValue("days"));
            JSONObject entry = new JSONObject();
            entry.put("deliveryType", type);
            entry.put("expressTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(arrive.getTime()));
            entry.put("expressRemark", "预计" + new SimpleDateFormat("M月d日", Locale.CHINA).format(arrive.getTime()) + "前送达");
            eligible.add(entry);
        }
        answer.put("result", 0);
        answer.put("resultMessage", "");
        answer.put("eligibleDeliveryTypeList", eligible);
        return answer;
    }

    private static boolean servesCity(JSONObject type, String city) {
        String name = trimCity(city);
        JSONArray cities = type.getJSONArray("cities");
        for (int i = 0; i < cities.size(); i++) {
            if (trimCity(cities.getString(i)).equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String trimCity(String city) {
        String name = city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    /**
     * Reads the digits of the take-off time: yyyyMMdd, optionally followed by HHmmss.
     */
    private static Calendar parseDate(String time) throws Refusal {
        String digits = time == null ? "" : time.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            throw new Refusal("缺少起飞时间");
        }
        digits = (digits + "000000").substring(0, 14);
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setLenient(false);
            calendar.setTime(format.parse(digits));
            return calendar;
        } catch (java.text.ParseException e) {
            throw new Refusal("起飞时间格式不正确");
        }
    }

    private static JSONObject deliveryType(int type) {
        if (deliveryTypes == null) {
            deliveryTypes = JSON.parseObject(readCitiesFile()).getJSONArray("types");
        }
        for (int i = 0; i < deliveryTypes.size(); i++) {
            if (deliveryTypes.getJSONObject(i).getIntValue("deliveryType") == type) {
                return deliveryTypes.getJSONObject(i);
            }
        }
        return null;
    }

    private static String readCitiesFile() {
        try (InputStream in = BookingServer.class.getResourceAsStream(CITIES_FILE)) {
            if (in == null) {
                throw new IllegalStateException("missing " + CITIES_FILE);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------- the order's invoice and delivery ----------

    /**
     * Options 2, 3, 6 and 7 change the delivery, 1, 3 and 4 the invoice. A delivery, and an added invoice
     * (4), which is mailed, other than merge needs an address from the address book; a merge needs the
     * order it merges with. An invoice needs at least one title. The order then keeps the new delivery
     * with its chosen option, the address and the titles.
     */
    private static JSONObject saveModifyInvoiceAndDelivery(JSONObject request) throws Refusal {
        long orderID = request.getLongValue("orderID");
        if (orderID <= 0) {
            throw new Refusal("订单号不能为空");
        }
        int option = request.getIntValue("opertateOption");
        boolean delivery = option == 2 || option == 3 || option == 6 || option == 7;
        boolean invoice = option == 1 || option == 3 || option == 4;
        if (!delivery && !invoice) {
            throw new Refusal("没有需要修改的内容");
        }
        JSONObject saved = orders.containsKey(orderID) ? orders.get(orderID) : new JSONObject();
        JSONObject update = (JSONObject) saved.clone();
        update.put("orderID", orderID);
        if (delivery) {
            if (!request.containsKey("deliveryType")) {
                throw new Refusal("请选择配送方式");
            }
            update.put("deliveryType", request.getIntValue("deliveryType"));
            update.put("activity", request.getJSONObject("activity"));
        }
        if (delivery || option == 4) {
            String mergeMainId = request.getString("mergeMainId");
            if (mergeMainId != null && mergeMainId.length() > 0) {
                update.put("mergeMainId", mergeMainId);
                update.remove("address");
            } else {
                JSONObject address = request.getJSONObject("address");
                int index = address == null ? -1 : indexOf(addresses, "inforID", address.getLongValue("inforID"));
                if (index < 0) {
                    throw new Refusal("请选择配送地址");
                }
                update.put("address", JSON.parseObject(addresses.getJSONObject(index).toJSONString()));
                update.remove("mergeMainId");
            }
        }
        if (invoice) {
            JSONArray titles = request.getJSONArray("invoiceTitleList");
            if (titles == null || titles.isEmpty()) {
                throw new Refusal("请填写发票抬头");
            }
            for (int i = 0; i < titles.size(); i++) {
                require(titles.getJSONObject(i), "title", "请填写发票抬头");
            }
            update.put("invoiceTitleList", titles);
            update.put("invoiceType", request.getIntValue("invoiceType"));
            update.put("isMergeInvoice", request.getBooleanValue("isMergeInvoice"));
        }
        orders.put(orderID, update);
        JSONObject answer = new JSONObject();
        answer.put("result", 0);
        answer.put("resultMessage", "");
        return answer;
    }

    // ---------- helpers ----------

    private static void require(JSONObject object, String key, String message) throws Refusal {
        String value = object.getString(key);
        if (value == null || value.trim().length() == 0) {
            throw new Refusal(message);
        }
    }

    private static int indexOf(JSONArray list, String key, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getLongValue(key) == id) {
                return i;
            }
        }
        return -1;
    }
}
