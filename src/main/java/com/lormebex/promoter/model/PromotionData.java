package com.lormebex.promoter.model;

import java.util.List;

/**
 * Public fields with no checks; the page info counts are not kept consistent here.
 */
public final class PromotionData {

    public String title;

    public String rightDownImageUrl;

    public String rightTopImageUrl;

    public String leftImageUrl;

    public int rewardClaimed;

    public int rewardAvailable;

    public int total;

    public int claimable;

    public int pageSize;

    public int progress;

    public List<PromotionStats> levels;

}
