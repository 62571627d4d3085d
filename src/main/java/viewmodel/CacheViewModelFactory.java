/*
 * Factory handed to a ViewModelProvider in which the requested class is ignored and only the mode
 * decides the result. The unchecked cast therefore holds only when the caller asks for
 * CacheViewModel or one of its supertypes.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the view model of its mode for a ViewModelProvider. Mode 20 makes a CacheViewModel,
 * whatever class is asked for.
 */
public final class CacheViewModelFactory implements ViewModelProvider.Factory {

    public final int mode;

    public CacheViewModelFactory(int mode) {
        this.mode = mode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        switch (mode) {
            case 20:
                return (T) new CacheViewModel();
            default:
                // Any mode other than 20 fails at creation time, with the mode in the exception
                // message.
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
