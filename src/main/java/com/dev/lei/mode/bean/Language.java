/*
 * Pairs a display name and a string index with a Locale; all three are set by the constructor and
 * can be replaced through the setters.
 */
package com.dev.lei.mode.bean;

import java.util.Locale;

public class Language{
    private String name;
    /**
     * Index is a String, not an int, so compare it with equals rather than ==; the constructor
     * accepts null for any argument.
     */
    private String index;
    private Locale locale;


    public Language(String name, String index,Locale locale) {
        this.name = name;
        this.index = index;
        this.locale = locale;
    }

    public String getIndex() {
        return index;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }
}
