/*
 * Builds a new list, in the original order, of the items a FilterPredicate selects; a null list
 * gives an empty list.
 */
package app.card;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionFilter {

    public interface FilterPredicate {
        boolean select(Object obj);
    }

    public static ArrayList filter(List list, FilterPredicate predicate) {
        ArrayList arrayList = new ArrayList();
        if (list == null) {
            return arrayList;
        }
        for (Object next : list) {
            if (predicate.select(next)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }
}
