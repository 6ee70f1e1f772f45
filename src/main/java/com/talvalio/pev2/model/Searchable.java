/*
 * Id, title and a type tag, which tells Company results ("company") from Product results
 * ("product").
 */
package com.talvalio.pev2.model;

public interface Searchable {
    public int getId();
    public String getTitle();
    public String getType();
}
