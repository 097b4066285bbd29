// Stand-in for Province (cn.addapp.pickers.entity): a province with its cities (city.json "cities").
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area {
    private List<City> cities;

    public List<City> getCities() {
        return cities != null ? cities : new ArrayList<City>();
    }
}
