package com.obmemex.mobile.data.usage;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * An inline g3UnbilledDailyRoamWifiDTO entry. No caller reads its content, so every child element
 * is skipped.
 */
@Root(strict = false)
public class G3UnbilledDailyRoamWifiDTO implements Serializable {
}
