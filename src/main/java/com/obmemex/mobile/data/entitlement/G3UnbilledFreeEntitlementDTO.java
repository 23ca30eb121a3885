package com.obmemex.mobile.data.entitlement;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Free entitlement details. No caller reads their content, so every child element is skipped.
 */
@Root(strict = false)
public class G3UnbilledFreeEntitlementDTO implements Serializable {
}
