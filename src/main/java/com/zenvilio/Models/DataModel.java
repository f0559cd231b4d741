package com.zenvilio.Models;

/**
 * One entry of the vault's home grid: its name and the drawable resource shown above it.
 */
public class DataModel {

    public String name;
    public int mDrawable;

    public DataModel(String name, int mDrawable) {
        this.name = name;
        this.mDrawable = mDrawable;
    }
}
