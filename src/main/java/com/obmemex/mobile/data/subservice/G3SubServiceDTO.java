package com.obmemex.mobile.data.subservice;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * An inline g3SubServiceDTO entry. No caller reads its content, so every child element is skipped.
 */
@Root(strict = false)
public class G3SubServiceDTO implements Serializable {
}
