// Stand-in for AAChartCore (com.example.anan.AAChartCore): chainable chart description turned into AAOptions by
// AAOptionsConstructor. Settings the stand-in view does not draw (font sizes, animation, marker style, y axis
// title) are only kept.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger;

/**
 * Only chartType starts set here; the library's constructor also gives defaults to settings such
 * as colorsTheme, markerRadius and dataLabelsEnabled, which stay null in this stub until a setter
 * runs.
 */
public class AAChartModel {
    public String chartType = "line";
    public String title;
    public Float titleFontSize;
    public String subtitle;
    public Float subtitleFontSize;
    public String yAxisTitle;
    public String backgroundColor;
    public Float yAxisGridLineWidth;
    public String animationType;
    public String markerSymbolStyle;
    public Float markerRadius;
    public Object[] colorsTheme;
    public String[] categories;
    public Boolean dataLabelsEnabled;
    public Object[] series;

    public AAChartModel chartType(String prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel title(String prop) {
        title = prop;
        return this;
    }

    public AAChartModel titleFontSize(Float prop) {
        titleFontSize = prop;
        return this;
    }

    public AAChartModel subtitle(String prop) {
        subtitle = prop;
        return this;
    }

    public AAChartModel subtitleFontSize(Float prop) {
        subtitleFontSize = prop;
        return this;
    }

    public AAChartModel yAxisTitle(String prop) {
        yAxisTitle = prop;
        return this;
    }

    public AAChartModel backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(Float prop) {
        yAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel animationType(String prop) {
        animationType = prop;
        return this;
    }

    public AAChartModel markerSymbolStyle(String prop) {
        markerSymbolStyle = prop;
        return this;
    }

    public AAChartModel markerRadius(Float prop) {
        markerRadius = prop;
        return this;
    }

    public AAChartModel colorsTheme(Object[] prop) {
        colorsTheme = prop;
        return this;
    }

    public AAChartModel categories(String[] prop) {
        categories = prop;
        return this;
    }

    public AAChartModel dataLabelsEnabled(Boolean prop) {
        dataLabelsEnabled = prop;
        return this;
    }

    public AAChartModel series(Object[] prop) {
        series = prop;
        return this;
    }
}
