/*
 * A video that can be downloaded or favorited. Its URL serves as the file path, and its index is
 * the class name plus the id. The constructor sets id, company, video id, title and URL. Category,
 * record type and thumbnail stay null until their setters are called.
 */
package com.talvalio.pev2.model;

public class Video implements Favoritable, Downloadable {
    private int mId;
    private int mIdCompany;
    private String mTitle;
    private String mCategory;
    private String mRecordType;
    private String mVideoId;
    private String mThumbnail;
    private String mUrl;

    /**
     * The video id comes before the title in this argument list.
     */
    public Video(int id, int idCompany, String videoId, String title, String url) {
        mId = id;
        mIdCompany = idCompany;
        mVideoId = videoId;
        mTitle = title;
        mUrl = url;
    }

    /**
     * Example: id 7 gives "Video7". This stays distinct from "PDF7" or "Product7".
     */
    @Override
    public String getIndex() {
        return getClassName() + getId();
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Returns the URL, whereas PDF and Dipra return a PDF path from this method.
     */
    @Override
    public String getFilepath() {
        return getUrl();
    }

    public void setId(int id) {
        mId = id;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getClassName() {
        return getClass().getSimpleName();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getRecordType() {
        return mRecordType;
    }

    public void setRecordType(String recordType) {
        mRecordType = recordType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int getIdCompany() {
        return mIdCompany;
    }

    public void setIdCompany(int idCompany) {
        mIdCompany = idCompany;
    }
}
