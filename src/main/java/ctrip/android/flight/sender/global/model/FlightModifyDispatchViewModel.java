package ctrip.android.flight.sender.global.model;

import ctrip.android.flight.business.inland.model.AvaliableInvoiceInformationModel;
import ctrip.android.flight.data.session.FlightInvoiceSession;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.view.model.FlightInvoiceAndDispatchOptionEnum;
import ctrip.android.flight.viewmodel.FlightModifyDispatchMergeViewModel;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the traveller changes on an order's delivery and invoice: the add option (or none for a modify),
 * the operation code sent, the chosen type, activity, address or merged order, the invoice titles and
 * invoice type.
 */
public class FlightModifyDispatchViewModel implements Serializable {
    public FlightInvoiceAndDispatchOptionEnum optionEnum = FlightInvoiceAndDispatchOptionEnum.NULL;
    /**
     * 1 invoice, 2 delivery, 3 both, 4 add an invoice, 6 add a delivery, 7 add airport pickup.
     */
    public int opertateOption = 0;
    public EFlightDeliveryType selectDispatchType = EFlightDeliveryType.eExpress;
    public DispatchActivityModel selectActivityModel = new DispatchActivityModel();
    public FlightModifyDispatchMergeViewModel selectMergeViewModel;
    public CustomerAddressItemModel selectEMSAddressModel = new CustomerAddressItemModel();
    public ArrayList<FlightInvoiceTitleViewModel> invoiceTitleList = new ArrayList<>();
    public boolean isDefaultMergeInvoice = true;
    public ArrayList<AvaliableInvoiceInformationModel> avaliableInvoiceTypeList = new ArrayList<>();
    public AvaliableInvoiceInformationModel selectedInvoiceTypeModel = new AvaliableInvoiceInformationModel();
    public String personalTaxNOHint = "";
    public String companyTaxNOHint = "";
    public String governmentTaxNOHint = "";

    /**
     * The available invoice type with this code, or an empty model.
     */
    public AvaliableInvoiceInformationModel getInvoiceInfoModel(int invoiceType) {
        for (AvaliableInvoiceInformationModel model : avaliableInvoiceTypeList) {
            if (model != null && model.invoiceType == invoiceType) {
                return model;
            }
        }
        return new AvaliableInvoiceInformationModel();
    }

    /**
     * Keeps the address in the invoice session, so the next edit starts with it.
     */
    public void saveGlobalAddress(CustomerAddressItemModel address) {
        if (address != null) {
            FlightInvoiceSession.getInstance().saveCustomerAddressItemModel(address);
        }
    }
}
