package com.cyrelin.hackex.model;

public enum IpProduct {

    GEN_IP_01("gen_ip_001");

    private String key;
    private String sku;

    IpProduct(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
