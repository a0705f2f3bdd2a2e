// Stand-in for AAChartCore (com.example.anan.AAChartCore): a pie series; data items are {name, value} arrays.
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AAPie {
    public String name;
    public Boolean allowPointSelect;
    public AADataLabels dataLabels;
    public Float size;
    public String innerSize;
    public Object[] data;

    public AAPie name(String prop) {
        name = prop;
        return this;
    }

    public AAPie allowPointSelect(Boolean prop) {
        allowPointSelect = prop;
        return this;
    }

    public AAPie dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }

    public AAPie size(Float prop) {
        size = prop;
        return this;
    }

    public AAPie innerSize(String prop) {
        innerSize = prop;
        return this;
    }

    public AAPie data(Object[] prop) {
        data = prop;
        return this;
    }
}
