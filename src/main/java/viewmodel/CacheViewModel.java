/*
 * ViewModel that holds an int-keyed SparseArrayCompat, with a shared factory built with 20.
 * onCleared throws ClassCastException when the array holds any entry. Only an empty array reaches
 * the reflective reset of its values and size.
 */
package viewmodel;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModel;

import java.lang.reflect.Field;

public class CacheViewModel extends ViewModel {

    public static final CacheViewModelFactory FACTORY = new CacheViewModelFactory(20);

    public final SparseArrayCompat<Object> items;

    {
        items = new SparseArrayCompat<>();
    }

    @Override
    public final void onCleared() {
        int count = items.size();
        // any stored entry fails the cast
        if (count > 0) {
            items.valueAt(0).getClass();
            throw new ClassCastException();
        }

        // mValues and mSize are private to SparseArrayCompat, so they are reached by reflection
        try {
            Field values = SparseArrayCompat.class.getDeclaredField("mValues");
            values.setAccessible(true);
            Object[] array = (Object[]) values.get(items);
            // With count 0 the loop writes nothing and mSize is set to 0 again; any reflection
            // failure is swallowed.
            for (int i=0; i<count; i++) {
                array[i] = null;
            }
            Field size = SparseArrayCompat.class.getDeclaredField("mSize");
            size.setAccessible(true);
            size.setInt(items, 0);
        } catch (Exception e) {
        }
    }

}
