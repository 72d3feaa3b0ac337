/*
 * Holds one theme entry: its name, an int image ID, whether it has been purchased, and the product
 * ID string kept in strIAP. The constructor sets all four fields, and each has a plain getter and
 * setter.
 */
package com.solrofen.iPlayerAndroid.object;

import java.io.Serializable;

public class ThemeObject implements Serializable {

    String themeName;
    int imageId;
    /**
     * Set in the constructor, and changed afterwards only through setPurchased.
     */
    boolean isPurchased;
    String strIAP;

    public ThemeObject(String strThemeName, int nImageId, boolean isPurchase, String strProductID) {

        themeName = strThemeName;
        imageId = nImageId;
        isPurchased = isPurchase;
        strIAP = strProductID;
    }

    public String getThemeName() {

        return themeName;
    }
    public void setThemeName(String themeName) {

        this.themeName = themeName;
    }

    public int getImageId() {

        return imageId;
    }
    public void setImageId(int imageId) {

        this.imageId = imageId;
    }

    public boolean isPurchased() {

        return isPurchased;
    }
    public void setPurchased(boolean purchased) {

        isPurchased = purchased;
    }

    public String getStrIAP() {
        return strIAP;
    }

    public void setStrIAP(String strIAP) {
        this.strIAP = strIAP;
    }

}
