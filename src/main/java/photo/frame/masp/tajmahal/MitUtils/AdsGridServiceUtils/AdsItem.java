/*
 * Plain holder for one ad entry, filled through its setters. The static list keeps only a
 * reference to the list passed last, replacing the previous one rather than merging with it.
 */
package photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One ad of the grid: the app's name, its package and the url of its icon. setItems keeps the
 * last list that was parsed.
 */
public class AdsItem {

    private static ArrayList<AdsItem> items = new ArrayList<>();
    private String appName;
    private String packageName;
    private String appIcon;

    public static void setItems(ArrayList<AdsItem> items) {
        // Keeps the caller's list object itself, not a copy, so later changes to that list show
        // here.
        AdsItem.items = items;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
