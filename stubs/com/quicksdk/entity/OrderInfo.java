// Stand-in for the Quick SDK's order info: each value set is kept in values under its name.
package com.quicksdk.entity;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo {
    public final Map<String, Object> values = new HashMap<String, Object>();

    public void setCpOrderID(String value) {
        values.put("CpOrderID", value);
    }

    public void setGoodsName(String value) {
        values.put("GoodsName", value);
    }

    public void setCount(int value) {
        values.put("Count", value);
    }

    public void setAmount(int value) {
        values.put("Amount", value);
    }

    public void setGoodsID(String value) {
        values.put("GoodsID", value);
    }

    public void setExtrasParams(String value) {
        values.put("ExtrasParams", value);
    }
}
