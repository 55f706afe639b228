/*
 * Holds a text label paired with a count; only the count can change after construction.
 */
package com.norsaren.mobiltax.model;

public class TextCount {
    String text;
    int count;
    public TextCount(String text,int count){
        this.text=text;
        this.count=count;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public String getText() {
        return text;
    }
}
