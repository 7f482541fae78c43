package com.cyrelin.hackex.model;

import java.util.Locale;

public enum BitcoinsProduct {

  BITCOINS_001("bitcoins_001", 6000),
  BITCOINS_002("bitcoins_002", 16000),
  BITCOINS_003("bitcoins_003", 34000),
  BITCOINS_004("bitcoins_004", 72000);

  private String key;
  private String sku;
  private int price;

  BitcoinsProduct(String key, int price) {
    this.key = key;
    this.price = price;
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

  public int getPrice() {
    return price;
  }

  public static String formatNumber(int number) {
    return String.format(Locale.getDefault(), "%,d", number);
  }
}
