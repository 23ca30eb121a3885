package com.obmemex.mobile.data.billdetail;

/**
 * Has no fields or annotations.
 */
public class Transaction {
}
