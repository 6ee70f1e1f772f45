/*
 * Minimal id-and-title view, shared by Company and ProductGroup.
 */
package com.talvalio.pev2.model;

public interface Groupable {
    public int getId();
    public String getTitle();
}
