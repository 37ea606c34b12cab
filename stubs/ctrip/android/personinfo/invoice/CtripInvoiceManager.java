/*
 * Small working replacement of the platform's invoice-title sender: prepares the list, add, edit and delete
 * requests as SenderResultModels; their answer (the traveller's titles after the change) or failure is
 * written into the cache bean given.
 */
package ctrip.android.personinfo.invoice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

import java.util.ArrayList;

/**
 * A single shared instance builds each request from a service code and a JSON body, tags it with
 * "send" plus that code, and on the answer reads invoiceTitleList into the bean; a null bean drops
 * the answer, and an error keeps the old list.
 */
public class CtripInvoiceManager {
    private static final CtripInvoiceManager instance = new CtripInvoiceManager();

    public static CtripInvoiceManager getInstance() {
        return instance;
    }

    public SenderResultModel sendGetInvoiceTitleList(InvoiceTitleManagerCacheBean cacheBean) {
        return create("GetInvoiceTitleList", new JSONObject(), cacheBean);
    }

    public SenderResultModel sendAddInvoiceTitle(InvoiceTitleManagerCacheBean cacheBean, CustomerUserInvoiceModel invoice) {
        JSONObject body = new JSONObject();
        body.put("invoice", JSON.toJSON(invoice));
        return create("AddInvoiceTitle", body, cacheBean);
    }

    public SenderResultModel sendEditInvoiceTitle(InvoiceTitleManagerCacheBean cacheBean, CustomerUserInvoiceModel invoice) {
        JSONObject body = new JSONObject();
        body.put("invoice", JSON.toJSON(invoice));
        return create("EditInvoiceTitle", body, cacheBean);
    }

    public SenderResultModel sendDeleteInvoiceTitle(InvoiceTitleManagerCacheBean cacheBean, long inforID) {
        JSONObject body = new JSONObject();
        body.put("inforID", inforID);
        return create("DeleteInvoiceTitle", body, cacheBean);
    }

    private SenderResultModel create(String service, JSONObject body, final InvoiceTitleManagerCacheBean cacheBean) {
        BusinessRequestEntity request = new BusinessRequestEntity(body, JSONObject.class);
        request.setServiceCode(service);
        return new SenderResultModel(request, "send" + service, new SenderResultModel.ResultHandler() {
            @Override
            public void onResult(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                if (cacheBean == null) {
                    return;
                }
                cacheBean.isExecuteSuccess = error == null;
                if (error == null) {
                    JSONObject answer = (JSONObject) response.getResponseBean();
                    cacheBean.invoiceTitleList = new ArrayList<>(answer.getJSONArray("invoiceTitleList").toJavaList(CustomerUserInvoiceModel.class));
                    cacheBean.result = "";
                } else {
                    cacheBean.result = error.errorInfo;
                }
            }
        });
    }
}
