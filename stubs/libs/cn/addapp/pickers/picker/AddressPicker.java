// Stand-in for AddressPicker (cn.addapp.pickers.picker): three linked wheels (province, city,
// district) over the list the caller gives; submit calls OnLinkageListener with the chosen entities.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

public class AddressPicker extends WheelPicker {
    private final List<Province> provinces;
    private final NumberPicker provinceColumn;
    private final NumberPicker cityColumn;
    private final NumberPicker countyColumn;
    private OnLinkageListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
        // The columns here are platform NumberPickers added by addColumn, while the library draws
        // its own wheel views, so code that finds a NumberPicker in the picker works only with
        // this stub.
        provinceColumn = addColumn();
        cityColumn = addColumn();
        countyColumn = addColumn();
        provinceColumn.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal, 0, 0);
            }
        });
        cityColumn.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCounties(provinceColumn.getValue(), newVal, 0);
            }
        });
        setSelectedIndex(0, 0);
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) names.add(area.getAreaName());
        return names;
    }

    private void showCities(int province, int city, int county) {
        fill(cityColumn, names(provinces.isEmpty() ? new ArrayList<City>() : provinces.get(province).getCities()), city);
        showCounties(province, cityColumn.getValue(), county);
    }

    private void showCounties(int province, int city, int county) {
        City c = cityAt(province, city);
        fill(countyColumn, names(c == null ? new ArrayList<County>() : c.getCounties()), county);
    }

    private City cityAt(int province, int city) {
        if (province >= provinces.size()) return null;
        List<City> cities = provinces.get(province).getCities();
        return city < cities.size() ? cities.get(city) : null;
    }

    public void setSelectedIndex(int provinceIndex, int cityIndex) {
        fill(provinceColumn, names(provinces), provinceIndex);
        showCities(provinceColumn.getValue(), cityIndex, 0);
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener == null || provinces.isEmpty()) return;
        Province province = provinces.get(provinceColumn.getValue());
        City city = cityAt(provinceColumn.getValue(), cityColumn.getValue());
        County county = null;
        if (city != null && countyColumn.getValue() < city.getCounties().size()) {
            county = city.getCounties().get(countyColumn.getValue());
        }
        listener.onAddressPicked(province, city, county);
    }
}
