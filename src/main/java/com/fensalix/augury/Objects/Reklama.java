/*
 * Holds a fixed-size array of icon ints addressed by position, a text array supplied whole, and a
 * url string, each read back through getters.
 */
package com.fensalix.augury.Objects;

public class Reklama {
    private int[] icons;
    private String[] text;
    private String url;

    /**
     * Only icons is allocated here, so getText throws NullPointerException until setText has
     * supplied an array.
     */
    public Reklama(int size) {
        icons = new int [size];
    }

    public int  getIcon (int position) {
        return icons[position];
    }

    public void setIcon  (int position, int image) {
        icons[position] = image;
    }

    public String getText (int position) {
        return text[position];
    }

    public void setText (String[] texts) {
        text = texts;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
