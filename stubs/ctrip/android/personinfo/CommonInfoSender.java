/*
 * Small working replacement of the platform's sender for the traveller's common information: invoice titles
 * (through CtripInvoiceManager's requests, the answer written into the cache bean) and the address book (the
 * answered list put into CtripAddressManager, a new address's id written onto the model sent). Each send
 * returns its token, which names the send method; the callback hears it on the main thread.
 */
package ctrip.android.personinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.interfaces.ICommonInfoSotpCallback;
import ctrip.android.personinfo.invoice.CtripInvoiceManager;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

public class CommonInfoSender {
    private static final CommonInfoSender instance = new CommonInfoSender();

    public static CommonInfoSender getInstance() {
        return instance;
    }

    public String sendGetInvoiceTitleList(InvoiceTitleManagerCacheBean cacheBean, ICommonInfoSotpCallback callback) {
        return send(CtripInvoiceManager.getInstance().sendGetInvoiceTitleList(cacheBean), callback);
    }

    public String sendAddInvoiceTitle(InvoiceTitleManagerCacheBean cacheBean, CustomerUserInvoiceModel invoice, ICommonInfoSotpCallback callback) {
        return send(CtripInvoiceManager.getInstance().sendAddInvoiceTitle(cacheBean, invoice), callback);
    }

    public String sendEditInvoiceTitle(InvoiceTitleManagerCacheBean cacheBean, CustomerUserInvoiceModel invoice, ICommonInfoSotpCallback callback) {
        return send(CtripInvoiceManager.getInstance().sendEditInvoiceTitle(cacheBean, invoice), callback);
    }

    /**
     * businessType names the business the address is kept for ("2": flight).
     */
    public String sendAddAddress(CustomerAddressItemModel address, String businessType, ICommonInfoSotpCallback callback) {
        return sendAddress("AddAddress", addressBody(address, businessType), address, callback);
    }

    public String sendEditAddress(CustomerAddressItemModel address, String businessType, ICommonInfoSotpCallback callback) {
        return sendAddress("EditAddress", addressBody(address, businessType), address, callback);
    }

    public String sendDeleteAddress(int inforID, ICommonInfoSotpCallback callback) {
        JSONObject body = new JSONObject();
        body.put("inforID", inforID);
        return sendAddress("DeleteAddress", body, null, callback);
    }

    private static JSONObject addressBody(CustomerAddressItemModel address, String businessType) {
        JSONObject body = new JSONObject();
        body.put("address", JSON.toJSON(address));
        body.put("businessType", businessType);
        return body;
    }

    private String sendAddress(String service, JSONObject body, final CustomerAddressItemModel address, ICommonInfoSotpCallback callback) {
        BusinessRequestEntity request = new BusinessRequestEntity(body, JSONObject.class);
        request.setServiceCode(service);
        SenderResultModel sender = new SenderResultModel(request, "send" + service, new SenderResultModel.ResultHandler() {
            @Override
            public void onResult(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                if (error == null) {
                    JSONObject answer = (JSONObject) response.getResponseBean();
                    if (address != null) {
                        address.inforID = answer.getIntValue("inforID");
                    }
                    CtripAddressManager.getInstance().setAddressList(answer);
                }
            }
        });
        return send(sender, callback);
    }

    private String send(final SenderResultModel sender, final ICommonInfoSotpCallback callback) {
        return sender.send(new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                if (callback != null) {
                    callback.onResponse(sender.getToken(), response, error);
                }
            }
        });
    }
}
