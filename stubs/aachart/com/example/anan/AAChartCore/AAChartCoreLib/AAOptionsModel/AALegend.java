// Stand-in for AAChartCore (com.example.anan.AAChartCore): legend switch; when enabled the stand-in view lists the
// series names under the chart.
package com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AALegend {
    public Boolean enabled = true;
}
