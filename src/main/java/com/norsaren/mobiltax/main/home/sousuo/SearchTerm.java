/*
 * Wraps one search term's text, fixed at construction and read through getText.
 */
package com.norsaren.mobiltax.main.home.sousuo;

public class SearchTerm {
    String text;

    public SearchTerm(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
