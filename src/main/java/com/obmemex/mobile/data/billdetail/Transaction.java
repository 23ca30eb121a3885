package com.obmemex.mobile.data.billdetail;

import org.simpleframework.xml.Root;

/**
 * Has no fields; not strict, so the children of a transaction element are skipped.
 */
@Root(strict = false)
public class Transaction {
}
