/*
 * Unchecked exception carrying a message plus the Fragment it concerns, kept in a public field.
 */
package fragment;

import androidx.fragment.app.Fragment;

public final class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);
        this.fragment = fragment;
    }
}
