/*
 * Fixed set of bonus categories, each pairing a lowercase string key with its level count; valueBy
 * maps a key back to its constant and toString gives the key back.
 */
package com.dralavia.guessthepicture_arm.logic;

public enum BonusCategory {

    ANIMALS("animals", 40), FLAGS("flags", 50), CITIES("cities", 30), SPORTS("sports", 30), PROFESSIONS("professions", 40)
    , RETRO("retro", 40), CARTOONS_1("cartoons_1", 40), CARTOONS_2("cartoons_2", 40);

    private final String mCategory;
    private final int mLevelsCount;

    BonusCategory(String pCategory, int pLevelsCount) {
        mCategory = pCategory;
        mLevelsCount = pLevelsCount;
    }

    /**
     * Linear scan over values() with case-sensitive equals, so valueBy("flags") gives FLAGS with
     * 50 levels, while valueBy("Flags"), an unknown key or null all give null.
     */
    public static BonusCategory valueBy(String pCategory) {
        for (BonusCategory lCategory : BonusCategory.values()) {
            if (lCategory.mCategory.equals(pCategory)) {
                return lCategory;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mCategory;
    }


    public int getLevelsCount() {
        return mLevelsCount;
    }

    public String getCategory() {
        return mCategory;
    }
}
