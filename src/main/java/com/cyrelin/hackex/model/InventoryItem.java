package com.cyrelin.hackex.model;

public class InventoryItem {

    public int id;
    public int type;
    public String name;
    public int price;
    public int level;
    public String description;
    public String processor;
    public String use;
    public String download;
    public String upload;

    public static InventoryItem fromDevice(Device device) {
        InventoryItem item = new InventoryItem();
        item.id = device.id;
        item.type = 1;
        item.name = device.name;
        item.price = device.price;
        item.level = device.level;
        item.description = device.description;
        item.processor = device.processor;

        return item;
    }

    public static InventoryItem fromNetwork(Network network) {
        InventoryItem item = new InventoryItem();
        item.id = network.id;
        item.type = 2;
        item.name = network.name;
        item.price = network.price;
        item.level = network.level;
        item.download = network.download;
        item.upload = network.upload;

        return item;
    }

    public static InventoryItem fromSoftware(Software software) {
        InventoryItem item = new InventoryItem();
        item.id = software.typeId;
        item.type = 3;
        item.name = software.name;
        item.price = software.price;
        item.level = software.level;
        item.description = software.description;
        item.use = software.use;

        return item;
    }
}
