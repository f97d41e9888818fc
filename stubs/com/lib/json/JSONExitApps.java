package com.lib.json;

/**
 * Stand-in for one app of the maker's ad server's exit list: the six values its getters return,
 * as given to the constructor.
 */
public class JSONExitApps {
    private final String appId, name, shortDescription, packageName, icon, banner;

    public JSONExitApps(String appId, String name, String shortDescription, String packageName, String icon, String banner) {
        this.appId = appId;
        this.name = name;
        this.shortDescription = shortDescription;
        this.packageName = packageName;
        this.icon = icon;
        this.banner = banner;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getPackage() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }
}
