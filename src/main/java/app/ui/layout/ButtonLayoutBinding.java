/*
 * Holds direct references to a ConstraintLayout root, its action button and its title text, all
 * final and filled once by the constructor. getRoot returns that root, as the ViewBinding contract
 * requires, so callers can attach or inspect the layout without looking views up again.
 */
package app.ui.layout;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ButtonLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final TextView titleText;

    public ButtonLayoutBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton actionButton,
            @NonNull TextView titleText
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
