/*
 * A Downloadable holding plain values, with the class name supplied by the caller instead of taken
 * from getClass.
 */
package com.talvalio.pev2.model;

public class Download implements Downloadable {

    private String mClassName;
    private int mId;
    private int mIdCompany;
    private String mTitle;
    private String mFilepath;

    public Download(String className, int id, int idCompany, String title, String filepath) {
        mClassName = className;
        mId = id;
        mIdCompany = idCompany;
        mTitle = title;
        mFilepath = filepath;
    }

    /**
     * If the caller passes the source item's class name, the index matches that item's own.
     * Example: "PDF" with id 5 gives "PDF5".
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
