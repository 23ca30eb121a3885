/*
 * Simple XML binding for a result wrapper that holds one optional G3SubGroupCodeDTO element.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3GetSubGroupCodeResultDTO implements Serializable {

	@Version(revision = 3.19)
	private double version;

	/**
	 * With required = false, a document without this element still deserializes and leaves the
	 * field null.
	 */
	@Element(required = false)
	private G3SubGroupCodeDTO g3SubGroupCodeDTO;

	public G3SubGroupCodeDTO getG3SubGroupCodeDTO() {
		return g3SubGroupCodeDTO;
	}

	public void setG3SubGroupCodeDTO(G3SubGroupCodeDTO g3SubGroupCodeDTO) {
		this.g3SubGroupCodeDTO = g3SubGroupCodeDTO;
	}

}
