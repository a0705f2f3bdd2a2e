// Stand-in for AAChartCore (com.example.anan.AAChartCore): tooltip settings. The JavaScript formatter is kept but
// not run; the stand-in chart view draws a plain tooltip with these colours.
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AATooltip {
    public Boolean crosshairs;
    public Boolean useHTML;
    public String formatter;
    public String backgroundColor;
    public String borderColor;
    public AAStyle style;

    public AATooltip crosshairs(Boolean prop) {
        crosshairs = prop;
        return this;
    }

    public AATooltip useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AATooltip formatter(String prop) {
        formatter = prop;
        return this;
    }

    public AATooltip backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AATooltip borderColor(String prop) {
        borderColor = prop;
        return this;
    }

    public AATooltip style(AAStyle prop) {
        style = prop;
        return this;
    }
}
