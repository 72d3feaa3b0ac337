/*
 * Holds one app listing: its name, description, store link, icon and icon location, its created
 * and updated dates as strings, and the integers id, isLive, isPro and order. Each field has a
 * plain getter and setter with no checks. Because the class implements Serializable, the whole
 * object can be put into a Bundle or Intent extra.
 */
package com.solrofen.iPlayerAndroid.object;

import java.io.Serializable;

public class OurAppObject implements Serializable {

    String AppName;
    String AppDescription;
    String AppStoreURL;
    String AppIcon;
    String AppIconLocation;
    /**
     * The dates are stored as unparsed strings, and no format is checked.
     */
    String created_date;
    String updated_date;
    /**
     * These int fields are 0 until they are set.
     */
    int    id;
    int    isLive;
    int    isPro;
    /**
     * order is only stored here, and nothing in this class sorts by it.
     */
    int    order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAppDescription() {
        return AppDescription;
    }

    public void setAppDescription(String appDescription) {
        this.AppDescription = appDescription;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(String appIcon) {
        this.AppIcon = appIcon;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public String getAppStoreURL() {
        return AppStoreURL;
    }

    public void setAppStoreURL(String appStoreURL) {
        this.AppStoreURL = appStoreURL;
    }

    public String getAppIconLocation() {
        return AppIconLocation;
    }

    public void setAppIconLocation(String appIconLocation) {
        this.AppIconLocation = appIconLocation;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getIsPro() {
        return isPro;
    }

    public void setIsPro(int isPro) {
        this.isPro = isPro;
    }

}
