package com.cyrelin.hackex.model;

public enum OverclockProduct {

  OVERCLOCKS_001("overclocks_001", 200),
  OVERCLOCKS_002("overclocks_002", 1100),
  OVERCLOCKS_003("overclocks_003", 2400),
  OVERCLOCKS_004("overclocks_004", 5000);

  private String key;
  private String sku;
  private int price;

  OverclockProduct(String key, int price) {
    this.key = key;
    this.price = price;
  }

  public String getKey() {
    return key;
  }

  public void setSku(String sku) {
    this.sku = sku;
  }

  public int getPrice() {
    return price;
  }

  public String getSku() {
    return sku;
  }
}
