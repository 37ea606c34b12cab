/*
 * Builds two service calls for the order flow, each wrapped in a SenderResultModel that is
 * returned to the caller. The first is an eligibility check whose handler writes express times,
 * the remark, validity flags and the tip back onto the DispatchModel it was built from. The second
 * saves the modified delivery and invoice as a JSON object built from the cache bean, with no
 * result handler. A single shared instance is reached through getIns and holds no state of its
 * own.
 */
package ctrip.android.flight.sender.common.sender;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.CheckEligibleDeliveryRequest;
import ctrip.android.flight.business.common.CheckEligibleDeliveryResponse;
import ctrip.android.flight.business.model.CheckEligibleDeliveryEDTypeInfoModel;
import ctrip.android.flight.business.model.CheckEligibleDeliveryTypeInfoModel;
import ctrip.android.flight.business.model.FlightDeliveryExtendInformationModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.sender.common.bean.FlightOrderDetailModifyDeliveryBaseCacheBean;
import ctrip.android.flight.sender.global.model.FlightModifyDispatchViewModel;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Prepares the flight's requests for CtripServerManager; each answer is written back onto the model the
 * request was built from.
 */
public class FlightCommonSender {
    /**
     * Created once when the class loads; there are no fields shared between calls.
     */
    private static final FlightCommonSender ins = new FlightCommonSender();

    public static FlightCommonSender getIns() {
        return ins;
    }

    /**
     * Checks the selected type against the selected address, like DeliveryEligibilityChecker: a result of 0
     * or 3 writes the express time and remark (the SF fields for SF) and sets the checked flag; any other
     * result or a failure clears the flags and times, a refusal keeping its message as the tip. Null when
     * no address or type is selected.
     */
    public SenderResultModel sendCheckEligibleDelivery(final DispatchModel dispatchModel, String takeOffTime) {
        final CustomerAddressItemModel address = dispatchModel.getAddressModel();
        // Without a selected address or type no request is built and the caller gets null, so the
        // caller must check for null before sending.
        if (address == null || dispatchModel.selectDispatchType == null) {
            return null;
        }
        CheckEligibleDeliveryRequest request = new CheckEligibleDeliveryRequest();
        request.provinceId = address.provinceID;
        request.cityId = address.cityID;
        request.districtId = address.cantonID;
        request.provinceName = address.provinceName;
        request.cityName = address.cityName;
        request.districtName = address.cantonName;
        request.reciver = address.recipient;
        request.reciverMobile = address.mobilephone;
        request.takeOffTime = takeOffTime;
        // dispatchPageType 0 is sent as sourceType 1 and every other value as 2.
        request.sourceType = dispatchModel.dispatchPageType == 0 ? 1 : 2;
        // The product id is added as an extend entry of type 2 only when it is non-empty;
        // otherwise extendInfoList keeps whatever the request started with.
        if (!TextUtils.isEmpty(dispatchModel.productId)) {
            request.extendInfoList = new ArrayList<>();
            FlightDeliveryExtendInformationModel extend = new FlightDeliveryExtendInformationModel();
            extend.type = 2;
            extend.content = dispatchModel.productId;
            request.extendInfoList.add(extend);
        }
        // Only the selected type is asked about, and the handler compares each returned entry
        // against this typeInfo.
        final CheckEligibleDeliveryTypeInfoModel typeInfo = new CheckEligibleDeliveryTypeInfoModel();
        typeInfo.deliveryType = dispatchModel.selectDispatchType.getValue();
        request.deliveryTypeList.add(typeInfo);

        BusinessRequestEntity entity = new BusinessRequestEntity(request, CheckEligibleDeliveryResponse.class);
        return new SenderResultModel(entity, "sendCheckEligibleDelivery", new SenderResultModel.ResultHandler() {
            @Override
            public void onResult(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                // The response bean is read only when there is no error; an error leaves answer
                // null.
                CheckEligibleDeliveryResponse answer = error == null ? (CheckEligibleDeliveryResponse) response.getResponseBean() : null;
                // For result 0 or 3 every returned entry is walked. SF entries fill the SF fields
                // only when SF was the type asked, and all other entries fill the general fields.
                // A flag is set only when its entry has a non-empty express time. Flags are never
                // cleared in this branch, so an earlier true survives. expressRemark is shared, so
                // the last entry processed decides it.
                if (answer != null && (answer.result == 0 || answer.result == 3)) {
                    int sf = EFlightDeliveryType.eSFExpress.getValue();
                    for (CheckEligibleDeliveryEDTypeInfoModel type : answer.eligibleDeliveryTypeList) {
                        if (type.deliveryType == sf) {
                            if (typeInfo.deliveryType == sf) {
                                dispatchModel.SFexpressTime = type.expressTime;
                                dispatchModel.expressRemark = type.expressRemark;
                                if (!StringUtil.emptyOrNull(type.expressTime)) {
                                    dispatchModel.isSFAddressCheckedValid = true;
                                }
                            }
                        } else {
                            dispatchModel.expressTime = type.expressTime;
                            dispatchModel.expressRemark = type.expressRemark;
                            if (!StringUtil.emptyOrNull(type.expressTime)) {
                                dispatchModel.isAddressCheckedValid = true;
                            }
                        }
                    }
                } else if (error == null && answer == null) {
                    return;
                } else {
                    // Any other result, or an error, resets both flags and both times. The tip is
                    // replaced only when a response came back, so on an error the earlier tip
                    // stays.
                    dispatchModel.isAddressCheckedValid = false;
                    dispatchModel.isSFAddressCheckedValid = false;
                    dispatchModel.expressTime = "";
                    dispatchModel.SFexpressTime = "";
                    if (answer != null) {
                        dispatchModel.addressCheckedTip = answer.resultMessage;
                    }
                }
            }
        });
    }

