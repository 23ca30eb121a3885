package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * An inline usageItemSummary entry of the bill details. No caller reads its content, so every child
 * element is skipped.
 */
@Root(strict = false)
public class UsageItemSummary implements Serializable {
}
