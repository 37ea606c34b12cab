package ctrip.android.flight.data.prediction;

import ctrip.android.flight.data.prediction.data.PredictionCore;

public class PredictionUtil {

    /** The page id becomes the current page view the prediction starts from. */
    public static void updatePredictionNodeForPV(String pageId) {
        PredictionCore.updatePV(pageId);
    }
}
