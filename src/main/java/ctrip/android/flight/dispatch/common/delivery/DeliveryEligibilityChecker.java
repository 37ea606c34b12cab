/*
 * Checks with the server whether the delivery address in a DispatchModel supports the selected
 * delivery type, and writes the answer back into that model. checkEligibility builds one request
 * from the address, the take-off time, the page type and an optional product id. It sends the
 * request through the SOTP client with the caller's view callback and returns the request token at
 * once. The success and failure callbacks fill in the validity flags, express times, remark and
 * tip on the same DispatchModel later, so the caller should read those fields only after the
 * request has finished. The single static instance holds no state of its own.
 */
package ctrip.android.flight.dispatch.common.delivery;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ctrip.android.flight.business.common.CheckEligibleDeliveryRequest;
import ctrip.android.flight.business.common.CheckEligibleDeliveryResponse;
import ctrip.android.flight.business.model.CheckEligibleDeliveryEDTypeInfoModel;
import ctrip.android.flight.business.model.CheckEligibleDeliveryTypeInfoModel;
import ctrip.android.flight.business.model.FlightDeliveryExtendInformationModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.sotp.FlightSOTPClient;
import ctrip.android.flight.sotp.FlightSOTPModelCallBack;
import ctrip.android.flight.sotp.FlightSOTPViewCallBack;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class DeliveryEligibilityChecker {
    public static DeliveryEligibilityChecker instance = new DeliveryEligibilityChecker();

    public static DeliveryEligibilityChecker getInstance() {
        return instance;
    }

    /**
     * return TokenId
     * 校验配送地址是否支持所选配送方式，结果写回 dispatchModel
     */
    public String checkEligibility(final DispatchModel dispatchModel, String takeOffTime, FlightSOTPViewCallBack viewCallBack) {
        CheckEligibleDeliveryRequest request = new CheckEligibleDeliveryRequest();
        // dispatchModel and its address model must be non-null; both are read without checks.
        CustomerAddressItemModel addressItemModel = dispatchModel.getAddressModel();
        request.provinceId = addressItemModel.provinceID;
        request.cityId = addressItemModel.cityID;
        request.districtId = addressItemModel.cantonID;
        request.provinceName = addressItemModel.provinceName;
        request.cityName = addressItemModel.cityName;
        request.districtName = addressItemModel.cantonName;
        request.reciver = addressItemModel.recipient;
        request.reciverMobile = addressItemModel.mobilephone;
        request.takeOffTime = takeOffTime;
        // Page type 0 maps to source type 1, and any other page type, such as 1 or 5, maps to 2.
        request.sourceType = dispatchModel.dispatchPageType == 0 ? 1 : 2;
        // The product id is sent as one extend-info entry of type 2, and only when it is
        // non-empty.
        if(!TextUtils.isEmpty(dispatchModel.productId)){
            request.extendInfoList = new ArrayList<>();
            FlightDeliveryExtendInformationModel model = new FlightDeliveryExtendInformationModel();
            model.type = 2;
            model.content = dispatchModel.productId;
            request.extendInfoList.add(model);
        }
        final CheckEligibleDeliveryTypeInfoModel typeInfo = new CheckEligibleDeliveryTypeInfoModel();
        // Only the currently selected delivery type is sent, so the request holds exactly one type
        // entry.
        typeInfo.deliveryType = dispatchModel.selectDispatchType.getValue();
        request.deliveryTypeList.add(typeInfo);

        BusinessRequestEntity requestEntity = FlightSOTPClient.createBusinessRequestEntity(request, CheckEligibleDeliveryResponse.class);
        requestEntity.setToken(FlightSOTPClient.wrapRequestToken("sendCheckEligibleDelivery"));
        FlightSOTPClient.sendSOTPRequestWithViewCallback(requestEntity, new FlightSOTPModelCallBack() {
            @Override
            public boolean onSuccess(String taskCode, @NonNull BusinessResponseEntity responseEntity) {
                if (null != responseEntity) {
                    CheckEligibleDeliveryResponse response = (CheckEligibleDeliveryResponse) responseEntity.getResponseBean();
                    if (null != response) {
                        // Result codes 0 and 3 are both handled as success; any other code goes to
                        // the invalid branch.
                        if (response.result == 0 || response.result == 3) {
                            for (CheckEligibleDeliveryEDTypeInfoModel responseTypeInfo : response.eligibleDeliveryTypeList) {
                                // A returned SF-express entry updates the SF fields only when SF
                                // express was the type requested. Any other returned type writes
                                // the general expressTime, remark and validity flag. In both cases
                                // a flag is raised only when the returned expressTime is
                                // non-empty, and nothing in this branch lowers a flag.
                                if (responseTypeInfo.deliveryType == EFlightDeliveryType.eSFExpress.getValue()) {
                                    if (typeInfo.deliveryType == EFlightDeliveryType.eSFExpress.getValue()) {
                                        dispatchModel.SFexpressTime = responseTypeInfo.expressTime;
                                        dispatchModel.expressRemark = responseTypeInfo.expressRemark;
                                        if (!StringUtil.emptyOrNull(responseTypeInfo.expressTime)) {
                                            dispatchModel.isSFAddressCheckedValid = true;
                                        }
                                    }
                                } else {
                                    dispatchModel.expressTime = responseTypeInfo.expressTime;
                                    dispatchModel.expressRemark = responseTypeInfo.expressRemark;
                                    if (!StringUtil.emptyOrNull(responseTypeInfo.expressTime)) {
                                        dispatchModel.isAddressCheckedValid = true;
                                    }
                                }
                            }
                        }else {
                            // Any other result marks both address checks invalid, keeps the server
                            // message as the tip for display, and empties both express times.
                            dispatchModel.isAddressCheckedValid = false;
                            dispatchModel.isSFAddressCheckedValid = false;
                            dispatchModel.addressCheckedTip = response.resultMessage;
                            dispatchModel.expressTime = "";
                            dispatchModel.SFexpressTime = "";
                        }
                    }
                }
                // True is returned even when the response or its bean is null, in which case the
                // model is left unchanged.
                return true;
            }

            @Override
            public void onFailed(String taskCode, @Nullable BusinessResponseEntity errResponseEntity, SOTPClient.SOTPError exception) {
                // A transport or server failure resets both flags and both times, but leaves
                // expressRemark and addressCheckedTip as they were.
                dispatchModel.isAddressCheckedValid = false;
                dispatchModel.isSFAddressCheckedValid = false;
                dispatchModel.expressTime = "";
                dispatchModel.SFexpressTime = "";
            }
        }, viewCallBack);
        // This returns the token set on the request entity before sending, while the callbacks run
        // later when the response arrives.
        return requestEntity.getToken();
    }
}
