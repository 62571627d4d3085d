package a1;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.CacheViewModel;

/**
 * Makes the view model of its mode for a ViewModelProvider. Mode 20 makes a CacheViewModel,
 * whatever class is asked for.
 */
public final class f_2 implements ViewModelProvider.Factory {

    public final int mode;

    public f_2(int mode) {
        this.mode = mode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        switch (mode) {
            case 20:
                return (T) new CacheViewModel();
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
