package com.seldalor.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemSection {

    private int viewType;

    private Context context;

    public Context getContext() {
        return context;
    }

    private List<MenuItem2> items;

    public ItemSection(Context context){
        this.context=context;
        items=new ArrayList<>();
    }
    public void addItem(MenuItem2 item){
        items.add(item);
    }

    public List<MenuItem2> getItems() {
        return items;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
