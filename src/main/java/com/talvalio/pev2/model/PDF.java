/*
 * A document for a product: a PDF path tied to a product id, with a free-text type, exposed as a
 * Downloadable.
 */
package com.talvalio.pev2.model;

public class PDF implements Downloadable {
    private int mId;
    /**
     * The constructor does not set this. It stays 0 until setIdCompany is called, and getIdCompany
     * returns it.
     */
    private int mIdCompany;
    private int idProduct;
    private String mTitle;
    private String mPdf;
    private String mType;

    /**
     * Each value goes through its setter, so logic added to a setter also runs at construction.
     */
    public PDF(int id, int idProduct, String title, String pdf, String type) {
        setId(id);
        setIdProduct(idProduct);
        setTitle(title);
        setPdf(pdf);
        setType(type);
    }

    /**
     * Example: id 3 gives "PDF3". getClassName uses getSimpleName, so a subclass would get its own
     * prefix.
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
     * The PDF path doubles as the file path.
     */
    @Override
    public String getFilepath() {
        return getPdf();
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getTitle() {
        return mTitle;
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

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    @Override
    public int getIdCompany() {
        return mIdCompany;
    }

    public void setIdCompany(int idCompany) {
        mIdCompany = idCompany;
    }
}
