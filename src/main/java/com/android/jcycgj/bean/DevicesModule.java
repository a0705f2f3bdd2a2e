package com.android.jcycgj.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DevicesModule {
    @Id(autoincrement = true)
    private Long id;
    private int type = 0;
    private String name = "";
    private int width_set_start = 0;
    private int width_set_end = 0;
    private int solubility_set_default = 0;
    private int solubility_set_start = 0;
    private int solubility_set_end = 0;
    private String add_time = "";
    private int status = 0;
    private String thumb = "";
    private int speed_min = 0;
    private int speed_max = 0;
    private int speed_default = 0;
    private int sort2 = 0;
    private int sort=0;
    private float print_vertical_offset=0;
    private float print_horizontal_offset=0;
    private String paper_type="";
    private String paper_str = "";
    private int interface_type = 0;
    private int display_boot_page = 0;
@Generated(hash = 1380208930)
public DevicesModule(Long id, int type, String name, int width_set_start,
        int width_set_end, int solubility_set_default, int solubility_set_start,
        int solubility_set_end, String add_time, int status, String thumb,
        int speed_min, int speed_max, int speed_default, int sort2, int sort,
        float print_vertical_offset, float print_horizontal_offset,
        String paper_type, String paper_str, int interface_type,
        int display_boot_page) {
    this.id = id;
    this.type = type;
    this.name = name;
    this.width_set_start = width_set_start;
    this.width_set_end = width_set_end;
    this.solubility_set_default = solubility_set_default;
    this.solubility_set_start = solubility_set_start;
    this.solubility_set_end = solubility_set_end;
    this.add_time = add_time;
    this.status = status;
    this.thumb = thumb;
    this.speed_min = speed_min;
    this.speed_max = speed_max;
    this.speed_default = speed_default;
    this.sort2 = sort2;
    this.sort = sort;
    this.print_vertical_offset = print_vertical_offset;
    this.print_horizontal_offset = print_horizontal_offset;
    this.paper_type = paper_type;
    this.paper_str = paper_str;
    this.interface_type = interface_type;
    this.display_boot_page = display_boot_page;
}
@Generated(hash = 843143560)
public DevicesModule() {
}
public Long getId() {
    return this.id;
}
public void setId(Long id) {
    this.id = id;
}
public int getType() {
    return this.type;
}
public void setType(int type) {
    this.type = type;
}
public String getName() {
    return this.name;
}
public void setName(String name) {
    this.name = name;
}
public int getWidth_set_start() {
    return this.width_set_start;
}
public void setWidth_set_start(int width_set_start) {
    this.width_set_start = width_set_start;
}
public int getWidth_set_end() {
    return this.width_set_end;
}
public void setWidth_set_end(int width_set_end) {
    this.width_set_end = width_set_end;
}
public int getSolubility_set_default() {
    return this.solubility_set_default;
}
public void setSolubility_set_default(int solubility_set_default) {
    this.solubility_set_default = solubility_set_default;
}
public int getSolubility_set_start() {
    return this.solubility_set_start;
}
public void setSolubility_set_start(int solubility_set_start) {
    this.solubility_set_start = solubility_set_start;
}
public int getSolubility_set_end() {
    return this.solubility_set_end;
}
public void setSolubility_set_end(int solubility_set_end) {
    this.solubility_set_end = solubility_set_end;
}
public String getAdd_time() {
    return this.add_time;
}
public void setAdd_time(String add_time) {
    this.add_time = add_time;
}
public int getStatus() {
    return this.status;
}
public void setStatus(int status) {
    this.status = status;
}
public String getThumb() {
    return this.thumb;
}
public void setThumb(String thumb) {
    this.thumb = thumb;
}
public int getSpeed_min() {
    return this.speed_min;
}
public void setSpeed_min(int speed_min) {
    this.speed_min = speed_min;
}
public int getSpeed_max() {
    return this.speed_max;
}
public void setSpeed_max(int speed_max) {
    this.speed_max = speed_max;
}
public int getSpeed_default() {
    return this.speed_default;
}
public void setSpeed_default(int speed_default) {
    this.speed_default = speed_default;
}
public int getSort2() {
    return this.sort2;
}
public void setSort2(int sort2) {
    this.sort2 = sort2;
}
public int getSort() {
    return this.sort;
}
public void setSort(int sort) {
    this.sort = sort;
}
public float getPrint_vertical_offset() {
    return this.print_vertical_offset;
}
public void setPrint_vertical_offset(float print_vertical_offset) {
    this.print_vertical_offset = print_vertical_offset;
}
public float getPrint_horizontal_offset() {
    return this.print_horizontal_offset;
}
public void setPrint_horizontal_offset(float print_horizontal_offset) {
    this.print_horizontal_offset = print_horizontal_offset;
}
public String getPaper_type() {
    return this.paper_type;
}
public void setPaper_type(String paper_type) {
    this.paper_type = paper_type;
}
public String getPaper_str() {
    return this.paper_str;
}
public void setPaper_str(String paper_str) {
    this.paper_str = paper_str;
}
public int getInterface_type() {
    return this.interface_type;
}
public void setInterface_type(int interface_type) {
    this.interface_type = interface_type;
}
public int getDisplay_boot_page() {
    return this.display_boot_page;
}
public void setDisplay_boot_page(int display_boot_page) {
    this.display_boot_page = display_boot_page;
}
}
