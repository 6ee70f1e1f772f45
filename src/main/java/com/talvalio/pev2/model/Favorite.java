/*
 * A stored favorite holding plain values. It can be used wherever a Favoritable or a Downloadable
 * is expected.
 */
package com.talvalio.pev2.model;

public class Favorite implements Favoritable, Downloadable {

    private String mClassName;
    private int mId;
    private int mIdCompany;
    private String mTitle;
    private String mFilepath;

    public Favorite(String className, int id, int idCompany, String title, String filepath) {
        mClassName = className;
        mId = id;
        mIdCompany = idCompany;
        mTitle = title;
        mFilepath = filepath;
    }

    /**
     * The caller-given class name keeps this index equal to the original item's. Example: "Video"
     * with id 8 gives "Video8".
     */
    @Override
    public String getIndex() {
        return getClassName() + getId();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getClassName() {
        return mClassName;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getFilepath() {
        return mFilepath;
    }

    @Override
    public int getIdCompany() {
        return mIdCompany;
    }
}
