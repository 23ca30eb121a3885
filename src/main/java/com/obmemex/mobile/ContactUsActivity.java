package com.obmemex.mobile;

/**
 * The support tab of MainActivity. It is the Consumer screen (layout consumer: hotline, support
 * number, e-mail and SIM numbers), so it reuses Consumer as it is.
 */
public class ContactUsActivity extends Consumer {
}
