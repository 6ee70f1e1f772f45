package com.talvalio.pev2.model;

/**
 * The same accessors as Downloadable, for items that can be marked as favorites.
 */
public interface Favoritable {
    public String getIndex();
    public String getClassName();
    public int getId();
    public int getIdCompany();
    public String getTitle();
    public String getFilepath();
}
