package ctrip.android.flight.data.prediction.data;

/**
 * Keeps the page id of the current page view, the node the page-view prediction starts from.
 */
public class PredictionCore {

    private static String currentPageId;

    public static synchronized void updatePV(String pageId) {
        currentPageId = pageId;
    }
}
