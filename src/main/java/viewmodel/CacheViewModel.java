package viewmodel;

import a1.f_2;

import androidx.lifecycle.K_2;

import r.l_2;

public class CacheViewModel extends K_2 {

    /**
     * Static, so shared by all instances.
     */
    public static final f_2 POOL = new f_2(20);

    public final l_2 items;

    {
        items = new l_2();
    }

    /**
     * Clears only an empty list; a null first entry throws NullPointerException from getClass
     * instead.
     */
    @Override
    public final void b() {
        int count = items.h;
        // any stored entry fails the cast
        if (count > 0) {
            items.g[0].getClass();
            throw new ClassCastException();
        }

        Object[] array = items.g;
        for (int i=0; i<count; i++) {
            array[i] = null;
        }
        items.h = 0;
    }

}
