/*
 * Maps three genders to lowercase strings that toString returns and getGender parses back.
 */
package pl.ralmevia.happen.enums;

public enum Gender {
    MALE("male"),
    FEMALE("female"),
    BOTH("both");

    private String mGender;

    Gender(String sex) {
        mGender = sex;
    }

    /**
     * Matches sex exactly against "male" or "female", so any other value, such as "Male" or "",
     * yields BOTH. A null argument throws.
     */
    public static Gender getGender(String sex) {
        return sex.equals(MALE.toString()) ? MALE :
                sex.equals(FEMALE.toString()) ? FEMALE :
                        BOTH;
    }

    @Override
    public String toString() {
        return mGender;
    }
}
