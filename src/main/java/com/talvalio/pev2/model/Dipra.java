/*
 * A PDF document that can be both downloaded and favorited. Its PDF path serves as the file path,
 * and getIndex joins the class name with the id.
 */
package com.talvalio.pev2.model;

public class Dipra implements Favoritable, Downloadable {
    private int mId;
    private String mTitle;
    private String mPdf;
    /**
     * The size is kept as text and is not part of either interface.
     */
    private String mPdfFilesize;

    public Dipra(int id, String title, String pdf, String pdfFilesize) {
        mId = id;
        mTitle = title;
        mPdf = pdf;
        mPdfFilesize = pdfFilesize;
    }

    /**
     * Example: id 12 gives "Dipra12". Because each type prefixes its class name, ids only need to
     * be unique within one class.
     */
    @Override
    public String getIndex() {
        return getClassName() + getId();
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getFilepath() {
        return getPdf();
    }

    /**
     * Not tied to any company, so this is always 0.
     */
    @Override
    public int getIdCompany() {
        return 0;
    }

    public void setId(int id) {
        mId = id;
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

    public String getPdf() {
        return mPdf;
    }

    public void setPdf(String pdf) {
        mPdf = pdf;
    }

    public String getPdfFilesize() {
        return mPdfFilesize;
    }

    public void setPdfFilesize(String pdfFilesize) {
        mPdfFilesize = pdfFilesize;
    }

}
