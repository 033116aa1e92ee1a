/*
 * Bundles the three request values as strings, with a no-arg constructor and setters, so an
 * instance can be built in one call or filled field by field.
 */
package com.norsavel.lovehome.lovehome.prolist;

/**
 * Parameters of index/chinaceo: type ("3" big, "2" small) and the sell_num/on sort pair.
 */
public class ProPramasBean {
    private String type;
    private String sell_num;
    private String on;

    public ProPramasBean() {
    }

    /**
     * Argument order is type, sell_num, on; swapping the two sort values sends the wrong sort.
     */
    public ProPramasBean(String type, String sell_num, String on) {
        this.type = type;
        this.sell_num = sell_num;
        this.on = on;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSell_num() {
        return sell_num;
    }

    public void setSell_num(String sell_num) {
        this.sell_num = sell_num;
    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
    }
}
