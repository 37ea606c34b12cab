// A small working replacement of the maker's platform class ctrip.business.util.ListUtil.
package ctrip.business.util;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ListUtil {

    /** A new list holding a clone of each item (through the item's public clone()); empty for null. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> cloneViewModelList(ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (item == null) {
                result.add(null);
                continue;
            }
            try {
                Method clone = item.getClass().getMethod("clone");
                result.add((T) clone.invoke(item));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(item.getClass().getName() + " has no public clone()", e);
            }
        }
        return result;
    }
}
