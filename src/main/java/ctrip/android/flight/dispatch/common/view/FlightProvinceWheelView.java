/*
 * Lets the user pick a province, city and canton from three linked wheels filled from
 * AddressDBUtil, and returns the pick as a CustomerAddressItemModel. The constructor stores the
 * previous names, then initWheelView loads provinces, the cities of the pre-selected province and
 * the cantons of the pre-selected city, in that order, because each load reads the list filled by
 * the step before. Stopping a wheel reloads every wheel below it and resets those to their first
 * entry. The OK and cancel buttons respond only after setClickInterface wires them, and OK reports
 * its result 400 ms after the tap.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.view.common.widget.provincewheel.OnWheelScrollListener;
import ctrip.android.flight.view.common.widget.provincewheel.WheelView;
import ctrip.android.flight.view.common.widget.provincewheel.adapter.ArrayWheelAdapter;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.citylist.CityCantonModel;
import ctrip.business.citylist.ProvinceCityModel;
import ctrip.business.citylist.ProvinceModel;
import ctrip.business.citylist.model.OtherCantonDataSynchronizeModel;
import ctrip.business.database.AddressDBUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FlightProvinceWheelView extends LinearLayout {
    /**
     * Model lists behind the wheels; cityList and cantonList are replaced whenever a wheel above
     * them changes, and the OK handler reads them at the wheels' current indexes.
     */
    protected ArrayList<ProvinceModel> provinceList;
    protected ArrayList<ProvinceCityModel> cityList;
    protected ArrayList<CityCantonModel> cantonList;

    private Context context;
    View rootView;
    private WheelView provinceWheel, cityWheel, cantonWheel;
    /**
     * Labels shown by each wheel; every array holds at least one entry, an empty string when
     * nothing was loaded, so no adapter gets an empty array.
     */
    private String[] provinceNames, cityNames, cantonNames;
    private AddressWheelAdapter provinceAdapter, cityAdapter, cantonAdapter;
    /**
     * Created on the constructing thread, so the delayed OK work runs on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Pre-selection indexes found by matching the last names; only initWheelView reads them, and
     * they are not reset when a different parent is loaded.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int cantonIndex = 0;
    /**
     * Previous address parts used to pre-select each wheel by substring match; null or empty turns
     * the match off for that wheel.
     */
    private String lastProvince;
    private String lastCity;
    private String lastCanton;
    private ClickInterface clickListener;

    public FlightProvinceWheelView(Context context, AttributeSet attrs, String province, String city, String canton) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view and keeps the root for later button lookups; the last data must
        // be set before initWheelView, because the load methods match against it.
        rootView = inflater.inflate(R.layout.flight_layout_province, this, true);
        setLastData(province, city, canton);
        initWheelView(rootView);
    }

    public ClickInterface getClickInterface() {
        return this.clickListener;
    }

    /**
     * Besides storing the listener this attaches both button handlers, so calling it again
     * replaces them; until it is called the buttons have no handlers.
     */
    public void setClickInterface(ClickInterface clickListener) {
        this.clickListener = clickListener;
        initListener();
    }

    public void initListener() {
        rootView.findViewById(R.id.flight_btn_province_selector_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Work runs 400 ms after the tap, and the wheels are read when it runs,
                        // not at tap time.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Joins the selected labels with no separator for the toast, e.g.
                                // labels A, B and C give ABC; a wheel showing only the empty
                                // placeholder adds nothing.
                                StringBuilder addrStr = new StringBuilder();
                                if (provinceNames != null && provinceNames.length > 0) {
                                    addrStr.append(provinceNames[provinceWheel.getCurrentItem()]);
                                }
                                if (cityNames != null && cityNames.length > 0) {
                                    addrStr.append(cityNames[cityWheel.getCurrentItem()]);
                                }
                                if (cantonNames != null && cantonNames.length > 0) {
                                    addrStr.append(cantonNames[cantonWheel.getCurrentItem()]);
                                }
                                CommonUtil.showToast(addrStr.toString());

                                // IDs are parsed from the models' string IDs; a field keeps its
                                // default when its list is null or empty or the picked entry is
                                // null.
                                CustomerAddressItemModel model = new CustomerAddressItemModel();
                                if (provinceList != null && provinceList.size() > 0) {
                                    ProvinceModel provinceModel = provinceList.get(provinceWheel.getCurrentItem());

                                    if (provinceModel != null) {
                                        model.provinceName = provinceModel.getName();
                                        model.provinceID = StringUtil.toInt(provinceModel.getId());
                                    }
                                }
                                if (cityList != null && cityList.size() > 0) {
                                    ProvinceCityModel cityModel = cityList.get(cityWheel.getCurrentItem());
                                    if (cityModel != null) {
                                        model.cityName = cityModel.getCityName();
                                        model.cityID = StringUtil.toInt(cityModel.getCityId());
                                    }
                                }
                                if (cantonList != null && cantonList.size() > 0) {
                                    CityCantonModel cantonModel = cantonList.get(cantonWheel.getCurrentItem());
                                    if (cantonModel != null) {
                                        model.cantonName = cantonModel.getCantonName();
                                        // A canton without an ID is looked up by name together
                                        // with the province and city IDs parsed just above, so the
                                        // province and city blocks must run first.
                                        if (!StringUtil.emptyOrNull(cantonModel.getCanton())) {
                                            model.cantonID = StringUtil.toInt(cantonModel.getCanton());
                                        } else {
                                            OtherCantonDataSynchronizeModel syncCantonModel = AddressDBUtil.getCantonDataSyncModelLikeName(model.cantonName, model.provinceID, model.cityID);
                                            if (syncCantonModel != null) {
                                                model.cantonID = syncCantonModel.cantonId;
                                            }
                                        }
                                    }
                                }
                                // Expects a listener; this runnable is attached only by
                                // initListener, which setClickInterface calls after storing it.
                                clickListener.onAddressSelected(model);
                            }
                        }, 400);
                    }
                });
        rootView.findViewById(R.id.cancel_province_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCancel();
            }
        });
    }

    public FlightProvinceWheelView(Context context, String province, String city, String canton) {
        this(context, null, province, city, canton);
    }

    public void setLastData(String province, String city, String canton) {
        this.lastProvince = province;
        this.lastCity = city;
        this.lastCanton = canton;
    }


    /**
     * Order matters: initCityMap reads provinceList and initAreaMap reads cityList, each filled by
     * the step before, and each adapter is built after its names array so it shows the fresh
     * labels with the pre-selected index highlighted.
     */
    public void initWheelView(View rootView) {
        provinceWheel = (WheelView) rootView.findViewById(R.id.flight_province);
        cityWheel = (WheelView) rootView.findViewById(R.id.flight_city);
        cantonWheel = (WheelView) rootView.findViewById(R.id.flight_canton);
        initProviceMap();
        provinceAdapter = new AddressWheelAdapter(context, provinceNames, provinceIndex);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(provinceIndex);
        provinceWheel.addScrollingListener(provinceScrollListener);

        initCityMap(provinceIndex);
        cityAdapter = new AddressWheelAdapter(context, cityNames, cityIndex);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(cityIndex);
        cityWheel.addScrollingListener(cityScrollListener);

        initAreaMap(cityIndex);
        cantonAdapter = new AddressWheelAdapter(context, cantonNames, cantonIndex);
        cantonWheel.setViewAdapter(cantonAdapter);
        cantonWheel.setCurrentItem(cantonIndex);
        cantonWheel.addScrollingListener(cantonScrollListener);
    }


    /**
     * When the province wheel stops, the cities are reloaded for the new province, both lower
     * wheels get new adapters and return to index 0, and the cantons of the first city are loaded.
     * Example: stopping on index 3 loads the cities of provinceList[3] and the cantons of its
     * first city.
     */
    OnWheelScrollListener provinceScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            int currentItem = wheel.getCurrentItem();

            initCityMap(currentItem);
            // Moving the highlight and setting the adapter again lets the wheel redraw with the
            // new colours.
            provinceAdapter.setSelectedIndex(currentItem);
            provinceWheel.setViewAdapter(provinceAdapter);

            cityAdapter = new AddressWheelAdapter(context, cityNames, 0);
            cityWheel.setViewAdapter(cityAdapter);
            cityWheel.setCurrentItem(0);


            initAreaMap(0);
            cantonAdapter = new AddressWheelAdapter(context, cantonNames, 0);
            cantonWheel.setViewAdapter(cantonAdapter);
            cantonWheel.setCurrentItem(0);
        }
    };

    OnWheelScrollListener cityScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Same cascade one level down: cantons are reloaded for the city it stopped on, and the
        // canton wheel returns to index 0.
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = wheel.getCurrentItem();
            initAreaMap(currentItem);
            cityAdapter.setSelectedIndex(currentItem);
            cityWheel.setViewAdapter(cityAdapter);

            cantonAdapter = new AddressWheelAdapter(context, cantonNames, 0);
            cantonWheel.setViewAdapter(cantonAdapter);
            cantonWheel.setCurrentItem(0);
        }
    };

    OnWheelScrollListener cantonScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Only the highlight changes, since no wheel depends on the canton.
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = wheel.getCurrentItem();
            cantonAdapter.setSelectedIndex(currentItem);
            cantonWheel.setViewAdapter(cantonAdapter);
        }
    };

    /**
     * Fills provinceList from the database and provinceNames from its non-null names. When
     * lastProvince is given, the index of the last name containing it wins, e.g. matches at 2 and
     * 5 give 5; with no match provinceIndex keeps its earlier value.
     */
    public void initProviceMap() {
        provinceList = AddressDBUtil.getInlandProvinceList();
        ArrayList<String> province = new ArrayList<>();
        if (provinceList != null) {
            for (ProvinceModel model : provinceList) {
                if (model != null) {
                    String name = model.getName();
                    if (name != null) {
                        province.add(name);
                        if (!StringUtil.emptyOrNull(lastProvince) && StringUtil.isNotEmpty(name) && name.contains(lastProvince)) {
                            provinceIndex = provinceList.indexOf(model);
                        }
                    }
                }
            }
            if (provinceIndex == -1) {
                provinceIndex = 0;
            }
            // Placeholder so the wheel gets one blank row when no usable name was loaded.
            if (province.size() < 1) {
                province.add("");
            }
        } else {
            province.add("");
        }

        provinceNames = new String[province.size()];
        provinceNames = province.toArray(provinceNames);
    }

    /**
     * Loads the cities of provinceList[index] and their names, matching lastCity the same way as
     * provinces; index must lie within provinceList whenever that list is non-empty.
     */
    public void initCityMap(int index) {
        ArrayList<String> city = new ArrayList<>();
        if (provinceList != null && provinceList.size() != 0) {
            ProvinceModel model = provinceList.get(index);
            cityList = AddressDBUtil.getCitiesByProvinceId(model.getId());
            if (cityList != null) {
                for (ProvinceCityModel cityModel : cityList) {
                    if (cityModel != null) {
                        String strName = cityModel.getCityName();
                        if (strName != null) {
                            city.add(strName);
                            if (!StringUtil.emptyOrNull(lastCity)
                                    && StringUtil.isNotEmpty(strName) && strName.contains(lastCity)) {
                                cityIndex = cityList.indexOf(cityModel);
                            }
                        }
                    }
                }
                if (cityIndex == -1) {
                    cityIndex = 0;
                }
                if (city.size() < 1) {
                    city.add("");
                }
            } else {
                city.add("");
            }
        } else {
            city.add("");
        }

        cityNames = new String[city.size()];
        cityNames = city.toArray(cityNames);
    }

    /**
     * Loads the cantons of cityList[index] and their names, matching lastCanton the same way;
     * index must lie within cityList whenever that list is non-empty.
     */
    public void initAreaMap(int index) {
        ArrayList<String> canton = new ArrayList<>();
        if (cityList != null && cityList.size() != 0) {
            ProvinceCityModel model = cityList.get(index);
            cantonList = AddressDBUtil.getDistrictsByCityId(model.getCityId());
            if (cantonList != null) {
                for (CityCantonModel cantonModel : cantonList) {
                    if (cantonModel != null) {
                        String strName = cantonModel.getCantonName();
                        if (strName != null) {
                            canton.add(strName);
                            if (!StringUtil.emptyOrNull(lastCanton)
                                    && StringUtil.isNotEmpty(strName) && strName.contains(lastCanton)) {
                                cantonIndex = cantonList.indexOf(cantonModel);
                            }
                        }
                    }
                }
                if (cantonIndex == -1) {
                    cantonIndex = 0;
                }
                if (canton.size() < 1) {
                    canton.add("");
                }
            } else {
                canton.add("");
            }
        } else {
            canton.add("");
        }

        cantonNames = new String[canton.size()];
        cantonNames = canton.toArray(cantonNames);
    }

    /**
     * Callbacks for the two buttons; onAddressSelected receives the model built from the current
     * wheel positions.
     */
    public interface ClickInterface {
        void onCancel();

        void onAddressSelected(CustomerAddressItemModel model);
    }

    /**
     * Draws the item at selectedIndex in one colour and every other item in another, all in
     * sans-serif.
     */
    public class AddressWheelAdapter extends ArrayWheelAdapter<String> {
        private int selectedIndex;
        /**
         * Index of the item being built; getItem sets it so configureTextView, when reached for
         * that item, can compare it with selectedIndex.
         */
        private int itemIndex;

        public AddressWheelAdapter(Context context, String[] items, int selectedIndex) {
            super(context, items);
            this.selectedIndex = selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (itemIndex == selectedIndex) {
                view.setTextColor(context.getResources().getColor(R.color.flight_app_red));
            } else {
                view.setTextColor(context.getResources().getColor(R.color.flight_app_more_gray));
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Recorded before delegating, since the colour choice reads it while the item's view
            // is built.
            itemIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

}
