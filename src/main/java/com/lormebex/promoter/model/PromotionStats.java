/*
 * Holds the public shown and amount counts plus a private skipped count.
 */
package com.lormebex.promoter.model;

public final class PromotionStats {

    public int shown;

    public int amount;

    private int skipped;

}
