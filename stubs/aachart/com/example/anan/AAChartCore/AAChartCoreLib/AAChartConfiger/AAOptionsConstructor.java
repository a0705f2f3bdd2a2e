// Stand-in for AAChartCore (com.example.anan.AAChartCore): copies an AAChartModel into the AAOptions the view draws.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger;

import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAOptions;

/**
 * Copies ten fields flat; the library builds nested title, axis and plot objects.
 */
public class AAOptionsConstructor {
    public static AAOptions configureChartOptions(AAChartModel model) {
        AAOptions options = new AAOptions();
        options.chartType = model.chartType;
        options.backgroundColor = model.backgroundColor;
        options.title = model.title;
        options.subtitle = model.subtitle;
        options.categories = model.categories;
        options.series = model.series;
        options.colors = model.colorsTheme;
        options.dataLabelsEnabled = model.dataLabelsEnabled;
        options.markerRadius = model.markerRadius;
        options.yAxisGridLineWidth = model.yAxisGridLineWidth;
        return options;
    }
}
