package com.cyrelin.hackex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccount {

    public int id;
    public int userId;
    public int checking;
    public int savings;
    public int maxLimit;

    public static BankAccount fromJson(JSONObject json) {
        BankAccount bankAccount = new BankAccount();

        try {
            bankAccount.id = json.getInt("id");
            bankAccount.userId = json.getInt("user_id");
            bankAccount.checking = json.getInt("checking");
            bankAccount.savings = json.getInt("savings");
            bankAccount.maxLimit = json.getInt("max_limit");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bankAccount;
    }

    public int getBalance() {
        return checking + savings;
    }
}