    /**
     * Saves the order's new delivery (type and chosen option, and the address, or the order merged with) and
     * invoice (type, titles, merged or not) as opertateOption says. When titles are merged only the first is sent.
     */
    public SenderResultModel sendFlightSaveModifyInvoiceAndDelivery(FlightOrderDetailModifyDeliveryBaseCacheBean cacheBean) {
        FlightModifyDispatchViewModel model = cacheBean.modifyDispatchModel;
        JSONObject request = new JSONObject();
        request.put("orderID", cacheBean.orderID);
        request.put("sourceType", cacheBean.sourceType);
        request.put("opertateOption", model.opertateOption);
        if (model.selectDispatchType != null) {
            request.put("deliveryType", model.selectDispatchType.getValue());
        }
        // The activity model, and the address below, are nested as fastjson trees of their
        // properties.
        request.put("activity", JSON.toJSON(model.selectActivityModel));
        // A merge sends only the main order id and no address. Any other type, or a merge with no
        // chosen order, sends the EMS address when one is set.
        if (model.selectDispatchType == EFlightDeliveryType.eMerge && model.selectMergeViewModel != null) {
            request.put("mergeMainId", model.selectMergeViewModel.mainId);
        } else if (model.selectEMSAddressModel != null) {
            request.put("address", JSON.toJSON(model.selectEMSAddressModel));
        }
        JSONArray titles = new JSONArray();
        if (model.invoiceTitleList != null) {
            for (FlightInvoiceTitleViewModel titleModel : model.invoiceTitleList) {
                // Null entries are skipped before the merge check, so under merged invoicing the
                // first non-null title is the one sent; for example, three titles send one.
                if (titleModel == null) {
                    continue;
                }
                JSONObject title = new JSONObject();
                title.put("title", titleModel.getInvoiceTitle());
                title.put("taxNO", titleModel.getInvoiceTaxNO());
                title.put("inforID", titleModel.invoiceInfoID);
                titles.add(title);
                if (model.isDefaultMergeInvoice) {
                    break;
                }
            }
        }
        // The title array is always present; it is empty when invoiceTitleList is null or holds
        // only nulls.
        request.put("invoiceTitleList", titles);
        request.put("isMergeInvoice", model.isDefaultMergeInvoice);
        // invoiceType is the code of the selected available type and is left out only when that
        // model is null.
        if (model.selectedInvoiceTypeModel != null) {
            request.put("invoiceType", model.selectedInvoiceTypeModel.invoiceType);
        }
        // Both the request and the answer are plain JSONObjects. The service code is set
        // explicitly, and no handler is given, so nothing is written back to the model.
        BusinessRequestEntity entity = new BusinessRequestEntity(request, JSONObject.class);
        entity.setServiceCode("FlightSaveModifyInvoiceAndDelivery");
        return new SenderResultModel(entity, "sendFlightSaveModifyInvoiceAndDelivery", null);
    }
}
