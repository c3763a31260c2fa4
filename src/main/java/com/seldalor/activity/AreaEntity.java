/*
 * Plain holder for one row of the areas table, filled by AreaDao.parseAreas. isDirect keeps the
 * raw integer from the is_direct column.
 */
package com.seldalor.activity;

public class AreaEntity {

    private String areaId;
    private String name;
    private int    isDirect;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String area_id) {
        areaId = area_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsDirect() {
        return isDirect;
    }

    public void setIsDirect(int is_direct) {
        isDirect = is_direct;
    }

}
