// Stand-in for AAChartCore (com.example.anan.AAChartCore): the chart options built from an AAChartModel and drawn
// by AAChartView. Flat: only what the stand-in view draws.
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AAOptions {
    public String chartType;
    public String backgroundColor;
    public String title;
    public String subtitle;
    public String[] categories;
    public Object[] series;
    public Object[] colors;
    public Boolean dataLabelsEnabled;
    public Float markerRadius;
    public Float yAxisGridLineWidth;
    public AALegend legend = new AALegend();
    public AATooltip tooltip;

    public AAOptions tooltip(AATooltip prop) {
        tooltip = prop;
        return this;
    }
}
