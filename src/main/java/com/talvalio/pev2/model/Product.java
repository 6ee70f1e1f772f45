/*
 * A product that can be favorited, searched and serialized. It carries ids, a UUID, a title, a
 * photo, an HTML description and a record type. It has no file, so getFilepath returns null.
 * getSafeDescription turns the stored HTML into styled text.
 */
package com.talvalio.pev2.model;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

public class Product implements Favoritable, Searchable, Serializable {
    private int mId;
    private int mIdCompany;
    int mIdParent;
    private String mUUID;
    private String mTitle;
    private String mPhoto;
    private String mDescription;
    private String mRecordType;

    /**
     * The parent id comes before the company id here, which differs from the order the fields are
     * declared in.
     */
    public Product(int id, int idParent, int idCompany, String uuid, String title, String photo, String description, String recordType) {
        setId(id);
        mIdParent = idParent;
        setIdCompany(idCompany);
        setUUID(uuid);
        setTitle(title);
        setPhoto(photo);
        setDescription(description);
        setRecordType(recordType);
    }

    /**
     * Example: id 42 gives "Product42".
     */
    @Override
    public String getIndex() {
        return getClassName() + getId();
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

    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public String getRecordType() {
        return mRecordType;
    }

    public void setRecordType(String recordType) {
        mRecordType = recordType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Parses the stored HTML into a Spanned. It returns null, not an empty Spanned, when no
     * description is set.
     */
    public Spanned getSafeDescription() {
        if (mDescription != null) {
            return Html.fromHtml(mDescription);
        } else {
            return null;
        }
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    @Override
    public int getIdCompany() {
        return mIdCompany;
    }

    public void setIdCompany(int idCompany) {
        mIdCompany = idCompany;
    }

    /**
     * A product has no file, so callers of getFilepath must handle null.
     */
    @Override
    public String getFilepath() {
        return null;
    }

    /**
     * Searchable type tag; Company answers "company".
     */
    @Override
    public String getType() {
        return "product";
    }
}
