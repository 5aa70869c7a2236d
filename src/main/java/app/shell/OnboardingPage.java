/*
 * Immutable value holding four resource ids for one onboarding page. Equality, hashing and text
 * form cover all four fields, so two pages with the same ids are interchangeable.
 */
package app.shell;

public final class OnboardingPage {
    public final int illustrationRes;
    public final int titleRes;
    public final int descRes;
    public final int backgroundRes;

    public OnboardingPage(int illustrationRes, int titleRes, int descRes, int backgroundRes) {
        this.illustrationRes = illustrationRes;
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public final String toString() {
        return "OnboardingPage(illustration=" + this.illustrationRes + ", titleRes=" + this.titleRes + ", descRes=" + this.descRes + ", background=" + this.backgroundRes + ")";
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with factor 31. For ids 1, 2, 3 and 4 the hash is
        // ((1*31+2)*31+3)*31+4 = 31810, and larger values just wrap on overflow.
        int result = Integer.hashCode(this.illustrationRes);
        return (((((result * 31) + Integer.hashCode(this.titleRes)) * 31) + Integer.hashCode(this.descRes)) * 31) + Integer.hashCode(this.backgroundRes);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof OnboardingPage)) {
            return false;
        }
        OnboardingPage o = (OnboardingPage) object;
        if (this.illustrationRes != o.illustrationRes) {
            return false;
        }
        if (this.titleRes != o.titleRes) {
            return false;
        }
        if (this.descRes != o.descRes) {
            return false;
        }
        return this.backgroundRes == o.backgroundRes;
    }
}
