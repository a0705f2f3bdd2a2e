/*
 * Holds one raw public list field and prints it through toString.
 */
package com.android.jcycgj.bean;

import java.util.ArrayList;

public class PrintDataInfo{

    public ArrayList models;

    @Override
    public String toString() {
        return "PrintDataInfo{" +
                "models=" + models +
                '}';
    }
}
