// Stand-in for AAChartCore (com.example.anan.AAChartCore): data label settings of a pie series (kept, drawn as
// plain "name value" text by the stand-in view).
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AADataLabels {
    public Boolean useHTML;
    public Float distance;
    public String format;

    public AADataLabels useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AADataLabels distance(Float prop) {
        distance = prop;
        return this;
    }

    public AADataLabels format(String prop) {
        format = prop;
        return this;
    }
}
