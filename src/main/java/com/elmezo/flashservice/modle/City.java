package com.elmezo.flashservice.modle;

import android.text.TextUtils;

/**
 * A city of the city picker, sorted by the initial of its pinyin; cities without a Latin
 * initial ("") come last.
 */
public class City implements Comparable<City> {
    private String name;
    private String firstLetter;

    public City() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public int compareTo(City o) {
        boolean empty = TextUtils.isEmpty(firstLetter);
        boolean otherEmpty = TextUtils.isEmpty(o.firstLetter);
        if (empty || otherEmpty) {
            return empty == otherEmpty ? 0 : (empty ? 1 : -1);
        }
        return firstLetter.compareTo(o.firstLetter);
    }
}
