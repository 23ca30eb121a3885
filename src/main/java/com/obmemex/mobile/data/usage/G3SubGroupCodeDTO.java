/*
 * Carries a group-existence string and a list of group codes mapped by Simple XML. Because the
 * list is inline, each code appears as its own sibling groupCodeList element, with no wrapping
 * list element.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3SubGroupCodeDTO implements Serializable {

	@Element(required = false)
	private String groupExist;

	/**
	 * When no groupCodeList elements are present, this optional list is not assigned and stays
	 * null rather than empty. Callers must check for null before iterating it.
	 */
	@ElementList(required = false, inline = true, entry = "groupCodeList")
	private List<String> groupCode;

	@Version(revision = 3.19)
	private double version;

	public String getGroupExist() {
		return groupExist;
	}

	public void setGroupExist(String groupExist) {
		this.groupExist = groupExist;
	}

	public List<String> getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(List<String> groupCode) {
		this.groupCode = groupCode;
	}

}
