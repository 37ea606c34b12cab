// A small working replacement of the maker's platform class ctrip.foundation.imm.IMMResult: a
// ResultReceiver that keeps the result code the input method hands back (0 until one arrives).
package ctrip.foundation.imm;

import android.os.Bundle;
import android.os.ResultReceiver;

public class IMMResult extends ResultReceiver {

    private int result = 0;

    public IMMResult() {
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        result = resultCode;
    }

    public int getResult() {
        return result;
    }
}
