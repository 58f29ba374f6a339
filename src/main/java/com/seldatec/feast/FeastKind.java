package com.seldatec.feast;

/** Kinds of feast item. */
public enum FeastKind {
    /**
     * maxTier sets how many items are registered per kind. id feeds both registry names and saved
     * count keys.
     */
    DEMON_MEAT("demon_meat", "Demon Meat", 8),   // tier 8: Ancient flesh
    BEAST_MEAT("beast_meat", "Beast Meat", 7),
    SOUL("demon_soul", "Soul", 8);

    public final String id;
    public final String display;
    /** highest tier of this kind */
    public final int maxTier;

    FeastKind(String id, String display, int maxTier) {
        this.id = id;
        this.display = display;
        this.maxTier = maxTier;
    }
}
