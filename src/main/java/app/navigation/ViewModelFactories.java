/*
 * A ViewModelProvider.Factory whose create builds a new NavControllerViewModel on every call and
 * casts it unchecked to whatever model class was asked for.
 */
package app.navigation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * View model factory; kind 3 makes the NavControllerViewModel (its FACTORY).
 */
public final class ViewModelFactories implements ViewModelProvider.Factory {
    public final int kind;

    public ViewModelFactories(int kind) {
        this.kind = kind;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new NavControllerViewModel();
    }
}
