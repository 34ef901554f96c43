package app.editor2;

import com.misavia.learning.R;

/**
 * Types of interactions, each with a theme attribute for its list entry.
 */
public enum InteractionType {

    QUESTION(R.attr.interactions_list_question),
    QUIZ(R.attr.interactions_list_quiz),
    INTEREST(R.attr.interactions_list_interest),
    POLL(R.attr.interactions_list_poll),

    /**
     * The constants end here, and declaration order fixes the ordinals, so add new types above
     * this line.
     */
    ;

    public final int iconAttr;

    InteractionType(int iconAttr) {
        this.iconAttr = iconAttr;
    }
}
