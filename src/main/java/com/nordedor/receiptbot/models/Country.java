/*
 * Plain holder for a country's id, name and currency code, each a String read and written through
 * matching accessors.
 */
package com.nordedor.receiptbot.models;

public class Country {

    /**
     * All three fields start null and stay null until their setters are called.
     */
    private String CountryId;
    private String CountryName;
    private String CurrencyCode;

    public String getCountryId() {
        return CountryId;
    }

    public String getCountryName() {
        return CountryName;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }
}
