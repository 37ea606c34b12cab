// A plain stand-in for the maker's image loader, not rebuilt: it loads nothing, so the image view keeps
// what it shows.
package ctrip.business.imageloader;

import android.widget.ImageView;

public class CtripImageLoader {

    private static final CtripImageLoader INSTANCE = new CtripImageLoader();

    public static CtripImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
    }
}
