/*
 * A sales contact record for a company, with name, title, address lines, several phone numbers,
 * email, website, region title and a list of states. The constructor sets only the company id,
 * record type and name. The other fields read as null until their setters are called. getStates
 * never returns null or an empty list; without stored states it answers a one-item list holding
 * "Other".
 */
package com.talvalio.pev2.model;

import java.util.ArrayList;
import java.util.List;

public class SalesSupport {
    private int mIdCompany;
    private String mRecordType;
    private String mName;
    private String mTitle;
    private String mAddress1;
    private String mAddress2;
    private String mCityStateZip;
    private String mPhone;
    private String mTollFree;
    private String mMobile;
    private String mFax;
    private String mEmail;
    private String mWebsite;
    private String mInternalSales;
    private String mRegionTitle;
    /**
     * Null until setStates is called. It is read through getStates, which replaces null or empty
     * with the fallback.
     */
    private List<String> mStates;

    public SalesSupport(int idCompany, String recordType, String name) {
        setIdCompany(idCompany);
        setRecordType(recordType);
        setName(name);
    }

    public int getIdCompany() {
        return mIdCompany;
    }

    public void setIdCompany(int idCompany) {
        mIdCompany = idCompany;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAddress1() {
        return mAddress1;
    }

    /**
     * Removes every double-quote character from the text, so a value wrapped in quotes loses them.
     * A null argument throws NullPointerException.
     */
    public void setAddress1(String address1) {
        mAddress1 = address1.replace("\"", "");
    }

    public String getAddress2() {
        return mAddress2;
    }

    public void setAddress2(String address2) {
        mAddress2 = address2;
    }

    public String getCityStateZip() {
        return mCityStateZip;
    }

    public void setCityStateZip(String cityStateZip) {
        mCityStateZip = cityStateZip;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getTollFree() {
        return mTollFree;
    }

    public void setTollFree(String tollFree) {
        mTollFree = tollFree;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getFax() {
        return mFax;
    }

    public void setFax(String fax) {
        mFax = fax;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    public String getRegionTitle() {
        return mRegionTitle;
    }

    public void setRegionTitle(String regionTitle) {
        mRegionTitle = regionTitle;
    }

    public void setStates(List<String> states) {
        mStates = states;
    }

    /**
     * Starts from the fallback list ["Other"] and swaps in the stored list when it has entries.
     * The stored list itself is returned, not a copy, so a caller's changes to it reach this
     * object.
     */
    public List<String> getStates() {
        List<String> statesList = new ArrayList<>();
        statesList.add("Other");
        if (mStates != null && !mStates.isEmpty()) {
            statesList = mStates;
        }
        return statesList;
    }

    public String getRecordType() {
        return mRecordType;
    }

    public void setRecordType(String recordType) {
        mRecordType = recordType;
    }
}
