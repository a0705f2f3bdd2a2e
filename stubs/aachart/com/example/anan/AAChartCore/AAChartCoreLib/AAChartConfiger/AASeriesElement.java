// Stand-in for AAChartCore (com.example.anan.AAChartCore): one line/column series; data items are numbers.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger;

import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AATooltip;

public class AASeriesElement {
    public String name;
    public String color;
    public AATooltip tooltip;
    public Object[] data;

    public AASeriesElement name(String prop) {
        name = prop;
        return this;
    }

    public AASeriesElement color(String prop) {
        color = prop;
        return this;
    }

    public AASeriesElement tooltip(AATooltip prop) {
        tooltip = prop;
        return this;
    }

    public AASeriesElement data(Object[] prop) {
        data = prop;
        return this;
    }
}
