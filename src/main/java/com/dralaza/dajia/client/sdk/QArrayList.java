package com.dralaza.dajia.client.sdk;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Custom Array List
 */
public class QArrayList extends ArrayList<NameValuePair> {
    /**
     * Elements whose value fails QStrOperate.hasValue are dropped and add returns false; a null
     * element throws because getValue() is called on it.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public boolean add(NameValuePair element) {
        // Method overridden - Add only if attributes value is not empty
        return (QStrOperate.hasValue(element.getValue())) ? super
                .add(element) : false;
    }
}
