/*
 * Accessors shared by items offered as downloads, keyed by getIndex.
 */
package com.talvalio.pev2.model;

public interface Downloadable {
    public String getIndex();
    public String getClassName();
    public int getId();
    public int getIdCompany();
    public String getTitle();
    public String getFilepath();
}
