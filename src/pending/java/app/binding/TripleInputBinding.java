package app.binding;

import androidx.appcompat.widget.AppCompatEditText;

public final class TripleInputBinding implements q7.a_2 {
    public final AppCompatEditText firstInput;

    public final AppCompatEditText secondInput;

    public final AppCompatEditText thirdInput;

    /**
     * All three parameters are AppCompatEditText, so argument order alone decides which field gets
     * which view.
     */
    public TripleInputBinding(AppCompatEditText firstInput, AppCompatEditText secondInput,
            AppCompatEditText thirdInput) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
    }

}
