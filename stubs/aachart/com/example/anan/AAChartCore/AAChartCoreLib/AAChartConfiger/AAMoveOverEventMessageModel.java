// Stand-in for AAChartCore (com.example.anan.AAChartCore): describes the point the user touched.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartConfiger;

public class AAMoveOverEventMessageModel {
    public String name;
    public String category;
    public Object x;
    public Object y;
    public Integer index;
}
