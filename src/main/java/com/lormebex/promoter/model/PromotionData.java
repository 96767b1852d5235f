package com.lormebex.promoter.model;

import java.util.List;

/**
 * Public fields with no checks; the paging values are not kept consistent here.
 */
public final class PromotionData {

    public String title;

    public String description;

    public String imageUrl;

    public String link;

    public int totalCount;

    public int startOffset;

    public int endOffset;

    public int currentPage;

    public int pageSize;

    public int pageCount;

    public List items;

}
