// Stand-in for City (cn.addapp.pickers.entity): a city with its districts (city.json "counties").
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
    private List<County> counties;

    public List<County> getCounties() {
        return counties != null ? counties : new ArrayList<County>();
    }
}
